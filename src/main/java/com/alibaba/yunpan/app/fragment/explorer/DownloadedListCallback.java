/*
 * Download callback for the downloaded list: a cancelled download shows a download_failed toast
 * with the file name, and a finished one opens the local file and refreshes the adapter when it
 * exists.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import com.alibaba.commons.util.ToastUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.bean.YpFile;
import com.alibaba.yunpan.app.task.download.DownloadCallback;
import com.alibaba.yunpan.fileopen.FileOpenHelper;

import java.io.File;

/**
 * Call back from download.
 *
 */
class DownloadedListCallback implements DownloadCallback {
    final DownloadedListFragment fragment;

    DownloadedListCallback(DownloadedListFragment f) {
        this.fragment = f;
    }

    @Override
    public void onDownloadCancelled(YpFile file) {
        String msg = fragment.activity.getString(R.string.download_failed, file.getName());
        ToastUtils.showToastText(fragment.activity, msg);
    }

    @Override
    public void onDownloadFinished(YpFile ypFile, File file) {
        FileOpenHelper.openLocalFile(fragment.activity, file);
        // Skips the refresh when the fragment has no adapter.
        if (fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
