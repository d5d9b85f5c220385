/*
 * Shows a progress spinner, which a touch outside does not dismiss, while a CreateShareTask runs;
 * the task creates and shows it, and a copy re-created without a task removes itself.
 */
package com.alibaba.yunpan.controller.share;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.alibaba.yunpan.R;

public class ShareProgressDialog extends DialogFragment {
    /**
     * Only the task constructor sets this, so a null task marks an instance built through the
     * no-argument constructor.
     */
    final CreateShareTask task;

    /**
     * The public no-argument constructor lets the fragment manager re-create the dialog after a
     * configuration change.
     */
    public ShareProgressDialog() {
        this.task = null;
    }

    ShareProgressDialog(CreateShareTask task) {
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
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.share_creating));
        Drawable draw = getResources().getDrawable(R.drawable.progress_circle_large);
        progressDialog.setIndeterminateDrawable(draw);
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }
}
