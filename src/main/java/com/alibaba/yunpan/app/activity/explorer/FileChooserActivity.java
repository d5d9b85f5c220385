/*
 * Hosts a file chooser driven by its launching intent. initFragment shows either a space-selection
 * fragment or the file chooser fragment, built from an ExplorerParam and an ExplorerMode name.
 * onCreate checks the intent and sets up the action bar first, and onNewIntent rebuilds the
 * fragment from a new intent. Back presses reach the shown fragment first, found through its tag.
 */
package com.alibaba.yunpan.app.activity.explorer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.alibaba.commons.util.ToastUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.app.activity.BasicSherlockFragmentActivity;
import com.alibaba.yunpan.app.fragment.BackPressHandler;
import com.alibaba.yunpan.app.fragment.BasicSherlockFragment;
import com.alibaba.yunpan.app.fragment.explorer.ChooseSpaceFragment;
import com.alibaba.yunpan.app.fragment.explorer.FileChooserFragment;
import com.alibaba.yunpan.bean.explorer.ExplorerParam;

public class FileChooserActivity extends BasicSherlockFragmentActivity {
	private boolean needSelectSpace = false; // 是否需要先选择空间
	private ActionBar actionBar;
	private FragmentManager fragmentManager;

	public static Intent createIntent(Context context, ExplorerParam explorerParam, ExplorerMode forWhichFunc) {
		Intent intent = new Intent(context, FileChooserActivity.class);
		intent.putExtra("param", explorerParam);
		// Stored by name; initFragment turns it back into a mode with ExplorerMode.fromName.
		intent.putExtra("for_which_func", forWhichFunc.name());
		return intent;
	}

	public static Intent withSelectSpace(Intent intent) {
		intent.putExtra("need_select_space", true);
		return intent;
	}

	private void initFragment() {
		Intent intent = getIntent();
		needSelectSpace = intent.getBooleanExtra("need_select_space", false);
		// Can be null when the intent carried only the select-space flag, because onCreate accepts
		// either extra.
		ExplorerParam param = intent.getParcelableExtra("param");
		ExplorerMode mode = ExplorerMode.fromName(intent.getStringExtra("for_which_func"));
		BasicSherlockFragment fragment;
		if (needSelectSpace) {
			fragment = ChooseSpaceFragment.newInstance(param, mode);
		} else {
			fragment = FileChooserFragment.newInstance(param, null, mode);
		}
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Uses replace, so a rebuild from onNewIntent drops the previous fragment. onBackPressed
		// finds the fragment by this same tag.
		fragmentTransaction.replace(android.R.id.content, fragment, "android:support:fragments");
		// Commits even after the activity state was saved, instead of throwing; such a change can
		// be lost if the activity is later restored.
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	public void onBackPressed() {
		Fragment fragment = fragmentManager.findFragmentByTag("android:support:fragments");
		boolean backHandled = false;
		if (fragment != null && fragment instanceof BackPressHandler) {
			backHandled = ((BackPressHandler) fragment).onBackPressed();
		}
		// Reached when the fragment returned false or is not a BackPressHandler, so the default
		// back handling applies.
		if (!backHandled) {
			super.onBackPressed();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Either extra is enough. With neither, the screen cannot decide what to show, so it shows
		// a toast and closes.
		if (intent == null || (!intent.hasExtra("param") && !intent.hasExtra("need_select_space"))) {
			ToastUtils.showToastRes(this, R.string.common_miss_param);
			finish();
		} else {
			actionBar = getSupportActionBar();
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
			actionBar.setDisplayHomeAsUpEnabled(true);
			fragmentManager = getSupportFragmentManager();
			initFragment();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		initFragment();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
