/*
 * Horizontal bar of equal-width buttons built from an ActionBarSherlock Menu. setMenus stores the
 * menu, and rebuildItems turns each visible item into a button tagged with its MenuItem; when more
 * items are visible than maxVisibleItems, the last slot becomes a "more" button with item id 0,
 * the value of Menu.NONE. onClick routes by that tag: a submenu replaces the shown menu, the more
 * button opens a PopupWindow list of the remaining visible items, and any other item goes to the
 * listener. onItemClick dismisses the popup and forwards the chosen item, and a menu must be set
 * before refresh or any click.
 */
package com.alibaba.yunpan.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.Styleable;

import java.util.ArrayList;
import java.util.List;

public class ActionMenuBar extends LinearLayout
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The overflow popup most recently shown; onItemClick dismisses it.
     */
    protected PopupWindow popupWindow;

    LayoutInflater inflater;

    private ActionMenuListener actionMenuSelectedListener;

    private Menu menu;

    /**
     * Created lazily and reused only as the parent passed to adapter.getView while measuring rows;
     * it is never added to the layout.
     */
    private FrameLayout measureContainer;

    /**
     * Number of button slots, the more button included; it comes from styled attribute index 1,
     * and values below 2 (including the default 0) become 4.
     */
    private int maxVisibleItems;

    public ActionMenuBar(Context context) {
        this(context, null);
    }

    @SuppressLint("NewApi")
    public ActionMenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Index 0 of the styleable holds the bar background and index 1 the slot count; for
        // example a value of 3 keeps 3, while 0 or 1 becomes 4.
        TypedArray ta = context.obtainStyledAttributes(attrs,
                Styleable.ActionMenuBar);
        Drawable background = ta.getDrawable(0);
        maxVisibleItems = ta.getInteger(1, 0);
        if (maxVisibleItems < 2) {
            maxVisibleItems = 4;
        }
        ta.recycle();
        if (background != null) {
            // setBackground exists only from API 16, so older versions use setBackgroundDrawable,
            // which is also why the NewApi lint check is suppressed.
            if (Build.VERSION.SDK_INT < 16) {
                setBackgroundDrawable(background);
            } else {
                setBackground(background);
            }
        }

        inflater = LayoutInflater.from(context);

    }

    /**
     * Measures every adapter row with unconstrained specs and returns the widest measured width,
     * used as the popup width.
     */
    private int getMaxItemWidth(ListAdapter adapter) {
        int width = 0;
        int itemType = 0;
        View itemView = null;
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED);
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            int positionType = adapter.getItemViewType(i);
            // A row view is reused only for the next row of the same view type; a type change
            // drops it so the adapter never gets a convertView of the wrong type.
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }
            if (measureContainer == null) {
                measureContainer = new FrameLayout(getContext());
            }

            itemView = adapter.getView(i, itemView, measureContainer);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);

            width = Math.max(width, itemView.getMeasuredWidth());
        }

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Widths past the screen are cut to screen width minus 10 px; for example on a 720 px
        // screen a 800 px row gives 710, while exactly 720 is kept.
        if (width > displayMetrics.widthPixels) {
            width = displayMetrics.widthPixels - 10;
        }

        return width;
    }

    /**
     * Hidden items take no slot, so only items whose isVisible is true are counted.
     */
    private int countVisibleItems(Menu menu) {
        int size = menu.size();
        int count = 0;
        for (int i = 0; i < size; i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Builds a standalone MenuBuilder, not attached to any activity's options menu, and fills it
     * from the menu XML resource.
     */
    public static Menu inflateMenu(Context context, int menuRes) {
        MenuBuilder menu = new MenuBuilder(context);
        MenuInflater inflater = new MenuInflater(context);
        inflater.inflate(menuRes, menu);
        return menu;
    }

    @SuppressLint("NewApi")
    private void showOverflowMenu(final View anchor) {
        List<MenuItem> items = new ArrayList<MenuItem>();
        OverflowMenuAdapter adapter = new OverflowMenuAdapter(ActionMenuBar.this, getContext(), items);
        int c = 0;
        int size = menu.size();
        // With maxVisibleItems 4, visible entries from the fourth visible one onward are
        // collected.
        for (int i = 0; i < size; i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible()) {
                c++;
                if (c >= maxVisibleItems) {
                    items.add(item);
                }
            }
        }

        View overflowView = inflater.inflate(R.layout.widget_action_menu_bar_overflow, null);
        ListView listView = (ListView) overflowView;
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        int width = getMaxItemWidth(adapter);

        // The popup width comes from the widest row, and its height wraps the list.
        popupWindow = new PopupWindow(listView, width,
                LayoutParams.WRAP_CONTENT);
        // A non-null background together with outside-touchable and focusable lets a touch outside
        // the popup or the back key dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(listView);
        // The anchor supplies the window; the popup is placed at the window's bottom right, raised
        // by the anchor's height plus 2 px.
        popupWindow.showAtLocation(anchor, Gravity.RIGHT | Gravity.BOTTOM, 0,
                anchor.getHeight() + 2);
    }

    /**
     * Replaces the bar's menu with the submenu and rebuilds, so the buttons now show the submenu
     * items; the parent menu is not kept here.
     */
    private void showSubMenu(SubMenu menu) {
        setMenus(menu);
        rebuildItems();
    }

    public void refresh() {
        rebuildItems();
    }

    protected void addMenuItemButton(MenuItem item) {
        Button button = (Button) inflater.inflate(
                R.layout.widget_action_menu_bar_item, null);
        // Weight 1 on every button makes them share the bar width equally, with the icon drawn
        // above the title.
        button.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
        button.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(),
                null, null);
        button.setText(item.getTitle());
        // The tag carries the MenuItem that onClick reads back to decide what the button does.
        button.setTag(item);
        button.setOnClickListener(this);
        addView(button);
    }

    protected void rebuildItems() {
        removeAllViews();
        int count = 0;
        int size = menu.size();
        int visibleCount = countVisibleItems(menu);
        for (int i = 0; i < size; i++) {
            MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            // With maxVisibleItems 4 and 6 visible items, count reaches 3 at the fourth visible
            // item, so three item buttons plus a more button are shown; with exactly 4 visible,
            // all four are shown as buttons.
            if (count < visibleCount && visibleCount > maxVisibleItems
                    && count + 1 == maxVisibleItems) {
                addMoreButton();
                break;
            }
            addMenuItemButton(menu.getItem(i));
            count++;
        }
        invalidate();
    }

    protected void addMoreButton() {
        // A synthetic item with id 0 and no submenu, which is how onClick tells the more button
        // apart from real items.
        MenuItem item = new ActionMenuItem(this.getContext(), 0, 0, 0, 0,
                getResources().getString(R.string.common_more));
        item.setIcon(R.drawable.ic_action_overflow);
        addMenuItemButton(item);
    }

    public ActionMenuListener getActionMenuSelectedListener() {
        return actionMenuSelectedListener;
    }

    public Menu getMenus() {
        return menu;
    }

    @Override
    public void onClick(View v) {
        // Views without a tag are ignored, and the checks run in order: a submenu wins, then an id
        // equal to Menu.NONE opens the overflow, so such an item never reaches the listener.
        if (v.getTag() != null) {
            MenuItem item = (MenuItem) v.getTag();

            if (item.hasSubMenu()) {
                showSubMenu(item.getSubMenu());
            } else if (item.getItemId() == Menu.NONE) {
                showOverflowMenu(v);
            } else if (actionMenuSelectedListener != null) {
                actionMenuSelectedListener.onActionMenuItemSelected(item);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Casts the adapter's item to MenuItem and closes the popup before the listener runs.
        MenuItem item = (MenuItem) parent.getAdapter().getItem(position);
        popupWindow.dismiss();
        if (actionMenuSelectedListener != null) {
            actionMenuSelectedListener.onActionMenuItemSelected(item);
        }
    }

    public void setMenus(int menuRes) {
        setMenus(inflateMenu(getContext(), menuRes));
    }

    /**
     * Rebuilds immediately; the menu must be non-null because rebuildItems calls menu.size().
     */
    public void setMenus(Menu menu) {
        this.menu = menu;
        rebuildItems();
    }

    public void setOnActionMenuSelectedListener(ActionMenuListener listener) {
        actionMenuSelectedListener = listener;
    }

}
