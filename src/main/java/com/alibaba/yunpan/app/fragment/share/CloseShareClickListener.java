/*
 * Handles the OK button of the close-share confirmation: it dismisses the confirmation dialog,
 * then starts a CloseShareTask for the dialog's owning fragment with the single file the dialog
 * holds.
 */
package com.alibaba.yunpan.app.fragment.share;

import android.content.DialogInterface;

import com.alibaba.yunpan.database.entity.SharedFile;

class CloseShareClickListener implements DialogInterface.OnClickListener {
	final CloseShareConfirmDialog dialog;

	CloseShareClickListener(CloseShareConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.dialog.dismissAllowingStateLoss();
		new CloseShareTask(this.dialog.fragment)
				.execute(new SharedFile[] { this.dialog.file });
	}
}
