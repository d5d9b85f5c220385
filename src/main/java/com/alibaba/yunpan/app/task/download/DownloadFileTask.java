/*
 * Downloads one remote file into local storage while a modal progress dialog is shown. The work
 * runs in this order: onPreExecute builds the dialog and adds it inside a DialogFragment;
 * doInBackground sets up and runs a DownloadTask that writes to a ".download" temp file;
 * finishDownload then renames or deletes that file. Transfer callbacks arrive through the
 * TransTaskListener methods. They feed progress into the dialog and set the shared failed flag,
 * which finishDownload reads. Cancelling from the dialog routes to cancelTask. AsyncTask then
 * calls onCancelled instead of onPostExecute, so onCancelled does the temp-file cleanup.
 */
package com.alibaba.yunpan.app.task.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.alibaba.commons.util.ErrorInfo;
import com.alibaba.commons.util.NetworkUtils;
import com.alibaba.commons.util.StorageUtils;
import com.alibaba.commons.util.ToastUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.YunPan;
import com.alibaba.yunpan.bean.YpFile;
import com.alibaba.yunpan.controller.AccountController;
import com.alibaba.yunpan.controller.explorer.ExplorerController;
import com.alibaba.yunpan.controller.trans.DownloadTask;
import com.alibaba.yunpan.controller.trans.TransTaskFactory;
import com.alibaba.yunpan.controller.trans.TransTaskInfo;
import com.alibaba.yunpan.controller.trans.TransTaskListener;
import com.alibaba.yunpan.database.entity.YpFileEntity;
import com.alibaba.yunpan.utils.YpFileUtils;
import com.alibaba.yunpan.utils.YunPanLog;

import java.io.File;

/**
 * file downloader
 */
