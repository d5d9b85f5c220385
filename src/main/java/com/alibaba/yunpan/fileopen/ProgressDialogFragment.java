/*
 * Shows a spinner dialog that outside touches don't close while an OpenFileTask looks for a local
 * file. The task supplies the context and dismisses the fragment.
 */
package com.alibaba.yunpan.fileopen;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.alibaba.yunpan.R;

public class ProgressDialogFragment extends DialogFragment {

    final OpenFileTask task;

    /**
     * The framework calls this when recreating the fragment, leaving task null; onCreate then
     * turns the dialog off, so onCreateDialog, which reads task.context, never runs.
     */
    public ProgressDialogFragment() {
        this(null);
    }

    ProgressDialogFragment(OpenFileTask task) {
        this.task = task;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A copy restored without its task closes itself, before any dialog is built.
        if (task == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog progressDialog = new ProgressDialog(task.context);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_circle_large));
        progressDialog.setMessage(task.context.getString(R.string.open_file_prg_dialog_msg));
        return progressDialog;
    }
}
