package com.alibaba.yunpan.app.activity.pref;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.alibaba.yunpan.app.activity.BasicSherlockFragmentActivity;
import com.alibaba.yunpan.app.fragment.pref.SettingsFragment;

/**
 * Settings screen opened from the tabs' menu. It hosts SettingsFragment in the content root.
 */
public class SettingsActivity extends BasicSherlockFragmentActivity {

	public static void start(SherlockFragmentActivity activity) {
		activity.startActivity(new Intent(activity, SettingsActivity.class));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// replace, so a recreated activity swaps the restored fragment instead of stacking a second.
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, SettingsFragment.newInstance()).commit();
	}
}
