/*
 * Jumps the image pager to the item picked in the go-to-page list, using the item index directly
 * as the page index.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.content.DialogInterface;

class GotoPageClickListener implements DialogInterface.OnClickListener {
    final ImageViewFragment fragment;

    GotoPageClickListener(ImageViewFragment _fragment) {
        fragment = _fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.pager.setCurrentItem(i);
    }
}
