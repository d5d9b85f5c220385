/*
 * Shows an indeterminate opening progress dialog for an ImageViewFragment; cancelling it cancels
 * that fragment's task.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.alibaba.yunpan.R;

public class ImageViewProgressDialog extends DialogFragment {
    final ImageViewFragment fragment;

    /**
     * The public no-argument form is what the framework uses when it recreates the dialog, and it
     * leaves the owner null.
     */
    public ImageViewProgressDialog() {
        this(null);
    }

    ImageViewProgressDialog(ImageViewFragment _star) {
        fragment = _star;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A copy restored without its owner closes itself, before any dialog is built.
        if (fragment == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ProgressDialog dialog = new ProgressDialog(fragment.activity);
        dialog.setMessage(getString(R.string.dialog_msg_opening));
        // Touches outside are ignored, so only an explicit cancel reaches the cancel listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_circle_large));
        // The listener reaches the fragment through this dialog's field, so the owner must be set.
        dialog.setOnCancelListener(new ImageViewProgressCancelListener(this));
        return dialog;
    }
}
