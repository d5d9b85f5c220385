package com.alibaba.yunpan.widget;

import android.content.DialogInterface;

/**
 * Passes the positive button to the listener the fragment holds when the button is pressed.
 */
class PositiveClickListener implements DialogInterface.OnClickListener {
    final InputDialogFragment fragment;

    PositiveClickListener(InputDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.positiveListener.onClick(dialog, which);
    }
}
