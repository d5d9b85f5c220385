/*
 * Shows a confirmation prompt for closing one demo session, and its confirm button is handled by
 * CloseSessionClickListener. The listener and its callback later read the owner fragment, the
 * session id and the list position stored here. The no-argument constructor leaves all three
 * empty, and onCreate reacts to that.
 */
package com.alibaba.yunpan.app.fragment.demo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.alibaba.yunpan.R;

public class CloseDemoSessionDialog extends DialogFragment {

	/**
	 * Set only through the package-private constructor; the no-argument path leaves them null,
	 * null and 0.
	 */
	final DemoSessionsFragment	sessionsFragment;
	final String				sessionId;
	final int					position;

	public CloseDemoSessionDialog() {
		this(null, null, 0);
	}

	CloseDemoSessionDialog(DemoSessionsFragment sessionsFragment, String sessionId, int position) {
		this.sessionsFragment = sessionsFragment;
		this.sessionId = sessionId;
		this.position = position;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A copy restored without its owner closes itself, before any dialog is built.
		if (sessionsFragment == null) {
			setShowsDialog(false);
			dismissAllowingStateLoss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Reached only when sessionsFragment is non-null, since onCreate turns dialog display off
		// otherwise; the cancel button has no listener, so it just dismisses.
		return new AlertDialog.Builder(sessionsFragment.activity).setTitle(R.string.demo_close_demo_session)
				.setMessage(R.string.demo_close_demo_session_prompt).setPositiveButton(R.string.demo_close, new CloseSessionClickListener(this))
				.setNegativeButton(android.R.string.cancel, null).create();
	}
}
