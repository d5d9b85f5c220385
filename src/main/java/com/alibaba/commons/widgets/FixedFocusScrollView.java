/*
 * A ScrollView that never takes focus and never passes it on, because it reports no focusable
 * views and treats descendant focus requests as already handled.
 */
package com.alibaba.commons.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * This {@code ScrollView} never get focused.
 */
public class FixedFocusScrollView
    extends ScrollView
{

    public FixedFocusScrollView(Context context)
    {
        super(context);
    }

    public FixedFocusScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FixedFocusScrollView(Context context, AttributeSet attrs,
        int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public ArrayList<View> getFocusables(int direction)
    {
        return new ArrayList<View>();
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction,
        Rect previouslyFocusedRect)
    {
        // Returning true without focusing anything stops the default search from moving focus into
        // a child.
        return true;
    }
}
