/*
 * Finishes the dialog's host activity when its button is clicked, so the scanned code is not
 * handled.
 */
package com.alibaba.yunpan.app.fragment.demo;

import android.content.DialogInterface;

class FinishActivityClickListener implements DialogInterface.OnClickListener {
    final DemoChoiceDialogFragment dialogFragment;

    FinishActivityClickListener(DemoChoiceDialogFragment demoChoiceDialogFragment) {
        this.dialogFragment = demoChoiceDialogFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialogFragment.getActivity().finish();
    }
}
