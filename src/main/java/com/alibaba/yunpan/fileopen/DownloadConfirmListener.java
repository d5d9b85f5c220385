/*
 * Handles the OK button of the confirmation dialog built in FileOpenHelper.confirmAndDownload. It
 * records the state of the remember checkbox, then starts the download with the same context,
 * fragment manager, file and callback the dialog was built with.
 */
package com.alibaba.yunpan.fileopen;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentManager;
import android.widget.CheckBox;

import com.alibaba.yunpan.app.task.download.DownloadCallback;
import com.alibaba.yunpan.app.task.download.DownloadFileTask;
import com.alibaba.yunpan.bean.YpFile;

final class DownloadConfirmListener implements DialogInterface.OnClickListener {

    final SharedPreferences preferences;

    final CheckBox checkBox;

    final Context context;

    final FragmentManager fragmentManager;

    final YpFile file;

    final DownloadCallback callback;

    DownloadConfirmListener(SharedPreferences preferences, CheckBox checkBox, Context context,
                            FragmentManager fragmentManager, YpFile file, DownloadCallback callback) {
        this.preferences = preferences;
        this.checkBox = checkBox;
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.file = file;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // commit() writes synchronously. Storing true makes later confirmAndDownload calls skip
        // the dialog and download at once, while storing false keeps the dialog showing.
        preferences.edit().putBoolean("download_file_direct",
                checkBox.isChecked()).commit();
        DownloadFileTask.start(context, fragmentManager, file, callback);
    }

}
