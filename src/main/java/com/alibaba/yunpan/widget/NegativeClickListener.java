package com.alibaba.yunpan.widget;

import android.content.DialogInterface;

/**
 * Passes the negative button to the listener the fragment holds when the button is pressed.
 */
class NegativeClickListener implements DialogInterface.OnClickListener {
    final InputDialogFragment fragment;

    NegativeClickListener(InputDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.negativeListener.onClick(dialog, which);
    }
}
