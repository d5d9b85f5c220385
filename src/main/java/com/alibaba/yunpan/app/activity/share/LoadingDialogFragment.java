package com.alibaba.yunpan.app.activity.share;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.alibaba.yunpan.R;

/**
 * Spinner dialog shown while ShareDetaiActivity loads the detail.
 */
class LoadingDialogFragment extends DialogFragment {

	final ShareDetaiActivity activity;

	LoadingDialogFragment(ShareDetaiActivity activity) {
		this.activity = activity;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		// Outside taps do not close it; onLoadFinished dismisses it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setIndeterminateDrawable(getResources().getDrawable(
				R.drawable.progress_circle_large));
		dialog.setMessage(getString(R.string.profile_tip_loading));
		return dialog;
	}
}
