package com.alibaba.yunpan.app.activity.explorer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.alibaba.yunpan.R;

/**
 * Holds the task that shows it; the dialog uses the hosting activity as its context.
 */
public class SendProgressDialogFragment extends DialogFragment {
	final SendDeliveryTask task;

	public SendProgressDialogFragment() {
		this.task = null;
	}

	SendProgressDialogFragment(SendDeliveryTask task) {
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
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(getString(R.string.delivery_draft_file_sending));
		// Touches outside do not close it. The task dismisses it when the result arrives.
		dialog.setCanceledOnTouchOutside(false);
		Resources resources = getResources();
		final Drawable drawable = resources.getDrawable(R.drawable.progress_circle_large);
		dialog.setIndeterminateDrawable(drawable);
		return dialog;
	}
}
