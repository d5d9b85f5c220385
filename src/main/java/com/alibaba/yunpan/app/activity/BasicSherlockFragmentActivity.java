/*
 * Base activity for subclasses: on creation it calls StoreUtils.ad and
 * ActivityTracker.requireLogin, and it reports every resume, pause and destroy to ActivityTracker.
 * Subclasses that override these callbacks must call super to keep that reporting.
 */
package com.alibaba.yunpan.app.activity;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.alibaba.yunpan.fileopen.ActivityTracker;
import com.alibaba.yunpan.utils.StoreUtils;

public abstract class BasicSherlockFragmentActivity extends
		SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StoreUtils.ad(this);
		if (!ActivityTracker.requireLogin(this)) {
			return;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityTracker.destroyPage(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ActivityTracker.leavePage(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityTracker.enterPage(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
