/*
 * Drives the multi-select action mode of the downloaded list. onCreateActionMode installs a custom
 * title view, stores it on the fragment as tipText and inflates the unfavour menu. Tapping that
 * title opens a popup whose select-all and deselect-all items change the adapter's selection and
 * refresh the count text. The unfavour action checks that something is selected before opening the
 * file menu, and ending the mode puts selection back to NONE.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.ActionMode.Callback;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.commons.util.ToastUtils;
import com.alibaba.commons.util.ViewUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.enums.SelectMode;
import com.alibaba.yunpan.widget.ActionMenu;
import com.alibaba.yunpan.widget.BackPressListener;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

class DownloadedActionModeCallback implements View.OnClickListener, Callback, BackPressListener {
    final DownloadedListFragment fragment;

    DownloadedActionModeCallback(DownloadedListFragment f) {
        this.fragment = f;
    }

    /**
     * Builds a standalone menu from bar_selected_file and shows it anchored at the tapped view;
     * picks come back to onActionItemSelected because this object is set as the listener.
     */
    private void showSelectionMenu(final View view) {
        final MenuBuilder mb = new MenuBuilder(fragment.activity);
        fragment.activity.getSupportMenuInflater().inflate(R.menu.bar_selected_file, mb);
        final ActionMenu sam = new ActionMenu(fragment.activity, mb, view);
        sam.setListener(this);
        sam.show();
    }

    /**
     * Needs tipText, which is set only in onCreateActionMode. Zero selected shows the prompt; for
     * example, 3 selected formats the count string with 3.
     */
    public void updateSelectedCount() {
        int selectedCount = fragment.adapter.getSelectedCount();
        if (selectedCount == 0) {
            fragment.tipText.setText(R.string.upload_tilte_select_file);
        } else {
            fragment.tipText.setText(fragment.getString(R.string.upload_tilte_selected_count,
                    selectedCount));
        }
    }

    @Override
    public boolean onActionItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.menu_action_select_all:
                if (fragment.adapter != null) {
                    TBS.Page.ctrlClicked(CT.MenuItem, "SelectAll");
                    fragment.adapter.selectAll();
                    updateSelectedCount();
                }
                break;
            case R.id.menu_action_unselect_all:
                if (fragment.adapter != null) {
                    TBS.Page.ctrlClicked(CT.MenuItem, "DeselectAll");
                    fragment.adapter.clearSelection();
                    updateSelectedCount();
                }
                break;
            default:
                break;
        }
        // Returns false even after handling select-all or deselect-all.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() == R.id.action_unfavour) {
            // 显示删除提示框
            if (fragment.adapter.getSelectedCount() == 0) {
                ToastUtils.showToastRes(fragment.activity, R.string.pls_sel_favour_files);
                return true;
            }
            // Called with no single file; the selection count was checked just above.
            fragment.showFileMenu(null);
            return true;
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_selectedcount:
                TBS.Page.buttonClicked("ShowSelMenu");
                showSelectionMenu(v);
                break;
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        final LayoutInflater inflater = LayoutInflater.from(fragment.activity);
        final View customAction = inflater.inflate(R.layout.widget_custom_action_select_item,
                null);

        mode.setCustomView(customAction);
        // tipText must be assigned here before updateSelectedCount or the title click can use it.
        fragment.tipText = ViewUtils.findViewInView(customAction, R.id.tv_title_selectedcount);
        fragment.tipText.setOnClickListener(this);
        fragment.tipText.setText(R.string.upload_tilte_select_file);

        mode.getMenuInflater().inflate(R.menu.bar_cab_fav_list_menu, menu);

        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // However the mode ends, both the fragment and its adapter return to SelectMode.NONE.
        fragment.choiceMode = SelectMode.NONE;
        fragment.adapter.setSelectionMode(fragment.choiceMode);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false reports that the menu was not changed.
        return false;
    }

}
