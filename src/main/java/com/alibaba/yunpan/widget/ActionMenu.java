/*
 * Shows a menu's visible items as a white vertical list in a focusable popup that drops below the
 * anchor. show builds the rows and the popup, and a row tap dismisses the popup and hands that
 * row's MenuItem to the listener. show must run before any click, because onClick uses the
 * popupWindow it creates.
 */
package com.alibaba.yunpan.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.MenuItem;

/**
 * Drop-down list of a menu's visible items below an anchor view. A choice closes the list and goes
 * to the listener.
 */
public class ActionMenu implements View.OnClickListener {

    private final SherlockFragmentActivity activity;

    private final MenuBuilder menu;

    private final View anchor;

    /**
     * Optional; when it is null, a choice only closes the popup.
     */
    private BackPressListener listener;

    private PopupWindow popupWindow;

    public ActionMenu(SherlockFragmentActivity activity, MenuBuilder menu, View anchor) {
        this.activity = activity;
        this.menu = menu;
        this.anchor = anchor;
    }

    public void setListener(BackPressListener listener) {
        this.listener = listener;
    }

    public void show() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        // Hidden items get no row, so a menu with nothing visible shows an empty popup.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible()) {
                TextView row = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, list, false);
                row.setText(item.getTitle());
                row.setTextColor(Color.BLACK);
                // The tag is how onClick learns which MenuItem a row stands for.
                row.setTag(item);
                row.setOnClickListener(this);
                list.addView(row);
            }
        }
        // The true flag makes the popup focusable, so it takes key events such as back.
        popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Without a background the popup does not close on an outside touch or on back.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the listener runs; the listener's boolean result is ignored.
        popupWindow.dismiss();
        if (listener != null) {
            listener.onActionItemSelected((MenuItem) v.getTag());
        }
    }
}
