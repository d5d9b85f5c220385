/*
 * A ListView whose width is forced to its widest row plus padding, never below the suggested
 * minimum; the height follows the parent's spec as usual.
 */
package com.alibaba.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class WidthWrapContentListView
    extends ListView
{

    public WidthWrapContentListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public WidthWrapContentListView(Context context, AttributeSet attrs,
        int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Measures each adapter row unconstrained, reusing one view as convertView, and keeps the
     * largest width; returns 0 without an adapter or rows.
     */
    public int getMaxItemWidth()
    {
        int maxWidth = 0;
        View view = null;
        for (int i = 0; getAdapter() != null && i < getAdapter().getCount(); i++)
        {
            view = getAdapter().getView(i, view, this);
            // UNSPECIFIED also equals the spec for size 0, so rows take their natural size.
            view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            if (view.getMeasuredWidth() > maxWidth)
            {
                maxWidth = view.getMeasuredWidth();
            }
        }
        return maxWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int maxItemWidth = getMaxItemWidth();
        int width = Math.max(getSuggestedMinimumWidth(), maxItemWidth
                                                         + getPaddingLeft()
                                                         + getPaddingRight());
        // EXACTLY overrides the parent's width limit, so a very wide row can make the list wider
        // than its parent.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width,
                                                       MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
