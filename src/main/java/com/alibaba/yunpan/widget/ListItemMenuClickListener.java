/*
 * Receives the MenuItem whose button in a ListItemMenu was tapped.
 */
package com.alibaba.yunpan.widget;

import com.actionbarsherlock.view.MenuItem;

/**
 * ListItemMenu 菜单项点击监听器
 */
public interface ListItemMenuClickListener {

    void onListItemMenuClick(MenuItem item);
}
