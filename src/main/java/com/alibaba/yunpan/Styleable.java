package com.alibaba.yunpan;

/**
 * 自定义控件的属性表，供 obtainStyledAttributes 使用；每组按属性 id 升序，下标即控件读取的顺序。
 */
public final class Styleable {
    /** 0 minTextSize */
    public static final int[] AutoScaleTextView = { R.attr.minTextSize };
    /** 0 pages, 1 currentPage, 2 indicator, 3 selectedIndicator, 4 spacing */
    public static final int[] PageIndicator = { R.attr.pages, R.attr.currentPage, R.attr.indicator,
            R.attr.selectedIndicator, R.attr.spacing };
    /** 0 background, 1 statusImage, 2 noResultTip, 3 noResultImage, 4 errorTip, 5 errorImage */
    public static final int[] StatusLayout = { android.R.attr.background, R.attr.statusImage,
            R.attr.noResultTip, R.attr.noResultImage, R.attr.errorTip, R.attr.errorImage };
    /** 0 background, 1 maxVisibleItems */
    public static final int[] ActionMenuBar = { android.R.attr.background, R.attr.maxVisibleItems };

    private Styleable() {
    }
}
