package com.alibaba.yunpan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Small text bubble on a list row, such as the unread count of a received folder.
 */
public class TipBubble extends TextView {

    public TipBubble(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void reset() {
        setText(null);
        setVisibility(VISIBLE);
    }
}
