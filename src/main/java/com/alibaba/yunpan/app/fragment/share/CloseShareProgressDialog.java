/*
 * Shows an indeterminate progress dialog while a CloseShareTask runs. The task creates it in
 * onPreExecute, and showResult dismisses it through the fragment's progressDialog field.
 */
package com.alibaba.yunpan.app.fragment.share;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.alibaba.yunpan.R;

public class CloseShareProgressDialog extends DialogFragment {
	final CloseShareTask task;

	public CloseShareProgressDialog() {
		this.task = null;
	}

	CloseShareProgressDialog(CloseShareTask task) {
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
		// Builds on the task's fragment activity rather than getActivity(), so it needs a non-null
		// task; onCreate turns off dialog display when the task is null.
		ProgressDialog dialog = new ProgressDialog(this.task.fragment.activity);
		dialog.setMessage(getString(R.string.share_closing));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_circle_large));
		return dialog;
	}
}
