/*
 * Font-metric helpers for a Paint: the text height and the baseline that centers text vertically.
 */
package com.alibaba.commons.util;

import android.graphics.Paint;

/**
 * 字体度量工具类
 */
public class FontUtils {

    /**
     * 文字高度：ascent到descent
     */
    public static float getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    /**
     * 使文字垂直居中于centerY时的基线位置
     */
    public static float getTextBaseline(Paint paint, int centerY) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so ascent -30 and descent 10 give centerY + 10.
        return centerY - (fm.ascent + fm.descent) / 2;
    }
}
