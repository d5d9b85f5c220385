/*
 * Looks up a cloud file's local copy on an AsyncTask. onPreExecute shows a ProgressDialogFragment,
 * doInBackground asks ExplorerController for the local file, and onPostExecute dismisses the
 * progress dialog, then either opens the file or falls back to FileOpenHelper.confirmAndDownload.
 */
package com.alibaba.yunpan.fileopen;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.alibaba.yunpan.app.task.download.DownloadCallback;
import com.alibaba.yunpan.bean.YpFile;
import com.alibaba.yunpan.controller.explorer.ExplorerController;
import com.alibaba.yunpan.database.entity.YpFileEntity;

import java.io.File;

final class OpenFileTask extends AsyncTask<Void, Integer, File> {

    final Context context;

    final FragmentManager fragmentManager;

    final YpFile file;

    final DownloadCallback callback;

    /**
     * Set in onPreExecute and read in showResult, both on the main thread, so it is already set
     * when the result arrives.
     */
    private DialogFragment progressDialog;

    OpenFileTask (Context context, FragmentManager fragmentManager,
                  YpFile file, DownloadCallback callback) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.file = file;
        this.callback = callback;
    }

    /**
     * Runs on the worker thread; the cast requires the YpFile to be a YpFileEntity, otherwise it
     * throws ClassCastException.
     */
    protected File loadFile(Void...param) {
        // 加载文件
        return ExplorerController.getInstance().getLocalFile((YpFileEntity) file);
    }

    /**
     * Opens the local file if it exists, otherwise asks to download it.
     */
    protected void showResult(File result) {
        // Dismiss the progress dialog
        progressDialog.dismissAllowingStateLoss();

        // A returned file is opened only if it is still on disk; a null or missing file leads to
        // the download prompt.
        if (result != null && result.exists()) {
            FileOpenHelper.openLocalFile(context, result);
        } else {
            FileOpenHelper.confirmAndDownload(context, fragmentManager, file, callback);
        }
    }

    @Override
    protected File doInBackground(Void... params) {
        return loadFile(params);
    }

    @Override
    protected void onPostExecute(File result) {
        showResult(result);
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialogFragment(this);

        fragmentManager.beginTransaction().add(progressDialog, null).commitAllowingStateLoss();
    }

}
