package com.alibaba.yunpan.app.fragment.demo;

/**
 * Applies the outcome of a preview start.
 */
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
            // Zoom is reset to 0 before listeners learn that the preview has started.
            this.fragment.setZoom(0);
            this.fragment.onPreviewStarted();
            if (this.fragment.showZoomOnStart) {
                // Clearing both codes keeps earlier show/hide messages from cutting this flash
                // short. The layout shows now and hides after 2 s.
                this.fragment.handler.removeMessages(1);
                this.fragment.handler.removeMessages(0);
                this.fragment.handler.sendEmptyMessage(0);
                this.fragment.handler.sendEmptyMessageDelayed(1, 2000);
            }
        } else {
            // ZoomTouchListener ignores gestures while the bar is disabled.
            this.fragment.zoomSeekBar.setEnabled(false);
        }
    }
}
