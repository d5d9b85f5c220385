/*
 * A ScrollView that leaves mostly horizontal drags to its children. It sums the absolute X and Y
 * movement since the last ACTION_DOWN, and while X is ahead it refuses to intercept, so a
 * horizontally scrolling child keeps the gesture.
 */
package com.alibaba.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollView
    extends ScrollView
{
    public VerticalScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                totalDeltaX = totalDeltaY = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = ev.getX();
                float currentY = ev.getY();
                float deltaX = Math.abs(currentX - lastX);
                float deltaY = Math.abs(currentY - lastY);
                totalDeltaX += deltaX;
                totalDeltaY += deltaY;
                lastX = currentX;
                lastY = currentY;
                // Example: moves of (10,3) and then (2,6) total 12 against 9, so the gesture is
                // still not intercepted.
                if (totalDeltaX > totalDeltaY)
                {
                    return false;
                }
                else
                {
                    break;
                }
        }
        // Vertical or undecided gestures, and all other actions, get the normal ScrollView
        // handling.
        return super.onInterceptTouchEvent(ev);
    }

    private float lastX;

    private float lastY;

    private float totalDeltaX;

    private float totalDeltaY;
}
