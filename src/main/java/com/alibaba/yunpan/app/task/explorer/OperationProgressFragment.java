/*
 * DialogFragment that shows an indeterminate spinner with a fixed message while a
 * FileOperationTask runs. It has no dismiss handling, so closing it does not stop the operation.
 */
package com.alibaba.yunpan.app.task.explorer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.alibaba.yunpan.R;

public class OperationProgressFragment extends DialogFragment {

    final FileOperationTask owner;
    final String message;

    public OperationProgressFragment() {
        this(null, null);
    }

    /**
     * The message is resolved by FileOperationTask.onPreExecute before this fragment is created.
     */
    OperationProgressFragment(FileOperationTask explorerOperatorTask, String message) {
        owner = explorerOperatorTask;
        this.message = message;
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
        // The dialog is built on the owner's fragment's activity, not on this fragment's own
        // context.
        ProgressDialog pd = new ProgressDialog(owner.fragment.getActivity());
        pd.setMessage(message);
        // Touching outside the dialog does not close it.
        pd.setCanceledOnTouchOutside(false);
        pd.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_circle_large));
        return pd;
    }
}
