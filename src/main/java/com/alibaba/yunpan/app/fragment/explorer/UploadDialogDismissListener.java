/*
 * Click listener that dismisses its UploadDialogFragment with dismissAllowingStateLoss, so the
 * click does not fail after the fragment's state has been saved.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.view.View;

class UploadDialogDismissListener implements View.OnClickListener {
    final UploadDialogFragment fragment;

    UploadDialogDismissListener(final UploadDialogFragment f) {
        this.fragment = f;
    }

    @Override
    public void onClick(final View view) {
        fragment.dismissAllowingStateLoss();
    }
}
