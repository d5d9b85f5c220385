package com.alibaba.yunpan.app.activity.explorer;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.alibaba.yunpan.R;

/**
 * Holds the task only to use its activity as the dialog context.
 */
class SendProgressDialogFragment extends DialogFragment {
	final SendDeliveryTask task;

	SendProgressDialogFragment(SendDeliveryTask task) {
		this.task = task;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(task.draftActivity);
		dialog.setMessage(getString(R.string.delivery_draft_file_sending));
		// Touches outside do not close it. The task dismisses it when the result arrives.
		dialog.setCanceledOnTouchOutside(false);
		Resources resources = getResources();
		final Drawable drawable = resources.getDrawable(R.drawable.progress_circle_large);
		dialog.setIndeterminateDrawable(drawable);
		return dialog;
	}
}
