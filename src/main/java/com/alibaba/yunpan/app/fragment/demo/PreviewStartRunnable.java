/*
 * Updates the zoom bar once the outcome of the preview start is known. A started preview resets
 * and enables zoom; if zoomEnabled is then true, the bar shows at once and hides after 2000 ms. A
 * failed start disables the bar.
 */
package com.alibaba.yunpan.app.fragment.demo;

class PreviewStartRunnable implements Runnable {
    final YpCaptureCodeFragment fragment;
    final boolean started;

    PreviewStartRunnable(YpCaptureCodeFragment fragment, boolean started) {
        this.fragment = fragment;
        this.started = started;
    }

    @Override
    public void run() {
        if (this.started) {
            // Zoom is reset to 0 before enableZoom sets up the bar for the started preview.
            this.fragment.zoomBar.setProgress(0);
            this.fragment.enableZoom();
            if (this.fragment.zoomEnabled) {
                // Pending show and hide messages are removed first, so an older delayed hide
                // cannot cut this showing short.
                this.fragment.messageHandler.removeMessages(1);
                this.fragment.messageHandler.removeMessages(0);
                this.fragment.messageHandler.sendEmptyMessage(0);
                this.fragment.messageHandler.sendEmptyMessageDelayed(1, 2000);
            }
        } else {
            this.fragment.zoomBar.setEnabled(false);
        }
    }
}
