/*
 * Picks local files by category. createIntent stores the category name and a top tip, and onCreate
 * maps the category to one of three picker fragments, handing each a copy of all intent extras.
 * The fragment is added under the tag "FRAG", which onBackPressed uses to let it handle back
 * first.
 */
package com.alibaba.yunpan.app.activity.explorer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.yunpan.app.activity.BasicSherlockFragmentActivity;
import com.alibaba.yunpan.app.fragment.BasicSherlockFragment;
import com.alibaba.yunpan.app.fragment.explorer.PickAlbumFragment;
import com.alibaba.yunpan.app.fragment.explorer.PickInListFragment;
import com.alibaba.yunpan.app.fragment.explorer.PickLocalFileFragment;
import com.alibaba.yunpan.enums.FileCategory;

public class PickLocalFileActivity extends BasicSherlockFragmentActivity {
	/**
	 * Overwritten in onCreate whenever there is an intent.
	 */
	private FileCategory fileCategory = FileCategory.All;
	private FragmentManager fragmentManager;

	public static Intent createIntent(Context context, FileCategory fileCategory, String TopTip) {
		Intent intent = new Intent(context, PickLocalFileActivity.class);
		// Without a category no extra is written, so onCreate passes null to fromNameIgnoreCase.
		if (fileCategory != null) {
			intent.putExtra("file_category", fileCategory.name());
		}
		intent.putExtra("top_tip", TopTip);
		return intent;
	}

	@Override
	public void onBackPressed() {
		boolean processed = false;
		Fragment fragment = fragmentManager.findFragmentByTag("FRAG");
		if (fragment != null && fragment instanceof BasicSherlockFragment) {
			processed = ((BasicSherlockFragment) fragment).onBackPressed();
		}
		if (!processed) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmentManager = getSupportFragmentManager();
		BasicSherlockFragment fragment = null;
		Intent intent = getIntent();
		if (intent != null) {
			fileCategory = FileCategory.fromNameIgnoreCase(intent.getStringExtra("file_category"));
			// A copy, so the fragment gets its own arguments bundle rather than the intent's.
			Bundle bundle = new Bundle(intent.getExtras());
			switch (fileCategory) {
			case All:
			case Doc:
				fragment = PickLocalFileFragment.newInstance(bundle);
				break;
			case Picture:
			case Video:
				// Picture and Video share the album picker; the flag is true only for Video.
				fragment = PickAlbumFragment.newInstance(bundle, fileCategory == FileCategory.Video);
				break;
			case Audio:
			case App:
				fragment = PickInListFragment.newInstance(bundle);
				break;
			// Any other category adds no fragment, which leaves the content area empty.
			default:
				break;
			}
		}
		if (fragment != null) {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(android.R.id.content, fragment, "FRAG");
			fragmentTransaction.commitAllowingStateLoss();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
