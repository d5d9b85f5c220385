/*
 * Download callback for the explorer list: a cancelled download shows a download_failed toast with
 * the file name, while a finished one opens the local file, marks the item downloaded and
 * refreshes the file adapter when present.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import com.alibaba.commons.util.ToastUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.app.task.download.DownloadCallback;
import com.alibaba.yunpan.bean.YpFile;
import com.alibaba.yunpan.fileopen.FileOpenHelper;

import java.io.File;

/**
 * Call back from download.
 *
 */
class ExplorerDownloadCallback implements DownloadCallback {

    final ExplorerFragment fragment;

    ExplorerDownloadCallback(final ExplorerFragment f) {
        this.fragment = f;
    }

    @Override
    public void onDownloadCancelled(final YpFile file) {
        String msg = fragment.activity.getString(R.string.download_failed, file.getName());
        ToastUtils.showToastText(fragment.activity, msg);
    }

    @Override
    public void onDownloadFinished(final YpFile ypFile, final File file) {
        FileOpenHelper.openLocalFile(fragment.activity, file);
        // Marks the list item itself so the refreshed row shows it as downloaded without a reload.
        ypFile.setDownloaded(true);
        if (fragment.fileAdapter != null) {
            fragment.fileAdapter.notifyDataSetChanged();
        }
    }
}
