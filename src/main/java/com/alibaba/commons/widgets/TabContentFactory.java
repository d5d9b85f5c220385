/*
 * Gives TabHost a new empty View for each tag, built from the stored Context, with zero minimum
 * size so it takes no space.
 */
package com.alibaba.commons.widgets;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * 为TabHost提供空内容，实际页面由Fragment展示
 */
public class TabContentFactory implements TabHost.TabContentFactory {
    private final Context context;

    public TabContentFactory(Context context) {
        this.context = context;
    }

    @Override
    public View createTabContent(String tag) {
        View view = new View(context);
        view.setMinimumWidth(0);
        view.setMinimumHeight(0);
        return view;
    }
}
