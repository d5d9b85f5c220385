/*
 * Drives the multi-select action mode. onCreateActionMode installs a custom title showing the
 * selection count, along with the action menu. Tapping the title opens a select-all or
 * unselect-all popup whose choice comes back to onActionItemSelected. onPrepareActionMode shows or
 * hides actions based on the current selection, action clicks go to
 * fragment.onMultiMenuItemSelected, and ending the mode resets the fragment's select mode.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.commons.util.ViewUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.bean.YpFile;
import com.alibaba.yunpan.enums.SelectMode;
import com.alibaba.yunpan.widget.ActionMenu;
import com.alibaba.yunpan.widget.BackPressListener;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.List;

public class SelectionActionCallback implements View.OnClickListener, ActionMode.Callback, BackPressListener {

    final ExplorerFragment fragment;

    /**
     * Assigned only in onCreateActionMode, so updateSelectedCount must not run before the action
     * mode has been created.
     */
    private TextView titleView;

    protected SelectionActionCallback(ExplorerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_selectedcount:
                showSelectionMenu(v);
                break;
            default:
                break;
        }

    }

    /**
     * A new menu is built on each tap, with this object as its listener so the choice reaches
     * onActionItemSelected.
     */
    private void showSelectionMenu(View v) {
        MenuBuilder menuBuilder = new MenuBuilder(fragment.activity);
        fragment.activity.getSupportMenuInflater().inflate(R.menu.bar_selected_file, menuBuilder);
        ActionMenu menu = new ActionMenu(fragment.activity, menuBuilder, v);
        menu.setListener(this);
        menu.show();
    }

    /**
     * Example: 0 selected shows the plain select-file prompt, while 3 selected formats the count
     * string with 3.
     */
    public void updateSelectedCount() {
        int count = fragment.fileAdapter.getSelectedCount();
        if (count == 0) {
            titleView.setText(R.string.upload_tilte_select_file);
        } else {
            titleView.setText(fragment.getString(R.string.upload_tilte_selected_count_lite, count));
        }
    }

    @Override
    public boolean onActionItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_action_select_all:
                if (fragment.fileAdapter != null) {
                    TBS.Page.ctrlClicked(CT.MenuItem, "SelectAll");
                    fragment.fileAdapter.selectAll();
                    updateSelectedCount();
                }
                break;
            case R.id.menu_action_unselect_all:
                if (fragment.fileAdapter != null) {
                    TBS.Page.ctrlClicked(CT.MenuItem, "DeselectAll");
                    fragment.fileAdapter.clearSelection();
                    updateSelectedCount();
                }
                break;
        }

        // This runs for every popup choice, including unmatched ids. Invalidating makes the action
        // mode call onPrepareActionMode again, so action visibility follows the new selection.
        fragment.actionMode.invalidate();
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Returning true marks the click as handled; the fragment decides what the item id does.
        fragment.onMultiMenuItemSelected(item.getItemId());
        return true;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        View customView = LayoutInflater.from(fragment.activity).inflate(
                R.layout.widget_custom_action_select_item, null);
        mode.setCustomView(customView);

        titleView = (TextView) ViewUtils.findViewInView(customView, R.id.tv_title_selectedcount);
        titleView.setOnClickListener(this);
        titleView.setText(R.string.upload_tilte_select_file);

        mode.getMenuInflater().inflate(R.menu.bar_cab_explorer_menu, menu);
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // However the mode ends, the fragment leaves selection mode.
        fragment.setSelectMode(SelectMode.NONE);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // A null or empty selection hides all four actions. Otherwise delete, delivery and move
        // are shown, and download is shown only if no folder is selected. Example: two files plus
        // one folder hide download.
        List<YpFile> selected = fragment.fileAdapter.getSelectedFiles();
        if (selected != null && !selected.isEmpty()) {
            menu.findItem(R.id.action_delete).setVisible(true);
            menu.findItem(R.id.action_delivery).setVisible(true);
            menu.findItem(R.id.action_move).setVisible(true);

            // folders cannot be downloaded
            boolean hasDir = false;
            // The scan stops at the first folder it finds.
            for (YpFile file : selected) {
                if (file.isDir()) {
                    hasDir = true;
                    break;
                }
            }

            if (hasDir) {
                menu.findItem(R.id.action_download).setVisible(false);
            } else {
                menu.findItem(R.id.action_download).setVisible(true);
            }
        } else {
            menu.findItem(R.id.action_download).setVisible(false);
            menu.findItem(R.id.action_delete).setVisible(false);
            menu.findItem(R.id.action_move).setVisible(false);
            menu.findItem(R.id.action_delivery).setVisible(false);
        }
        return true;
    }

}
