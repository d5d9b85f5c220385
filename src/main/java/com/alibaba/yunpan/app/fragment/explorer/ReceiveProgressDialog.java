/*
 * Shows a progress dialog while a ReceiveRejectTask runs, with a receiving or rejecting message
 * chosen from the task's action. The task also supplies the activity that hosts the dialog. A
 * touch outside does not dismiss it, and the task itself dismisses it when done.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.alibaba.yunpan.R;

public class ReceiveProgressDialog extends DialogFragment {

    final ReceiveRejectTask task;

    /**
     * Fragments need a public no-argument constructor for framework re-creation; this one leaves
     * task null.
     */
    public ReceiveProgressDialog() {
        this(null);
    }

    ReceiveProgressDialog(ReceiveRejectTask task) {
        this.task = task;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A copy restored without its task closes itself, before any dialog is built.
        if (task == null) {
            // With showsDialog off, onCreateDialog is not called, so the null task is never read.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String message;
        // The task constructor limits the action to receive or reject, so any other value here
        // means reject.
        if (task.action == ReceiveRejectTask.ACTION_RECEIVE) {
            message = getString(R.string.file_receive_receiving);
        } else {
            message = getString(R.string.file_receive_rejecting);
        }

        ProgressDialog dialog = new ProgressDialog(task.fragment.activity);
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setIndeterminateDrawable(this.getResources().getDrawable(
            R.drawable.progress_circle_large));
        return dialog;
    }
}
