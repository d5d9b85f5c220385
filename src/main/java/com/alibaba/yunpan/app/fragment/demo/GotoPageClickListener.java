/*
 * Maps the chosen list row to a page by adding 1, so tapping the first row (which is 0) calls
 * gotoPage(1).
 */
package com.alibaba.yunpan.app.fragment.demo;

import android.content.DialogInterface;

class GotoPageClickListener implements DialogInterface.OnClickListener {
    final GotoPageDialogFragment dialogFragment;

    GotoPageClickListener(GotoPageDialogFragment gotoPageDialogFragment) {
        this.dialogFragment = gotoPageDialogFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialogFragment.fragment.gotoPage(which + 1);
    }
}
