/*
 * Closes the dialog with dismissAllowingStateLoss, so a click after the activity saved its state
 * does not throw.
 */
package com.alibaba.yunpan.widget;

import android.view.View;

/**
 * The back button of SingleChoiceDialogFragment closes the dialog.
 */
class BackClickListener implements View.OnClickListener {
    final SingleChoiceDialogFragment fragment;

    BackClickListener(SingleChoiceDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismissAllowingStateLoss();
    }
}
