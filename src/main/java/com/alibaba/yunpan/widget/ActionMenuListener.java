/*
 * Callback that receives one selected menu item.
 */
package com.alibaba.yunpan.widget;

import com.actionbarsherlock.view.MenuItem;

/**
 * ActionMenuBar 菜单项点击监听器
 */
public interface ActionMenuListener {

    void onActionMenuItemSelected(MenuItem item);
}
