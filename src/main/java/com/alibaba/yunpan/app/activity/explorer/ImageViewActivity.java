/*
 * Full-screen image viewer host. Callers start it either with space, folder and focus ids, or with
 * a list of files plus a focus id. onCreate passes all intent extras to ImageViewFragment, which
 * reads whichever set is present. The activity itself only sets the action bar, a black background
 * and the home action.
 */
package com.alibaba.yunpan.app.activity.explorer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.yunpan.app.activity.BasicSherlockFragmentActivity;
import com.alibaba.yunpan.app.fragment.explorer.ImageViewFragment;
import com.alibaba.yunpan.bean.YpFile;
import com.alibaba.yunpan.utils.YpFileUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageViewActivity extends BasicSherlockFragmentActivity {

	/**
	 * Keeps only entries that are non-null, not directories and have an image extension, in their
	 * original order. A null input gives null, and an empty input gives an empty list. For
	 * example, a folder plus two files, one of which has an image extension, reduce to that one
	 * file.
	 */
	protected static ArrayList<Parcelable> getImageFiles(List<YpFile> listFromIntent) {
		ArrayList<Parcelable> listToUse = null;
		if (listFromIntent != null) {
			listToUse = new ArrayList<Parcelable>();
			for (YpFile ypFile : listFromIntent) {
				if (ypFile != null && !ypFile.isDir() && YpFileUtils.isImageExtension(ypFile.getExtension())) {
					listToUse.add(ypFile);
				}
			}
		}
		return listToUse;
	}

	public static void startWithIds(Context context, long spaceId, long folderId, long focusFileId) {
		Intent intent = new Intent(context, ImageViewActivity.class);
		intent.putExtra("SPACEID", spaceId);
		intent.putExtra("FOLDERID", folderId);
		intent.putExtra("FOCUSID", focusFileId);
		context.startActivity(intent);
	}

	public static void startWithFiles(Context context, List<YpFile> dataList, long focusFileId) {
		Intent intent = new Intent(context, ImageViewActivity.class);
		ArrayList<Parcelable> toUse = getImageFiles(dataList);
		intent.putParcelableArrayListExtra("FILELIST", toUse);
		// The focus id is stored as given, even if that file was filtered out above.
		intent.putExtra("FOCUSID", focusFileId);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);

		ViewGroup frameLayout = (ViewGroup) findViewById(android.R.id.content);
		// Opaque black behind the images (ARGB 0xFF000000).
		frameLayout.setBackgroundColor(0xFF000000);

		Intent intent = getIntent();
		ImageViewFragment fragment = ImageViewFragment.newInstance(intent.getExtras());
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(android.R.id.content, fragment);
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
		// Up finishes the activity, but the item is still passed to the superclass, and its return
		// value is the one returned.
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
