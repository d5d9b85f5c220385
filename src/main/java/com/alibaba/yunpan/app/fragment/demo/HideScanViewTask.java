/*
 * Runnable that the capture fragment posts to the UI thread to make the scan overlay invisible;
 * nothing happens when the overlay view does not exist.
 */
package com.alibaba.yunpan.app.fragment.demo;

import android.view.View;

class HideScanViewTask implements Runnable {
    final YpCaptureCodeFragment fragment;

    HideScanViewTask(YpCaptureCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.setScanViewVisibility(View.INVISIBLE);
    }
}
