/*
 * Runs when the user declines the take-over: it removes the stored demo from memory and cache
 * through DemoUtils.clearDemo, then reports failure to the helper's listener if one is set.
 */
package com.alibaba.yunpan.controller.demo;

import android.content.DialogInterface;

class DemoOccupyCancelListener implements DialogInterface.OnClickListener {
    final DemoListenCallback callback;

    DemoOccupyCancelListener(DemoListenCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DemoUtils.clearDemo();
        if (this.callback.helper.listener != null) {
            this.callback.helper.listener.onResult(false);
        }
    }
}
