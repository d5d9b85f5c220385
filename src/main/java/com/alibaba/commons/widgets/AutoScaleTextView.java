/*
 * Shrinks a TextView's font so its text fits the view's content width and, if it is still too
 * tall, the content height. The bounds come from a styled minimum and the initial text size. Each
 * text change or width change runs a bisection on a copied Paint between those bounds and applies
 * the result in pixels. The bisection narrows the fields minTextSize and maxTextSize in place and
 * restores them at the end, so between calls they hold the full range.
 */
package com.alibaba.commons.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.alibaba.yunpan.Styleable;

public class AutoScaleTextView
    extends TextView
{
    private Paint paint = new Paint();
    private float minTextSize;

    private float maxTextSize;

    public AutoScaleTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs,
                                                      Styleable.AutoScaleTextView,
                                                      defStyle,
                                                      0);
        // Default min text size is 10px
        minTextSize = a.getDimension(0, 10);

        a.recycle();
        // Default max text size is the initial android:textSize
        maxTextSize = getTextSize();
    }

    private float measureTextHeight(Paint paint)
    {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float height = fontMetrics.bottom - fontMetrics.top;
        return height;
    }

    private void fitTextSize(String text, int width, int height)
    {
        // With no text or no room there is nothing to fit, and the current size is kept.
        if ((width <= 0) || (height == 0) || (text == null)
            || (text.length() == 0))
        {
            return;
        }
        float minSize = minTextSize;
        float maxSize = maxTextSize;
        // Measures on a copy of the view's paint, so trial sizes never touch the drawn text until
        // the final setTextSize.
        paint.set(getPaint());
        width -= (getPaddingLeft() + getPaddingRight());
        // make sure text could be fit to the width
        while (maxTextSize - minTextSize > 0.5f)
        {
            float lastSize = (maxTextSize + minTextSize) / 2;
            paint.setTextSize(lastSize);
            float measuredWidth = paint.measureText(text);
            if (measuredWidth >= width)
            {
                maxTextSize = lastSize;
            }
            else
            {
                minTextSize = lastSize;
            }
        }
        // make sure text could be fit to the height
        height -= (getPaddingTop() + getPaddingBottom());
        // paint still holds the last trial size, which is close to the width result.
        if (measureTextHeight(paint) > height)
        {
            // Searches again between the original minimum and the width result, this time against
            // the line height (font bottom minus top).
            maxTextSize = minTextSize;
            minTextSize = minSize;
            while (maxTextSize - minTextSize > 0.5f)
            {
                float lastSize = (maxTextSize + minTextSize) / 2;
                paint.setTextSize(lastSize);
                float measuredHeight = measureTextHeight(paint);
                if (measuredHeight >= height)
                {
                    maxTextSize = lastSize;
                }
                else
                {
                    minTextSize = lastSize;
                }
            }
        }
        // Applies the lower bound in pixels, because getDimension and the measuring paint both
        // work in pixels.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
        // Restores the bounds that the searches narrowed, so the next fit starts from the full
        // range.
        minTextSize = minSize;
        maxTextSize = maxSize;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // Only a width change refits; height-only changes keep the current size.
        if (w != oldw)
        {
            fitTextSize(getText().toString(), w, getHeight());
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before,
        int after)
    {
        fitTextSize(text.toString(), getWidth(), getHeight());
    }

    /**
     * Takes effect at the next fit, in pixels.
     */
    public void setMinTextSize(float minTextSize)
    {
        this.minTextSize = minTextSize;
    }
}
