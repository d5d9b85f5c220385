/*
 * Asks the user to confirm rejecting one received file. OK hands off to a RejectConfirmListener,
 * which reads this dialog's fragment and file; Cancel just closes it. The dialog is built on the
 * owning fragment's activity.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.alibaba.yunpan.R;
import com.alibaba.yunpan.bean.YpFile;

public class RejectConfirmDialog extends DialogFragment {

    final ReceivedFolderFragment fragment;
    final YpFile file;
    
    /**
     * The public no-argument constructor is needed for framework re-creation and leaves fragment
     * and file null.
     */
    public RejectConfirmDialog() {
        this(null, null);
    }

    RejectConfirmDialog(ReceivedFolderFragment fragment, YpFile file) {
        this.fragment = fragment;
        this.file = file;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A copy restored without its owner closes itself, before any dialog is built.
        if (fragment == null) {
            // With showsDialog off, onCreateDialog is not called, so the null fragment's activity
            // is never read.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(this.fragment.activity)
                .setTitle(R.string.file_reject_confirm_title)
                .setMessage(R.string.file_reject_msg)
                .setPositiveButton(android.R.string.ok,
                        new RejectConfirmListener(this))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // A tap outside no longer closes it; this call leaves the back key as it was.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
	}
}
