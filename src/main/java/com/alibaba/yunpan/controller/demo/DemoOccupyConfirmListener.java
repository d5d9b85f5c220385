/*
 * Runs when the user accepts the take-over dialog, and sends an occupy-session request through the
 * helper whose connect request failed.
 */
package com.alibaba.yunpan.controller.demo;

import android.content.DialogInterface;

class DemoOccupyConfirmListener implements DialogInterface.OnClickListener {
    final DemoListenCallback callback;

    DemoOccupyConfirmListener(DemoListenCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.callback.helper.occupySession();
    }
}
