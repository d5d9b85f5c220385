package com.alibaba.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * {@code HeightWrapContentGridView} will wrap height from its child items when
 * {@link #setExpanded(boolean) expand} this grid view.
 */
public class HeightWrapContentGridView
    extends GridView
{

    public HeightWrapContentGridView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public HeightWrapContentGridView(Context context, AttributeSet attrs,
        int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Indicate whether this grid view should expand to fit content.
     * 
     * @return whether to expand to fit content.
     */
    public boolean isExpanded()
    {
        return expanded;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (isExpanded())
        {
            // Integer.MAX_VALUE >> 2 still fits the 30-bit size field of a MeasureSpec. With
            // AT_MOST, the grid measures every row instead of a scrollable window.
            int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);

            // Storing the full height in the layout params keeps later layout passes at the
            // content height.
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = getMeasuredHeight();
        }
        else
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Set whether this grid view should expand to fit content.
     * 
     * @param expanded whether to expand to fit content.
     * @see #isExpanded()
     */
    public void setExpanded(boolean expanded)
    {
        this.expanded = expanded;
    }

    private boolean expanded = false;
}
