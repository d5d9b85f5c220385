/*
 * Handles a tap on a file row's operate button: it reads the YpFile that getView stored in the
 * button's tag, then has the adapter build and show that file's context menu.
 */
package com.alibaba.yunpan.widget.adapter.explorer;

import android.view.View;
import android.widget.ImageButton;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.alibaba.yunpan.bean.YpFile;

class OperateClickListener implements View.OnClickListener {
    final ExplorerAdapter adapter;

    OperateClickListener(ExplorerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ImageButton imageView = (ImageButton) v;
        YpFile YpFile = (YpFile) imageView.getTag();
        if (YpFile != null) {
            MenuBuilder contextMenu = adapter.buildContextMenu(YpFile);
            adapter.showContextMenu(contextMenu, YpFile);
        }
    }
}
