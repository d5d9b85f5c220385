/*
 * Receives the item chosen in ActionMenu; its boolean result is not used.
 */
package com.alibaba.yunpan.widget;

import com.actionbarsherlock.view.MenuItem;

/**
 * ActionMenu 弹出菜单的选项监听器
 */
public interface BackPressListener {

    boolean onActionItemSelected(MenuItem item);
}
