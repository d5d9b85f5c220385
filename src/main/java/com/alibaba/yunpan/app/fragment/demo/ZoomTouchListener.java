/*
 * Turns touches on the camera view into zoom bar changes. A one-finger vertical drag moves the bar
 * one step per oneStep pixels, and a pinch moves it one step per zoomThreshold pixels of change in
 * finger distance. Touches also show the bar at once and hide it 2000 ms after the last finger
 * lifts. Touches are ignored when zoom is unsupported, the camera manager or bar is null, or the
 * bar is disabled.
 */
package com.alibaba.yunpan.app.fragment.demo;

import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;

import com.cyrarex.kakalib.util.KaKaLibUtils;

public class ZoomTouchListener implements View.OnTouchListener {
    final YpCaptureCodeFragment fragment;
    /**
     * Finger distance at the last pinch step, reset when another finger lands.
     */
    float lastDistance;
    /**
     * Y of the last drag step, in pixels.
     */
    float lastY;
    /**
     * Fingers currently down, counted from down, pointer-down and pointer-up events.
     */
    private int pointerCount = 0;
    float zoom = 0.0f;
    /**
     * Pixels of pinch change per zoom step. It is set on each ACTION_DOWN to a seventh of the
     * screen width, so a width of 1080 gives 154.
     */
    int zoomThreshold = 50;

    public ZoomTouchListener(YpCaptureCodeFragment fragment) {
        this.fragment = fragment;
    }

    private float distanceBetween(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private void scrollBy(float val) {
        // The sum is truncated toward zero and then clamped to 0..max, so progress 10 plus 1.7
        // gives 11.
        int p = (int) (this.fragment.zoomBar.getProgress() + val);
        if (p < 0) {
            p = 0;
        }
        if (p > this.fragment.zoomBar.getMax()) {
            p = this.fragment.zoomBar.getMax();
        }
        this.fragment.zoomBar.setProgress(p);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!this.fragment.zoomSupported || this.fragment.cameraManager == null || this.fragment.zoomBar == null || !this.fragment.zoomBar.isEnabled()) {
            return false;
        }
        // vertical drag distance that moves the zoom bar by one step
        int oneStep = this.fragment.zoomBar.getMeasuredHeight() / this.fragment.zoomSteps * 3 / 5;
        // oneStep uses integer division: a height of 600 with zoomSteps 10 gives 600 / 10 * 3 / 5
        // = 36 pixels, and a zoomSteps of 0 throws. Action codes are 0 down, 1 up, 2 move, 5
        // pointer down and 6 pointer up.
        switch (event.getAction() & MotionEventCompat.ACTION_MASK) {
            case 0:
                this.lastY = event.getY();
                this.fragment.messageHandler.removeMessages(1);
                this.fragment.messageHandler.sendEmptyMessage(0);
                // The pinch threshold is recomputed from the screen width at the start of each
                // gesture.
                this.zoomThreshold = KaKaLibUtils.getScreenSize(this.fragment.getActivity()).x / 7;
                this.pointerCount = 1;
                break;
            case 1:
                this.fragment.messageHandler.sendEmptyMessageDelayed(1, 2000);
                this.pointerCount = 0;
                break;
            case 2:
                // With two or more fingers, the bar moves only after the distance changes by more
                // than zoomThreshold. With a threshold of 154, a 200-pixel widening adds about
                // 1.3, so progress 5 becomes 6.
                if (this.pointerCount >= 2) {
                    float distance = distanceBetween(event);
                    if (distance > this.lastDistance + this.zoomThreshold) {
                        scrollBy((distance - this.lastDistance) / this.zoomThreshold);
                        this.lastDistance = distance;
                    }
                    if (distance < this.lastDistance - this.zoomThreshold) {
                        scrollBy((distance - this.lastDistance) / this.zoomThreshold);
                        this.lastDistance = distance;
                    }
                    break;
                }
                float y = event.getY();
                // Dragging up lowers y, so the negated difference raises zoom. With oneStep 36,
                // moving up 72 pixels adds 2.
                if (Math.abs(y - this.lastY) > oneStep) {
                    scrollBy(-(y - this.lastY) / oneStep);
                    this.lastY = y;
                }
                break;
            case 5:
                // The pinch baseline is measured between pointers 0 and 1 when another finger
                // lands.
                this.lastDistance = distanceBetween(event);
                this.pointerCount++;
                break;
            case 6:
                this.pointerCount--;
                // The remaining finger's y becomes the drag origin, so the next move does not
                // jump. Index 1 is used when index 0 lifts, otherwise index 0.
                this.lastY = event.getY(MotionEventCompat.getActionIndex(event) == 0 ? 1 : 0);
                break;
        }
        // Returns true for every touch that passes the checks, so later events of the gesture keep
        // arriving.
        return true;
    }
}
