/*
 * Contract an explorer host implements: take a list adapter, open a file, and decide whether a
 * file is acceptable.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.widget.ListAdapter;

import com.alibaba.yunpan.bean.YpFile;

public interface ExplorerCallback {

    void setAdapter(ListAdapter adapter);

    void openFile(YpFile file);

    boolean isAcceptable(YpFile file);
}
