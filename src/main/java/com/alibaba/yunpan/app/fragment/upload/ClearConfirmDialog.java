/*
 * Asks the user to confirm cancelling the current user's uploads, and keeps the owning list
 * fragment so the OK button's ClearConfirmListener can reach its upload service and user id.
 */
package com.alibaba.yunpan.app.fragment.upload;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.alibaba.yunpan.R;

public class ClearConfirmDialog extends DialogFragment {
    final UploadTaskListFragment fragment;

    /**
     * The framework recreates fragments through this public no-argument constructor, so a restored
     * instance carries no owner.
     */
    public ClearConfirmDialog() {
        this(null);
    }

    ClearConfirmDialog(UploadTaskListFragment fragment) {
        this.fragment = fragment;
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
        // OK goes to ClearConfirmListener, which reads this dialog's fragment; Cancel has no
        // listener and only closes the dialog.
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.upload_lst_clear_title)
                .setMessage(R.string.upload_lst_clear_message)
                .setPositiveButton(android.R.string.ok, new ClearConfirmListener(this))
                .setNegativeButton(android.R.string.cancel, null).create();
    }
}
