/*
 * Handles the confirm button of the close-session dialog by writing the action and session id into
 * the shared DemoData.demo object. It then sends that object through a DemoRequest whose
 * CloseSessionCallback updates the list on success.
 */
package com.alibaba.yunpan.app.fragment.demo;

import android.content.DialogInterface;

import com.alibaba.yunpan.bean.demo.DemoData;
import com.alibaba.yunpan.controller.demo.DemoRequest;

class CloseSessionClickListener implements DialogInterface.OnClickListener {

	final CloseDemoSessionDialog	dialog;

	CloseSessionClickListener(CloseDemoSessionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The shared demo object is changed in place, so this action and session id stay set on it
		// after the request.
		DemoData.demo.setAction("forceCloseDemoSession");
		// this.dialog is the owning fragment; the dialog parameter of onClick shadows its name.
		DemoData.demo.setSessionId(this.dialog.sessionId);
		DemoRequest controller = new DemoRequest(this.dialog.getActivity());
		CloseSessionCallback callback = new CloseSessionCallback(this, this.dialog.getActivity());
		controller.sendDemo(DemoData.demo.getSpaceId(), DemoData.demo, callback);
	}

}
