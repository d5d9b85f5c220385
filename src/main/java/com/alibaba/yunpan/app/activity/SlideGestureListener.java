/*
 * Turns a right-to-left fling on SlideActivity into a call to enterApp; other gestures are
 * reported as unhandled.
 */
package com.alibaba.yunpan.app.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

class SlideGestureListener extends GestureDetector.SimpleOnGestureListener {

    final SlideActivity activity;
    
    SlideGestureListener(SlideActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Claiming the down event lets the detector keep tracking the gesture so that onFling can
        // fire.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || e2 == null) {
            return false;
        }
        boolean result = false;
        // Any leftward movement counts, with no minimum distance or speed.
        if (e1.getX() > e2.getX()) {
            activity.enterApp();
            result = true;
        }
        return result;
    }
    
}
