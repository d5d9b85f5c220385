/*
 * Progress dialog shown while a CancelFavourTask runs. It holds the task it was created for and
 * shows an indeterminate spinner with a cancelling message. CancelFavourTask creates and shows it,
 * then dismisses it when the work ends.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.alibaba.yunpan.R;

public class CancelFavourProgressDialog extends DialogFragment {
    final CancelFavourTask task;

    /**
     * No-argument constructor used when the framework re-creates the fragment; the task stays
     * null, which onCreate treats as the signal to dismiss.
     */
    public CancelFavourProgressDialog() {
        this.task = null;
    }

    /**
     * Called from CancelFavourTask.onPreExecute, which passes the task itself.
     */
    CancelFavourProgressDialog(CancelFavourTask task) {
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
        // Cannot be dismissed by touching outside. Uses the hosting activity.
        ProgressDialog proDialog = new ProgressDialog(getActivity());
        proDialog.setMessage(getString(R.string.canceling_favour));
        proDialog.setCanceledOnTouchOutside(false);
        proDialog.setIndeterminateDrawable(getResources().getDrawable(
                R.drawable.progress_circle_large));
        return proDialog;
    }
}
