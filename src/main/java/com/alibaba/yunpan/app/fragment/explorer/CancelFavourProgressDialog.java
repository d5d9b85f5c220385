package com.alibaba.yunpan.app.fragment.explorer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.alibaba.yunpan.R;

class CancelFavourProgressDialog extends DialogFragment {
    final CancelFavourTask task;

    CancelFavourProgressDialog(CancelFavourTask task) {
        this.task = task;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Cannot be dismissed by touching outside. Uses the task fragment's activity.
        ProgressDialog proDialog = new ProgressDialog(task.fragment.activity);
        proDialog.setMessage(getString(R.string.canceling_favour));
        proDialog.setCanceledOnTouchOutside(false);
        proDialog.setIndeterminateDrawable(getResources().getDrawable(
                R.drawable.progress_circle_large));
        return proDialog;
    }
}
