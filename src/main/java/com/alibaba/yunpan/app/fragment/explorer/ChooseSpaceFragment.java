/*
 * Space picker in a chooser flow. Tapping a space clones the stored ExplorerParam, points the copy
 * at that space, and swaps a FileChooserFragment into the activity's content on the back stack.
 * This fragment passes itself as the Refreshable, together with the ExplorerMode listener.
 * Back-stack changes restore its own title once the stack is empty, and refresh() pops the top
 * entry. The home button finishes the activity.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentManager.OnBackStackChangedListener;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.yunpan.app.activity.explorer.ExplorerMode;
import com.alibaba.yunpan.bean.explorer.ExplorerParam;
import com.alibaba.yunpan.bean.space.Space;

import org.apache.commons.lang.StringUtils;

public class ChooseSpaceFragment extends BasicSpaceListFragment implements OnBackStackChangedListener, Refreshable {

	private ExplorerParam	explorerParam;
	private FragmentManager	fragmentManager;

	ExplorerMode			chooserListener;
	private ActionBar		actionBar;

	/**
	 * Both values live only in fields, not in the arguments bundle.
	 */
	public static ChooseSpaceFragment newInstance(ExplorerParam explorerParam, ExplorerMode chooserListener) {
		ChooseSpaceFragment fragment = new ChooseSpaceFragment();
		fragment.setExplorerParam(explorerParam);
		fragment.chooserListener = chooserListener;
		return fragment;
	}

	private void updateTitle() {
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		// trimToEmpty turns a null title into an empty one.
		actionBar.setTitle(StringUtils.trimToEmpty(explorerParam.getTitle()));
	}

	public void setExplorerParam(ExplorerParam param) {
		this.explorerParam = param;
	}

	@Override
	protected void openSpace(Space space) {
		try {
			// Works on a clone so the stored param is left as it was for later taps.
			ExplorerParam param = (ExplorerParam) explorerParam.clone();
			param.setSpaceId(space.getSpaceId());
			param.setSpace(space);
			param.setSubtitle(space.getSpaceName());

			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(android.R.id.content, FileChooserFragment.newInstance(param, this, chooserListener),
					"android:support:fragments");
			transaction.addToBackStack(null);
			// Commits even after the activity's state is saved, accepting that the transaction may
			// be lost on restore.
			transaction.commitAllowingStateLoss();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void refresh() {
		if (fragmentManager != null) {
			// Pops the top entry at once; after one openSpace the count goes from 1 to 0, which
			// triggers the title reset below.
			fragmentManager.popBackStackImmediate();
		}
	}

	@Override
	public void onBackStackChanged() {
		if (fragmentManager != null) {
			// Only at an empty back stack is this list showing again, so only then is the title
			// restored.
			if (fragmentManager.getBackStackEntryCount() == 0) {
				updateTitle();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.fragmentManager = getFragmentManager();
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		actionBar = getActionBar();
		// Removing before adding keeps repeated onCreateView calls from registering the listener
		// twice.
		fragmentManager.removeOnBackStackChangedListener(this);
		fragmentManager.addOnBackStackChangedListener(this);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		fragmentManager.removeOnBackStackChangedListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				// Home finishes the whole activity instead of popping back to an earlier chooser.
				activity.finish();
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The title is reset on every resume, since a chooser shown on top may have changed it.
		updateTitle();
	}

}