public class DownloadFileTask extends AsyncTask<Void, Integer, Void> implements
        TransTaskListener {

    /**
     * Created in doInBackground. It stays null if setup throws first, so cancelTask has to check
     * it.
     */
    private DownloadTask transTask;
    /**
     * The wrapper that displays progressDialog. It is dismissed in finishDownload.
     */
    private DialogFragment progressFragment;
    /**
     * Set by the background catch, by onTransFailed or by onCancel. finishDownload reads it to
     * choose between deleting the temp file and renaming it to the target.
     */
    private boolean failed = false;

    private FragmentManager fragmentManager;
    private DownloadCallback listener;

    private YpFile file;
    private Context context;

    private long userId;

    /**
     * The download writes here, beside targetFile. Both stay null if setup fails before they are
     * assigned, which is why the cleanup paths null-check tempFile.
     */
    private File tempFile;
    private File targetFile;
    /**
     * Package-visible because DownloadProgressFragment.onCreateDialog returns this instance as its
     * dialog.
     */
    ProgressDialog progressDialog;

    public DownloadFileTask(Context context, FragmentManager fragmentManager,
                            YpFile file, DownloadCallback listener) {
        this.context = context;
        this.fragmentManager = fragmentManager;

        this.file = file;
        this.listener = listener;

        // The user id is read once, at construction. The background work and finishDownload both
        // use this value rather than reading it again later.
        userId = AccountController.getInstance().getUserId();
    }

    /**
     * Stops the transfer first, then cancels this AsyncTask with interruption. Cancelling the
     * AsyncTask makes the framework run onCancelled instead of onPostExecute.
     */
    void cancelTask() {
        if (transTask != null)
            transTask.cancel();
        cancel(true);
    }

    /**
     * Entry point. A missing network or too little storage space for file.getSize() only shows a
     * toast, and no task is created. Otherwise a new task is executed.
     */
    public static void start(Context context, FragmentManager fragmentManager,
                             YpFile file, DownloadCallback listener) {

        if (!NetworkUtils.isNetworkAvailable(YunPan.getInstance())) {
            ToastUtils.showToastRes(YunPan.getInstance(), R.string.common_network_invalid);
        }
        else if (!StorageUtils.hasSpaceAvailable(file.getSize().longValue())) {
            ToastUtils.showToastRes(YunPan.getInstance(), R.string.common_external_storage_no_space);
        } else {
            new DownloadFileTask(context, fragmentManager, file, listener).execute();
        }
    }

    // run in background
    protected Void downloadFile(Void... params) {
        // Any exception during setup or the transfer is caught below and turned into failed =
        // true, so finishDownload takes its delete branch.
        try {
            String accessToken = AccountController.getInstance().getAccessTokenValue();
            TransTaskInfo taskInfo = TransTaskFactory.createFileTaskInfo(file.getSpaceId(), userId,
                    accessToken, file.getFileId(), file.getVersion());

            // set filename for user-friendly
            taskInfo.setFileName(YpFileUtils.getFileName(file));

            // Requires file to be a YpFileEntity. Any other YpFile throws ClassCastException here,
            // which the catch below records as a failure.
            targetFile = ExplorerController.getInstance().getLocalFile((YpFileEntity) file);
            // The temp file sits in the same directory as the target, so the final rename stays
            // inside one directory. For example, "report.pdf" is downloaded as
            // "report.pdf.download".
            tempFile = new File(targetFile.getParentFile(), targetFile.getName() + ".download");

            // set temp file path, remove ".download" after finish
            taskInfo.setLocalFilePath(tempFile.getAbsolutePath());
            // The listener is registered before execute, so progress and error callbacks from the
            // transfer reach this task.
            transTask = new DownloadTask(taskInfo);
            // listen progress
            transTask.addListener(this);
            // start downloading
            transTask.execute();
        }
        catch (Exception e) {
            YunPanLog.errorWithThrowable("DownloadFileInFrontTask", "DownloadFileTask encountered exception!",  e);
            // targetFile and tempFile may still be null at this point, depending on where the
            // exception was thrown.
            failed = true;
        }
        return null;
    }

    /**
     * Called by the transfer, not on the UI thread. publishProgress hands the value to
     * onProgressUpdate on the UI thread. The speed argument is dropped.
     */
    @Override
    public void onProgress(int progress, long speed) {
        publishProgress(progress);
    }

    public void onTransFinished(TransTaskInfo task) {
        // Resets the bar to 0 once the transfer reports it has finished.
        publishProgress(0);
    }

    public void onTransFailed(TransTaskInfo task, ErrorInfo error) {
        YunPanLog.error("DownloadFileInFrontTask", "\u4e0b\u8f7d\u6587\u4ef6\u9519\u8bef\uff1a" + error);
        // Only sets the flag. The cleanup and the cancelled callback happen later, in
        // finishDownload.
        failed = true;
    }

    // run in UI thread
    protected void finishDownload(Void result) {
        // Dismissing the fragment also fires DownloadProgressFragment.onDismiss, which calls
        // cancelTask.
        if (progressFragment != null)
            progressFragment.dismissAllowingStateLoss();

        // Failure branch: removes any partial temp file and reports the download as cancelled, not
        // as an error.
        if (failed) {
            if (tempFile != null && tempFile.exists())
                tempFile.delete();

            if (listener != null)
                listener.onDownloadCancelled(file);
        } else {
            // mark as downloaded
            ExplorerController.getInstance().updateFavourState(userId, file.getSpaceId(), file.getFileId());

            // rename
            if (tempFile.exists())
                tempFile.renameTo(targetFile);

            // Reached even when tempFile does not exist, so the listener can receive a targetFile
            // that was not written by this run.
            if (listener != null)
                listener.onDownloadFinished(file, targetFile);
        }
    }

    // run in UI thread
    protected void updateProgress(Integer... values) {
        // The value is a percentage, because onPreExecute sets the dialog's maximum to 100.
        progressDialog.setProgress(values[0]);
    }

    public void onTransStarted(TransTaskInfo task) {

    }

    public void onTransPaused(TransTaskInfo task) {

    }

    public void onTransBegun(TransTaskInfo task) {

    }

    /**
     * Runs on the UI thread after cancelTask, in place of finishDownload. The partial temp file is
     * deleted here, and any exception from the delete is only printed.
     */
    @Override
    protected void onCancelled() {
        ToastUtils.showToastRes(context, R.string.file_download_canceled);

        try {
            if (tempFile != null && tempFile.exists())
                tempFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only when the task was not cancelled.
     */
    @Override
    protected void onPostExecute(Void result) {
        finishDownload(result);
    }

    @Override
    protected void onPreExecute() {
        // The dialog is built before the fragment is added, because
        // DownloadProgressFragment.onCreateDialog returns this object.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(R.string.file_downloading_title);
        String message = context.getString(R.string.download_waiting, file.getName());
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgressDrawable(context.getResources()
                .getDrawable(R.drawable.progress_horizontal_holo_dark));

        // Matches the 0–100 progress values that onProgress forwards.
        progressDialog.setMax(100);
        progressDialog.setCanceledOnTouchOutside(false);
        // Back and outside touches cannot close the dialog, so the Cancel button is the only way
        // to close it from the dialog itself.
        progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                context.getString(android.R.string.cancel), new CancelDownloadClickListener(this));

        // start fragment in main thread
        progressFragment = new DownloadProgressFragment(this);
        // commitAllowingStateLoss lets the dialog be added even after the host has saved its
        // state.
        fragmentManager.beginTransaction()
                .add(progressFragment, null)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }

    @Override
    protected Void doInBackground(Void... params) {
        return downloadFile(params);
    }

    /**
     * The TransTaskListener callbacks receive untyped data. Each one casts that data to
     * TransTaskInfo and forwards it to the matching onTrans method.
     */
    @Override
    public void onFinish(Object data) {
        onTransFinished((TransTaskInfo) data);
    }

    @Override
    public void onError(Object data, ErrorInfo error) {
        onTransFailed((TransTaskInfo) data, error);
    }

    @Override
    public void onStart(Object data) {
        onTransStarted((TransTaskInfo) data);
    }

    @Override
    public void onPause(Object data) {
        onTransPaused((TransTaskInfo) data);
    }

    /**
     * A cancelled transfer counts as a failure, so if onPostExecute still runs, finishDownload
     * deletes the temp file.
     */
    @Override
    public void onCancel(Object data) {
        failed = true;
    }
}
