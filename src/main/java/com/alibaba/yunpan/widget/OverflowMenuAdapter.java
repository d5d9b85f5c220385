/*
 * BaseAdapter over a given list of MenuItems for the popup list. Each row is the platform
 * simple_list_item_1 TextView, with the item's icon drawn at its left and its title as text.
 */
package com.alibaba.yunpan.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;

import java.util.List;

/**
 * Rows of the ActionMenuBar "more" popup: one row per menu item, with its icon and title.
 */
class OverflowMenuAdapter extends BaseAdapter {
    final LayoutInflater inflater;
    final List<MenuItem> items;

    OverflowMenuAdapter(ActionMenuBar bar, Context context, List<MenuItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MenuItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the menu item id, so an item-click callback's id argument is the item id.
        return items.get(position).getItemId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, but icon and title are set again on every call, so no row
        // keeps an old item's values.
        TextView view = (TextView) (convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
        MenuItem item = getItem(position);
        view.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
        view.setText(item.getTitle());
        return view;
    }
}
