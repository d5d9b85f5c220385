/*
 * Runs on the UI thread to show the scan overlay, subject to the fragment's scanAreaVisible
 * setting, and then requests a layout pass for the overlay.
 */
package com.alibaba.yunpan.app.fragment.demo;

import android.view.View;

class ShowScanViewTask implements Runnable {
    final YpCaptureCodeFragment fragment;

    ShowScanViewTask(YpCaptureCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.setScanViewVisibility(View.VISIBLE);
        fragment.barCodeScanView.requestLayout();
    }
}
