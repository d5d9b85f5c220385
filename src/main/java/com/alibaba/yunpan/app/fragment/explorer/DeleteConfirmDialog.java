/*
 * Asks the user to confirm deleting a list of files; on OK, DeleteConfirmClickListener reads the
 * owning fragment and the file list from this dialog's fields.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.alibaba.yunpan.R;

import java.util.List;

public class DeleteConfirmDialog extends DialogFragment {

    final ExplorerFragment fragment;
    final String message;
    final List files;

    /**
     * The framework recreates dialog fragments through a public no-argument constructor; such an
     * instance has all three fields null.
     */
    public DeleteConfirmDialog() {
        this(null, null, null);
    }

    DeleteConfirmDialog(ExplorerFragment fragment, String message, List files) {
        this.fragment = fragment;
        this.message = message;
        this.files = files;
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
        // fragment.activity is dereferenced here, which is why onCreate turns dialog display off
        // when fragment is null.
        AlertDialog dialog = new AlertDialog.Builder(fragment.activity)
                .setTitle(R.string.file_delete_confirm_title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DeleteConfirmClickListener(this))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // Taps outside do not dismiss the dialog; Cancel has no listener and only closes it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

}
