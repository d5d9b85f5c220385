/*
 * Enumerates the three switchable main-page tabs, each pairing a fixed index with a title string
 * resource and an indicator color resource; fromName maps a stored constant name back to its tab.
 */
package com.alibaba.yunpan.app.activity;

import com.alibaba.yunpan.R;

import org.apache.commons.lang.StringUtils;

/**
 * Main页面可切换Tab的定义
 * 
 */
public enum MainTab {
    // 云盘首页
    HOMEPAGE(0, R.string.main_tab_homepage, R.color.tab_widget_indicator_blue),
    // 群空间
    TRIBE(1, R.string.main_tab_tribe, R.color.tab_widget_indicator_purple),
    // 已下载
    DOWNLOADED(2, R.string.main_tab_downloaded, R.color.tab_widget_indicator_orange);
    
    /** Tab 的数字序号 */
    private int index;
    /** Tab Title 对应的string资源ID */
    private int titleResId;
    
    /** Tab底导分割线的颜色 */
    int colorResId;
    
    private MainTab(int index, int titleResId, int colorResId) {
        this.index = index;
        this.titleResId = titleResId;
        this.colorResId = colorResId;
    }

    
    /**
     * Matches the constant name exactly and case-sensitively, so "HOMEPAGE" returns HOMEPAGE while
     * "homepage", a blank, null or unknown name returns null, which callers must handle.
     */
    public static MainTab fromName(String name) {
        if (StringUtils.isNotBlank(name)) {
            for (MainTab tab : values()) {
                if (StringUtils.equals(tab.name(), name)) {
                    return tab;
                }
            }
        }
        return null;
    }
    
    public int getTitleResId() {
        return titleResId;
    }
    
    public int getColorResId() {
        return colorResId;
    }
    
}
