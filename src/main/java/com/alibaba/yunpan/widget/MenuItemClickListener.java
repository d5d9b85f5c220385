package com.alibaba.yunpan.widget;

import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * ListItemMenu button click: "more" (id 0) shows the next page, any other item goes to the menu's
 * listener.
 */
class MenuItemClickListener implements View.OnClickListener {
    final ListItemMenu menu;
    final MenuItem item;

    MenuItemClickListener(ListItemMenu menu, MenuItem item) {
        this.menu = menu;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (item.getItemId() == Menu.NONE) {
            menu.populate();
        } else if (menu.getOnListItemMenuClick() != null) {
            menu.getOnListItemMenuClick().onListItemMenuClick(item);
        }
    }
}
