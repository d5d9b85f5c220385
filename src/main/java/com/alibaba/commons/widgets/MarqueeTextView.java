/*
 * A TextView that claims focus at all times so marquee scrolling keeps running. It passes on only
 * focus gains, so losing view or window focus never stops the marquee.
 */
package com.alibaba.commons.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView
    extends TextView
{

    public MarqueeTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isFocused()
    {
        // Always report focus so the text keeps scrolling
        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
        Rect previouslyFocusedRect)
    {
        // Focus losses are dropped, so the base class never leaves its focused state.
        if (focused)
        {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus)
    {
        // Window focus loss is ignored for the same reason.
        if (hasWindowFocus)
        {
            super.onWindowFocusChanged(hasWindowFocus);
        }
    }
}
