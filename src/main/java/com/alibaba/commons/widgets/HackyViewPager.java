/*
 * A ViewPager that shows each intercepted touch to an optional GestureDetector first, and swallows
 * two exceptions that the base interception can throw.
 */
package com.alibaba.commons.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class HackyViewPager
    extends ViewPager
{
    public HackyViewPager(Context context)
    {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public GestureDetector getGestureDetector()
    {
        return gestureDetector;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // A detector that consumes the event blocks interception; with no detector, the pager
        // behaves as usual.
        if ((gestureDetector == null) || !gestureDetector.onTouchEvent(ev))
        {
            try
            {
                return super.onInterceptTouchEvent(ev);
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (ArrayIndexOutOfBoundsException e)
            {
                e.printStackTrace();
            }
        }

        // Reached when the detector consumed the event or the base class threw, so the touch goes
        // on to the child views.
        return false;
    }

    public void setGestureDetector(GestureDetector gestureDetector)
    {
        this.gestureDetector = gestureDetector;
    }

    private GestureDetector gestureDetector;
}
