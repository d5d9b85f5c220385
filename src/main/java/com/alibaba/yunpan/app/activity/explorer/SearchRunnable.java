/*
 * Runs a contact search on the UI thread. With a network, it shows the loading status and restarts
 * loader 2 with the keywords, which ContactsLoader treats as a search. Without a network, it shows
 * the no-network status.
 */
package com.alibaba.yunpan.app.activity.explorer;

import android.os.Bundle;

import com.alibaba.commons.util.NetworkUtils;
import com.alibaba.yunpan.widget.LoadStatus;

class SearchRunnable implements Runnable {
	final ContactsSearchTask searchTask;

	SearchRunnable(ContactsSearchTask searchTask) {
		this.searchTask = searchTask;
	}

	@Override
	public void run() {
		if (NetworkUtils.isNetworkAvailable(searchTask.draftActivity)) {
			searchTask.draftActivity.statusLayout.setStatus(LoadStatus.LOADING);
			Bundle args = new Bundle();
			args.putString("keywords", searchTask.keywords);
			searchTask.draftActivity.loaderManager.restartLoader(2, args,
					searchTask.draftActivity.loaderCallbacks);
		} else {
			searchTask.draftActivity.statusLayout.setStatus(LoadStatus.NO_NETWORK);
		}
	}
}
