/*
 * Shows installed apps as selectable rows and acts as the list's SelectionHandler. Selection state
 * lives in each Selectable wrapper, not in the adapter. Toggle, select-all and clear change the
 * items and then call notifyDataSetChanged to redraw the check boxes. getSelection scans every
 * item and returns the selected AppInfo objects in list order, and getSelectedCount is built on
 * it.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.alibaba.commons.util.FileUtils;
import com.alibaba.commons.util.ViewUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.bean.common.Selectable;
import com.alibaba.yunpan.controller.explorer.AppInfo;
import com.alibaba.yunpan.widget.adapter.SelectionHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Installed-app rows with multi-select: icon, name, version and the size of the app's APK.
 */
class AppAdapter extends ArrayAdapter<Selectable<AppInfo>> implements SelectionHandler {

    /**
     * Resource id 0 is never inflated, because getView is overridden and inflates the row layout
     * itself.
     */
    AppAdapter(PickInListFragment fragment, SherlockFragmentActivity activity, List<Selectable<AppInfo>> apps) {
        super(activity, 0, apps);
    }

    @Override
    public void selectItem(int position) {
        Selectable<AppInfo> item = getItem(position);
        // Toggles, so tapping a row that is already selected deselects it.
        item.setSelected(!item.isSelected());
        notifyDataSetChanged();
    }

    @Override
    public void selectAll() {
        for (int i = 0; i < getCount(); i++) {
            getItem(i).setSelected(true);
        }
        notifyDataSetChanged();
    }

    @Override
    public void clearSelection() {
        for (int i = 0; i < getCount(); i++) {
            getItem(i).setSelected(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getSelectedCount() {
        // Counts by building the whole selection list, so every call walks every item.
        return ((List<?>) getSelection()).size();
    }

    @Override
    public Object getSelection() {
        // An ArrayList of AppInfo returned as Object, so callers cast it.
        ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).isSelected()) {
                apps.add(getItem(i).getObject());
            }
        }
        return apps;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.listitem_pick_file, parent, false);
        Selectable<AppInfo> item = getItem(position);
        AppInfo app = item.getObject();
        ViewUtils.<ImageView> findViewInView(view, R.id.iv_icon).setImageDrawable(app.icon);
        ViewUtils.<TextView> findViewInView(view, R.id.tv_file_name).setText(app.appName);
        ViewUtils.<TextView> findViewInView(view, R.id.tv_time).setText(app.versionName);
        // The APK size is read from disk on every bind. File.length gives 0 for a missing or
        // unreadable file, which shows as "0B".
        ViewUtils.<TextView> findViewInView(view, R.id.tv_size).setText(FileUtils.formatSize(new File(app.sourceDir).length()));
        // The check box state is set on every bind, so a recycled row never keeps another app's
        // tick.
        ViewUtils.<CheckBox> findViewInView(view, R.id.cb_select).setChecked(item.isSelected());
        return view;
    }
}
