/*
 * Extends the explorer adapter for files received from others. Virtual entries with a positive
 * transfer id get their own context menu. Virtual group-header entries are drawn as plain TextView
 * headers. Every other entry is left to the parent's menu and row view.
 */
package com.alibaba.yunpan.widget.adapter.explorer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.MenuInflater;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.bean.YpFile;

import java.util.List;

/**
 * 收到的文件列表适配器
 */
public class ReceivedFileAdapter extends ExplorerAdapter {

    /**
     * 初始化收到的文件列表适配器
     *
     * @param activity 容器活动
     * @param items    文件列表
     */
    public ReceivedFileAdapter(SherlockFragmentActivity activity, List<YpFile> items) {
        super(activity, items);
    }

    @Override
    protected MenuBuilder buildContextMenu(YpFile selectedFile) {
        // Only virtual entries with a positive transfer id get the received-file menu; every other
        // file falls through to the parent's menu.
        if (selectedFile.isVirtual() && selectedFile.getTransId() > 0) {
            MenuBuilder menuBuilder = new MenuBuilder(activity);
            // The inflater is created on first use and then reused for later menus.
            if (menuInflater == null) {
                menuInflater = new MenuInflater(activity);
            }
            menuInflater.inflate(R.menu.context_menu_received_file, menuBuilder);

            return menuBuilder;
        }

        return super.buildContextMenu(selectedFile);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        YpFile file = getItem(position);
        if (file != null && file.isVirtual() && file.isGroupHeader()) {
            // 分组标题使用单独的文本视图
            TextView tv;

            // A header reuses the recycled view only when it is already a TextView; any other view
            // is a file row, so a new header is inflated instead.
            if (convertView != null && convertView instanceof TextView) {
                tv = (TextView) convertView;
            } else {
                tv = (TextView) inflater.inflate(R.layout.widget_received_group_header, null);
            }

            tv.setText(file.getName());
            convertView = tv;
        } else {
            // A recycled header TextView is dropped here, so the parent receives no header view to
            // reuse for a file row and must build its own.
            if (convertView instanceof TextView) {
                convertView = null;
            }
            convertView = super.getView(position, convertView, parent);
        }

        return convertView;
    }
}
