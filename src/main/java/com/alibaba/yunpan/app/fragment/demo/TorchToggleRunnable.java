/*
 * Switches the torch through the fragment's camera manager, then posts TorchButtonUpdater to the
 * UI thread to show the new state.
 */
package com.alibaba.yunpan.app.fragment.demo;

import android.app.Activity;
import android.widget.ImageButton;

class TorchToggleRunnable implements Runnable {
    final YpCaptureCodeFragment fragment;
    final Boolean checked;
    final ImageButton torchButton;

    TorchToggleRunnable(YpCaptureCodeFragment fragment, Boolean checked, ImageButton torchButton) {
        this.fragment = fragment;
        this.checked = checked;
        this.torchButton = torchButton;
    }

    @Override
    public void run() {
        Activity activity = this.fragment.getActivity();
        // If the camera manager is null or the fragment is detached, nothing happens and the
        // button is not updated.
        if (this.fragment.cameraManager != null && activity != null) {
            this.fragment.cameraManager.setTorch(this.checked);
            activity.runOnUiThread(new TorchButtonUpdater(this));
        }
    }
}
