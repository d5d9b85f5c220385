/*
 * Shows an AlertDialog built from a builder that FileOpenHelper hands in, and outside touches
 * don't close it. When the system recreates the fragment through the public constructor, the
 * builder is null and the fragment removes itself.
 */
package com.alibaba.yunpan.fileopen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public final class AlertDialogFragment extends DialogFragment {
    final AlertDialog.Builder builder;

    /**
     * The framework uses this constructor on restore, which leaves the builder null for onCreate
     * to detect.
     */
    public AlertDialogFragment() {
        this(null);
    }

    AlertDialogFragment(AlertDialog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A copy restored without its builder closes itself, before any dialog is built.
        if (builder == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }
}
