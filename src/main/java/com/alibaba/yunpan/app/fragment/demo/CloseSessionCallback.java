/*
 * On a successful close-session response, removes the entry at the dialog's stored position from
 * the shared DemoData session list and from the owner fragment's adapter, then redraws the list.
 */
package com.alibaba.yunpan.app.fragment.demo;

import android.content.Context;

import com.alibaba.yunpan.bean.demo.Demo;
import com.alibaba.yunpan.bean.demo.DemoData;
import com.alibaba.yunpan.controller.callback.DemoCallback;

class CloseSessionCallback extends DemoCallback {

	final CloseSessionClickListener	listener;

	CloseSessionCallback(CloseSessionClickListener listener, Context context) {
		super(context);
		this.listener = listener;
	}

	@Override
	public void onDemoResult(Demo demo) {
		// Both removals use the same index, so the data list and the adapter must hold sessions in
		// the same order.
		DemoData.demo.getDemoSessions().remove(listener.dialog.position);
		listener.dialog.sessionsFragment.sessionAdapter.removeItem(listener.dialog.position);
		listener.dialog.sessionsFragment.sessionAdapter.notifyDataSetChanged();
	}
}
