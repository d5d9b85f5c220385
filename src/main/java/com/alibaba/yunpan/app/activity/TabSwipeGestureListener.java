/*
 * Converts a mostly horizontal fling on MainActivity into tab navigation: a leftward fling selects
 * the next tab and a rightward one the previous tab.
 */
package com.alibaba.yunpan.app.activity;

import android.support.v4.view.ViewConfigurationCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

class TabSwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

    final MainActivity activity;
    int touchSlop;
	
    public TabSwipeGestureListener(MainActivity context) {
        super();
        this.activity = context;
        // The paging touch slop, scaled for screen density, is the least horizontal distance a
        // fling must cover to count.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(context));
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || e2 == null) {
            return false;
        }
		
        int deltaY = Math.abs((int) (e1.getY() - e2.getY()));
        int deltaX = Math.abs((int) (e1.getX() - e2.getX()));
		
        // Rejects short or diagonal flings: a fling with dx 40 and dy 50 is ignored, while dx 120
        // and dy 30 switches tabs as long as 120 reaches the slop.
        if (deltaX < touchSlop || deltaX <= deltaY) {
            return false;
        }
		
        if (e1.getX() > e2.getX()) {
        	activity.selectNextTab();
        } else {
        	activity.selectPreviousTab();
        }
        return true;
    }
}
