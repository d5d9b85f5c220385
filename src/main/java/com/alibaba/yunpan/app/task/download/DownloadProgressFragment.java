/*
 * DialogFragment that shows the download task's own ProgressDialog. Dismissing this fragment
 * cancels the task.
 */
package com.alibaba.yunpan.app.task.download;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class DownloadProgressFragment extends DialogFragment {

    final DownloadFileTask owner;

    public DownloadProgressFragment() {
        this(null);
    }

    DownloadProgressFragment(DownloadFileTask task) {
        owner = task;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A copy restored without its owner closes itself, before any dialog is built.
        if (owner == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Returns the dialog that DownloadFileTask.onPreExecute built, so that dialog must exist
        // before this fragment is added.
        return owner.progressDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Any dismissal cancels the owner, including the dismissal that finishDownload performs on
        // success.
        owner.cancelTask();
        super.onDismiss(dialog);
    }
}
