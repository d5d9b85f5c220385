/*
 * Timer task for one keyword search. run fires on the timer's thread and posts a SearchRunnable to
 * the UI thread, which starts the search.
 */
package com.alibaba.yunpan.app.activity.explorer;

import java.util.TimerTask;

class ContactsSearchTask extends TimerTask {
	final DeliveryDraftActivity draftActivity;
	final String keywords;

	ContactsSearchTask(DeliveryDraftActivity draftActivity, String keywords) {
		this.draftActivity = draftActivity;
		this.keywords = keywords;
	}

	@Override
	public void run() {
		draftActivity.runOnUiThread(new SearchRunnable(this));
	}
}
