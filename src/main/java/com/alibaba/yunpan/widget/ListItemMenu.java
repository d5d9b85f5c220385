/*
 * Horizontal strip of equal-width buttons for a list item's actions, at most four per page.
 * setMenuItems shows the first three items and a "more" button when there are more than four.
 * overflowIndex records where the shown page stopped, and populate redraws from that index, again
 * putting a more button after three items if more than four remain. Each button's click goes
 * through a MenuItemClickListener given this view and the item.
 */
package com.alibaba.yunpan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.yunpan.R;

public class ListItemMenu extends LinearLayout {

    protected Menu menu;

    protected LayoutInflater inflater;

    protected View anchor;

    protected ListItemMenuClickListener listItemMenuClickListener;

    /**
     * Index of the first item not yet shown; it stays 0 until a more button is placed.
     */
    protected int overflowIndex = 0;

    public ListItemMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        inflater = LayoutInflater.from(context);
    }

    private void addItemButton(MenuItem item) {
        Button button = (Button) inflater.inflate(
                R.layout.widget_popupmenu_item, null);
        button.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(),
                null, null);
        button.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
        button.setText(item.getTitle());
        addView(button);

        // Each button gets its own listener holding its item, so no view tag is needed.
        button.setOnClickListener(new MenuItemClickListener(this, item));
    }

    private void addMoreButton() {
        // A synthetic item with id 0 and no submenu, standing for the next page.
        MenuItem item = new ActionMenuItem(this.getContext(), 0, 0, 0, 0,
                getResources().getString(R.string.common_more));
        item.setIcon(R.drawable.ic_popmenu_more);
        addItemButton(item);
    }

    /**
     * With 10 items and overflowIndex 3, it shows items 3 to 5 plus more and sets overflowIndex 6;
     * the next call has 4 left, shows items 6 to 9 and leaves the index at 6.
     */
    final void populate() {
        removeAllItems();

        int size = menu.size();
        int visibleCount = size - overflowIndex;
        int count = 0;
        for (int i = overflowIndex; i < size; i++) {
            if (visibleCount > 4
                    && count + 1 == 4) {
                addMoreButton();
                overflowIndex = i;
                return;
            }
            addItemButton(menu.getItem(i));
            count++;
        }
    }

    public void removeAllItems() {
        removeAllViews();
    }

    public View getAnchor() {
        return anchor;
    }

    public ListItemMenuClickListener getOnListItemMenuClick() {
        return listItemMenuClickListener;
    }

    /**
     * The anchor is only stored and returned here.
     */
    public void setAnchor(View anchor) {
        this.anchor = anchor;
    }

    public void setMenuItems(Menu menu) {
        this.menu = menu;

        // Buttons are added to whatever this view already holds; for example 6 items give items 0
        // to 2 plus more, with overflowIndex 3.
        int len = this.menu.size();
        for (int i = 0; i < len; i++) {
            if (len > 4 && i + 1 == 4) {
                addMoreButton();
                overflowIndex = i;
                return;
            }
            addItemButton(this.menu.getItem(i));
        }
    }

    public void setOnListItemMenuClick(ListItemMenuClickListener listener) {
        listItemMenuClickListener = listener;
    }

}
