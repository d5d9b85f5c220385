package com.alibaba.yunpan.fileopen;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Hosts a prepared builder so the FragmentManager manages the dialog.
 */
final class AlertDialogFragment extends DialogFragment {
    final AlertDialog.Builder builder;

    AlertDialogFragment(AlertDialog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog alertDialog = builder.create();
        // Outside touches do not close it; only the buttons or back do.
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }
}
