/*
 * Asks the user to confirm closing one share. The OK button hands this dialog to
 * CloseShareClickListener, which reads its fragment and file fields to start the close; Cancel
 * only dismisses.
 */
package com.alibaba.yunpan.app.fragment.share;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.alibaba.yunpan.R;
import com.alibaba.yunpan.database.entity.SharedFile;

public class CloseShareConfirmDialog extends DialogFragment {
	final SharedFilesFragment fragment;
	final SharedFile file;

	/**
	 * The framework recreates the dialog through this public constructor, which leaves both fields
	 * null; onCreate then treats such a copy as orphaned.
	 */
	public CloseShareConfirmDialog() {
		this(null, null);
	}

	CloseShareConfirmDialog(SharedFilesFragment fragment, SharedFile file) {
		this.fragment = fragment;
		this.file = file;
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
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.share_close_title)
				.setMessage(R.string.share_close_title_msg)
				.setPositiveButton(android.R.string.ok,
						new CloseShareClickListener(this))
				.setNegativeButton(android.R.string.cancel, null).create();
	}
}
