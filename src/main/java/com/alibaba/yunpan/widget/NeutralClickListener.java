package com.alibaba.yunpan.widget;

import android.content.DialogInterface;

/**
 * Passes the neutral button to the listener the fragment holds when the button is pressed.
 */
class NeutralClickListener implements DialogInterface.OnClickListener {
    final InputDialogFragment fragment;

    NeutralClickListener(InputDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.neutralListener.onClick(dialog, which);
    }
}
