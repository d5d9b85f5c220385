/*
 * Turns zoom bar movement into camera zoom while the bar is enabled, and tells the fragment's
 * handler when a touch starts (message 0, dropping any pending 1) and when it ends (message 1
 * after two seconds).
 */
package com.alibaba.yunpan.app.fragment.demo;

import android.widget.SeekBar;

class ZoomBarListener implements SeekBar.OnSeekBarChangeListener {
    final YpCaptureCodeFragment fragment;

    ZoomBarListener(YpCaptureCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.isEnabled()) {
            // The top step is snapped to full zoom: with factor 4 and maxZoom 30, progress 7 gives
            // 28, which is not below 26, so zoom 30 is used.
            if ((fragment.zoomFactor * progress) < (fragment.maxZoom - fragment.zoomFactor)) {
                fragment.cameraManager.changeZoom(fragment.zoomFactor * progress);
            } else {
                fragment.cameraManager.changeZoom(fragment.maxZoom);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Dropping the pending message 1 stops a delay left by an earlier release from firing
        // during this touch.
        fragment.messageHandler.removeMessages(1);
        fragment.messageHandler.sendEmptyMessage(0);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        fragment.messageHandler.sendEmptyMessageDelayed(1, 2000L);
    }
}
