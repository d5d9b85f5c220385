/*
 * Keeps the zoom bar visible while a finger is down. ACTION_DOWN (0) cancels any pending hide and
 * shows the bar, and ACTION_UP (1) hides it 2000 ms later.
 */
package com.alibaba.yunpan.app.fragment.demo;

import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;

class HoldTouchListener implements View.OnTouchListener {
    final YpCaptureCodeFragment fragment;

    HoldTouchListener(YpCaptureCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction() & MotionEventCompat.ACTION_MASK) {
            case 0:
                this.fragment.messageHandler.removeMessages(1);
                this.fragment.messageHandler.sendEmptyMessage(0);
                break;
            case 1:
                this.fragment.messageHandler.sendEmptyMessageDelayed(1, 2000);
                break;
        }
        // Returning false lets the view handle the event as usual.
        return false;
    }
}
