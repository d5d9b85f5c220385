package com.alibaba.yunpan.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * Context menu of a list row: a ListItemMenu in a popup at the bottom of the window. A choice
 * closes the popup and goes to the listener together with the row's object.
 */
public class ContextMenuWidget implements ListItemMenuClickListener {

    private final SherlockFragmentActivity activity;

    private final ListItemMenu menuView;

    private FileActionListener listener;

    private PopupWindow popupWindow;

    private Object tag;

    public ContextMenuWidget(SherlockFragmentActivity activity) {
        this.activity = activity;
        menuView = new ListItemMenu(activity, null);
        menuView.setOnListItemMenuClick(this);
    }

    public void setMenu(Menu menu) {
        menuView.setMenuItems(menu);
    }

    public void setListener(FileActionListener listener) {
        this.listener = listener;
    }

    public void show(Object tag) {
        this.tag = tag;
        popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Without a background the popup does not close on an outside touch or on back.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onListItemMenuClick(MenuItem item) {
        dismiss();
        if (listener != null) {
            listener.onFileMenuItemSelected(item, tag);
        }
    }
}
