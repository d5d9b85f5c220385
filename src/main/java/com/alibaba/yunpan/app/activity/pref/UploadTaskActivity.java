/*
 * Shows the upload task list full screen and goes back when the action bar's home button is
 * pressed. The list fragment is put in the content view in onCreate, and leaving through finish
 * plays a slide-out animation.
 */
package com.alibaba.yunpan.app.activity.pref;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.app.activity.BasicSherlockFragmentActivity;
import com.alibaba.yunpan.app.fragment.upload.UploadTaskListFragment;

public class UploadTaskActivity extends BasicSherlockFragmentActivity {
	public static void start(Context context) {
		context.startActivity(createIntent(context));
	}

	/**
	 * When the caller is not an Activity, such as a service or the application context, Android
	 * requires FLAG_ACTIVITY_NEW_TASK to start an activity. CLEAR_TOP also closes any activities
	 * stacked above an existing UploadTaskActivity in that task instead of adding another one.
	 */
	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, UploadTaskActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}

	@Override
	public void finish() {
		super.finish();

		overridePendingTransition(R.anim.enter_left, R.anim.exit_right);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);

		FragmentManager fm = getSupportFragmentManager();

		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(android.R.id.content,
				UploadTaskListFragment.newInstance());
		transaction.commit();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
