/*
 * Supplies the progress dialog shown while a share's details load. ShareDetaiActivity builds it
 * through the package constructor with itself as owner. The public no-argument constructor leaves
 * the owner null, and onCreate closes such a copy.
 */
package com.alibaba.yunpan.app.activity.share;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.alibaba.yunpan.R;

public class LoadingDialogFragment extends DialogFragment {

	final ShareDetaiActivity activity;

	public LoadingDialogFragment() {
		this(null);
	}

	LoadingDialogFragment(ShareDetaiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A copy restored without its owner closes itself, before any dialog is built.
		if (activity == null) {
			setShowsDialog(false);
			dismissAllowingStateLoss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		// Outside taps do not close it, but as a ProgressDialog it can still be cancelled with the
		// back key.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setIndeterminateDrawable(getResources().getDrawable(
				R.drawable.progress_circle_large));
		dialog.setMessage(getString(R.string.profile_tip_loading));
		return dialog;
	}
}
