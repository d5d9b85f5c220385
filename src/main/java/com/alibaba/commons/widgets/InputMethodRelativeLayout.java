/*
 * A RelativeLayout that infers soft keyboard visibility from its own height changes and tells an
 * OnInputMethodChangedListener. The first size change records the full height and sets the
 * threshold to a fifth of it. A later change at unchanged width that is bigger than that threshold
 * is taken as the keyboard opening (shrink) or closing (growth). Each report is posted on a
 * Handler and reaches the listener 50 ms later through InputMethodRelativeLayoutRunnable, which
 * checks the listener field again when it runs.
 */
package com.alibaba.commons.widgets;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
import android.widget.RelativeLayout;

/**
 * A {@code RelativeLayout} who can detects input method changed status.
 */
public class InputMethodRelativeLayout
    extends RelativeLayout
{
    protected OnInputMethodChangedListener listener;

    private int measuredWidth;

    private int measuredHeight;

    private int fullHeight = 0;

    private int keyboardThreshold = 0;

    private int displayWidth;

    private int displayHeight;

    private Handler handler;

    public InputMethodRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // The context must be an Activity; any other context fails the cast.
        Display display = ((Activity)context).getWindowManager()
                                             .getDefaultDisplay();
        displayWidth = display.getWidth();
        displayHeight = display.getHeight();
        handler = new Handler();
    }

    /**
     * This constructor skips reading the display and only creates the handler that notifications
     * need.
     */
    public InputMethodRelativeLayout(Context context, AttributeSet attrs,
        int defStyle)
    {
        super(context, attrs, defStyle);
        handler = new Handler();
    }

    @SuppressWarnings("deprecation")
    private void notifyInputMethodChanged(boolean show)
    {
        if (listener != null)
        {
            handler.postDelayed(new InputMethodRelativeLayoutRunnable(this,
                                                                      show),
                                50L);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        measuredWidth = widthMeasureSpec;
        measuredHeight = heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both old sizes being 0 marks the first layout, whose height becomes the keyboard-free
        // reference.
        if ((oldw == 0) && (oldh == 0))
        {
            // Initialize full and keyboard height
            fullHeight = h;
            keyboardThreshold = fullHeight * 1 / 5;
        }
        int changedHeight = Math.abs(h - oldh);
        // Unchanged width keeps rotations out. Example: full height 900 gives threshold 180.
        // Dropping to 500 reports shown, and returning to 900 reports hidden.
        if ((listener != null) && (w == oldw) && (oldw != 0) && (oldh != 0)
            && (changedHeight > keyboardThreshold))
        {
            if (h >= oldh)
            { // keyboard hidden
                notifyInputMethodChanged(false);
            }
            else if (changedHeight <= keyboardThreshold)
            {
                // Input method keyboard changed but still visible
                notifyInputMethodChanged(false);
            }
            else
            {
                // keyboard shown
                notifyInputMethodChanged(true);
            }
        }
    }

    public void setOnInputMethodChangedListener(
        OnInputMethodChangedListener listener)
    {
        this.listener = listener;
    }
}
