/*
 * Dialog button handler that cancels the download task it was built with, whichever button or
 * dialog fires it.
 */
package com.alibaba.yunpan.app.task.download;

import android.content.DialogInterface;

class CancelDownloadClickListener implements DialogInterface.OnClickListener {

    final DownloadFileTask owner;

    CancelDownloadClickListener(DownloadFileTask downloadFileInFrontTask) {
        owner = downloadFileInFrontTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.cancelTask();
    }
}
