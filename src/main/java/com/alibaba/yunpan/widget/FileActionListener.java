/*
 * Pairs the chosen context-menu item with the object shown.
 */
package com.alibaba.yunpan.widget;

import com.actionbarsherlock.view.MenuItem;

/**
 * 文件上下文菜单的选项监听器，tag 为菜单所属的文件
 */
public interface FileActionListener {

    void onFileMenuItemSelected(MenuItem item, Object tag);
}
