/*
 * A ListView that sizes itself to its content in both directions: the width of the widest row and
 * the height of all rows stacked, each plus padding, with dividers between rows. Both results are
 * applied as exact specs, so the parent's limits are ignored.
 */
package com.alibaba.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class WrapContentListView
    extends ListView
{

    public WrapContentListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public WrapContentListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Returns {widest row width, summed row heights}, measuring each row unconstrained through one
     * reused convertView; returns {0, 0} without an adapter.
     */
    public int[] measureContentSize()
    {
        int[] size = {0, 0};
        View view = null;

        for (int i = 0; getAdapter() != null && i < getAdapter().getCount(); i++)
        {
            view = getAdapter().getView(i, view, this);
            view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            if (view.getMeasuredWidth() > size[0])
            {
                size[0] = view.getMeasuredWidth();
            }
            size[1] += view.getMeasuredHeight();
        }
        return size;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int minWidth = getSuggestedMinimumWidth();
        int[] contentSize = measureContentSize();
        int width = contentSize[0] + getPaddingLeft() + getPaddingRight();
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        // Example: 3 rows 40px tall with 1px dividers and no padding give 3*40 + 2*1 = 122.
        int height = contentSize[1] + getPaddingTop() + getPaddingBottom()
                     + (count > 1 ? (count - 1) * getDividerHeight() : 0);
        // Width never goes below the suggested minimum; height has no such floor.
        int realWidth = Math.max(minWidth, width);
        super.onMeasure(MeasureSpec.makeMeasureSpec(realWidth,
                                                    MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
