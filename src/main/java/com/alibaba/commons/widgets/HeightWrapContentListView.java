/*
 * A ListView that measures every adapter row and forces its own height to the sum of the rows plus
 * padding and dividers, so all rows show at once.
 */
package com.alibaba.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class HeightWrapContentListView
    extends ListView
{

    public HeightWrapContentListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public HeightWrapContentListView(Context context, AttributeSet attrs,
        int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Gets each row through the adapter, reusing one view as convertView, and adds up their
     * heights measured at the given width spec. Returns 0 without an adapter.
     */
    public int getListHeight(int widthMode)
    {
        int sum = 0;
        View view = null;
        if (getAdapter() == null)
        {
            return sum;
        }
        for (int i = 0; i < getAdapter().getCount(); i++)
        {
            view = getAdapter().getView(i, view, this);
            // A height spec of 0 is UNSPECIFIED with size 0, so each row takes its natural height.
            view.measure(widthMode, 0);
            sum += view.getMeasuredHeight();
        }
        return sum;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        int height = getListHeight(widthMeasureSpec) + getPaddingTop()
                     + getPaddingBottom()
                     + (count > 1 ? (count - 1) * getDividerHeight() : 0);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
                                                        MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
