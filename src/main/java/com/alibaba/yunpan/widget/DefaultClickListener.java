package com.alibaba.yunpan.widget;

import android.content.DialogInterface;

/**
 * Listener of a button that has none of its own: hides the keyboard and closes the dialog.
 */
class DefaultClickListener implements DialogInterface.OnClickListener {
    final InputDialogFragment fragment;

    DefaultClickListener(InputDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (fragment.inputMethodManager != null && fragment.inputView != null) {
            fragment.inputMethodManager.hideSoftInputFromWindow(fragment.inputView.getWindowToken(), 0);
        }
        dialog.dismiss();
    }
}
