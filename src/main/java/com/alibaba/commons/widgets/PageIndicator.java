/*
 * A row or column of dot images that shows which page is current. Styled attributes give the page
 * count, current page, both drawables and the spacing. Each page is one ImageView child, and
 * selecting a page puts the selected drawable on that child and the plain one on all others.
 * setPages keeps the child count equal to the page count and pulls the current page back when it
 * falls past the end. Drawables set later apply only when dots are added or the selection changes.
 */
package com.alibaba.commons.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.yunpan.R;
import com.alibaba.yunpan.Styleable;

/**
 * A linear layout to indicated current page
 */
public class PageIndicator
    extends LinearLayout
{

    public PageIndicator(Context context)
    {
        this(context, null);
    }

    public PageIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs,
                                                      Styleable.PageIndicator);

        // Styled indices 0 to 4 are read as page count, current page, normal drawable, selected
        // drawable and spacing; missing values give 0 or null.
        int pages = a.getInt(0, 0);
        int currentPage = a.getInt(1, 0);
        Drawable indicator = a.getDrawable(2);
        Drawable selectedIndicator = a.getDrawable(3);
        int spacing = a.getDimensionPixelSize(4, 0);

        a.recycle();

        // Built-in drawables stand in when the style gives none.
        if (indicator == null)
        {
            indicator = getResources().getDrawable(R.drawable.alibaba_common_page_indicator_nor);
        }
        if (selectedIndicator == null)
        {
            selectedIndicator = getResources().getDrawable(R.drawable.alibaba_common_page_indicator_sel);
        }

        setIndicator(indicator);
        setSelectedIndicator(selectedIndicator);
        setSpacing(spacing);
        setGravity(Gravity.CENTER_VERTICAL);
        // Pages are set before the current page, because setCurrentPage caps its value at the page
        // count.
        setPages(pages);

        setCurrentPage(currentPage);
    }

    /**
     * Appends one unselected dot. Every dot but the first gets spacing before it along the
     * orientation, and weight 1 shares extra room evenly.
     */
    protected void addIndicatorView()
    {
        ImageView v = new ImageView(getContext());
        v.setImageDrawable(indicator);
        int margin = 0;
        if (getChildCount() > 0)
        {
            margin = spacing;
        }
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                                               LayoutParams.WRAP_CONTENT);
        params.weight = 1.0f;
        if (getOrientation() == HORIZONTAL)
        {
            params.leftMargin = margin;
        }
        else if (getOrientation() == VERTICAL)
        {
            params.topMargin = margin;
        }
        v.setLayoutParams(params);
        addView(v);
    }

    public int getCurrentPage()
    {
        return currentPage;
    }

    public Drawable getIndicator()
    {
        return indicator;
    }

    public int getPages()
    {
        return pages;
    }

    public Drawable getSelectedIndicator()
    {
        return selectedIndicator;
    }

    /**
     * Default is 0.
     * 
     * @return the spacing
     */
    public int getSpacing()
    {
        return spacing;
    }

    public void setCurrentPage(int currentPage)
    {
        // Pages are 1-based. The value is capped at the page count, raised to at least 1 while
        // there are pages, and child index page-1 is selected. Example: with 5 pages, 7 selects
        // the fifth dot.
        int _currentPage = Math.min(currentPage, pages);
        // The comparison uses the capped but not yet raised value, so asking for 0 or less while
        // on page 1 still reapplies the drawables to page 1.
        if (_currentPage != this.currentPage)
        {
            // With no pages, min(1, 0) is 0, so the value can drop to 0 and no child is selected,
            // since selected becomes -1.
            _currentPage = Math.max(Math.min(1, pages), _currentPage);
            int selected = _currentPage - 1;
            for (int i = 0; i < getChildCount(); i++)
            {
                View v = getChildAt(i);
                if ((v != null) && (v instanceof ImageView))
                {
                    if (selected == i)
                    {
                        ((ImageView)v).setImageDrawable(selectedIndicator);
                    }
                    else
                    {
                        ((ImageView)v).setImageDrawable(indicator);
                    }
                }
            }
            this.currentPage = _currentPage;
        }
    }

    public void setIndicator(Drawable indicator)
    {
        this.indicator = indicator;
    }

    public void setPages(int pages)
    {
        // Negative counts become 0. Growing appends dots at the end, and shrinking removes dots
        // from the end.
        int _pages = Math.max(0, pages);
        if (_pages != this.pages)
        {
            // Dropping to zero removes all children at once without requesting a new layout pass.
            if ((_pages == 0) && (getChildCount() > 0))
            {
                removeAllViewsInLayout();
            }
            else if (_pages > this.pages)
            {
                for (int i = 0; i < _pages - this.pages; i++)
                {
                    addIndicatorView();
                }
            }
            else if (_pages < this.pages)
            {
                // Removes the trailing children from index _pages on; going from 5 to 3 removes
                // the children at 3 and 4.
                removeViews(_pages, this.pages - _pages);
            }
            this.pages = _pages;
            // If the selected dot was removed, the last remaining page becomes current; with 0
            // pages, current becomes 0.
            if (this.currentPage > this.pages)
            {
                setCurrentPage(this.pages);
            }
        }
    }

    public void setSelectedIndicator(Drawable selectedIndicator)
    {
        this.selectedIndicator = selectedIndicator;
    }

    public void setSpacing(int spacing)
    {
        this.spacing = spacing;
    }

    /**
     * Page count, kept equal to the number of dot children through setPages.
     */
    private int pages = 0;

    /**
     * 1-based selected page, or 0 when nothing is selected.
     */
    private int currentPage = 0;

    private Drawable indicator;

    private Drawable selectedIndicator;

    private int spacing = 0;
}
