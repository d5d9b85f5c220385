/*
 * Hosts one of four profile screens, picked by an int code that the static start methods put in
 * the launch intent. Each start method builds its intent through createIntent. onCreate reads the
 * code back, creates the matching fragment and puts it in place of the activity's content view, so
 * the activity has no layout of its own. Leaving plays the same slide-out animation as the
 * feedback and upload screens.
 */
package com.alibaba.yunpan.app.activity.pref;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.yunpan.R;
import com.alibaba.yunpan.app.activity.BasicSherlockFragmentActivity;
import com.alibaba.yunpan.app.fragment.BasicSherlockFragment;
import com.alibaba.yunpan.app.fragment.pref.AboutYunPanFragment;
import com.alibaba.yunpan.app.fragment.pref.RecommandFragment;
import com.alibaba.yunpan.app.fragment.pref.SpaceCapacityFragment;
import com.alibaba.yunpan.app.fragment.share.SharedFilesFragment;

public class ProfileDetailActivity extends BasicSherlockFragmentActivity {

	private static final String SHOW_WHAT = "SHOW_WHAT";

	/**
	 * The four codes run from 1 to 4, each one more than the one before, so PROFILE_SHARED_FILES
	 * is 1 + 1 + 1 = 3; 0 is left over for an intent without the extra.
	 */
	private static final int PROFILE_RECOMMEND = 1;

	private static final int PROFILE_SPACE_CAPACITY = PROFILE_RECOMMEND + 1;

	private static final int PROFILE_SHARED_FILES = PROFILE_SPACE_CAPACITY + 1;

	private static final int PROFILE_ABOUT_YUNPAN = PROFILE_SHARED_FILES + 1;

	/**
	 * Kept as a field, but only read inside onCreate.
	 */
	private int showWhat;

	private static Intent createIntent(Context context, int showWhat) {
		Intent intent = new Intent(context, ProfileDetailActivity.class);
		intent.putExtra(SHOW_WHAT, showWhat);
		return intent;
	}

	public static void startSharedFiles(Context context) {
		Intent intent = createIntent(context, PROFILE_SHARED_FILES);
		context.startActivity(intent);
	}

	public static void startSpaceCapacity(Context context) {
		Intent intent = createIntent(context, PROFILE_SPACE_CAPACITY);
		context.startActivity(intent);
	}

	public static void startRecommend(Context context) {
		Intent intent = createIntent(context, PROFILE_RECOMMEND);
		context.startActivity(intent);
	}

	public static void startAboutYunPan(Context context) {
		Intent intent = createIntent(context, PROFILE_ABOUT_YUNPAN);
		context.startActivity(intent);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.enter_left, R.anim.exit_right);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing extra gives 0, which matches none of the cases below.
		showWhat = getIntent().getIntExtra(SHOW_WHAT, 0);

		BasicSherlockFragment myFragment = null;
		switch (showWhat) {
		case PROFILE_ABOUT_YUNPAN:
			myFragment = AboutYunPanFragment.newInstance();
			break;
		case PROFILE_RECOMMEND:
			myFragment = RecommandFragment.newInstance();
			break;
		case PROFILE_SHARED_FILES:
			myFragment = SharedFilesFragment.newInstance();
			break;
		case PROFILE_SPACE_CAPACITY:
			myFragment = SpaceCapacityFragment.newInstance();
			break;
		default:
			break;
		}

		// Uses replace rather than add, so any fragment already in the content container is
		// swapped out.
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(android.R.id.content, myFragment);
		transaction.commit();
	}
}
