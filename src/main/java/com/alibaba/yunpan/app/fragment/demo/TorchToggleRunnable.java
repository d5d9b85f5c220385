package com.alibaba.yunpan.app.fragment.demo;

import android.widget.ImageButton;

/**
 * Switches the torch, then updates the button on the UI thread.
 */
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
        // With no camera manager nothing runs, so the button is not updated or re-enabled.
        if (this.fragment.cameraManager != null && this.fragment.cameraManager != null) {
            this.fragment.cameraManager.setTorch(this.checked);
            this.fragment.getActivity().runOnUiThread(new TorchButtonUpdater(this));
        }
    }
}
