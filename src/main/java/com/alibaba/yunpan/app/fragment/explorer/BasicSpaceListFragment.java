/*
 * Base for screens that list the user's spaces as expandable groups. Data comes from two
 * BasicSpaceListLoader instances: id 14 on every load, and id 13 only when a refresh is forced or
 * EntranceFolderTracker reports staleness, provided the network is up. Each finished load refills
 * the shared spaceGroups list behind SpaceGroupAdapter, sets the status view and expands every
 * group. A result from loader 13 also marks the data refreshed. Child clicks on views tagged with
 * a Space go to the subclass's openSpace.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.alibaba.commons.util.NetworkUtils;
import com.alibaba.commons.util.ToastUtils;
import com.alibaba.commons.util.ViewUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.app.fragment.BasicSherlockFragment;
import com.alibaba.yunpan.app.fragment.upload.GroupClickListener;
import com.alibaba.yunpan.bean.space.Space;
import com.alibaba.yunpan.bean.space.SpaceGroup;
import com.alibaba.yunpan.bean.space.SpaceType;
import com.alibaba.yunpan.controller.AccountController;
import com.alibaba.yunpan.controller.space.SpaceManager;
import com.alibaba.yunpan.widget.LoadStatus;
import com.alibaba.yunpan.widget.StatusLayout;
import com.alibaba.yunpan.widget.adapter.explorer.SpaceGroupAdapter;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ScrollYDelegate;

/**
 * 空间列表
 */
public abstract class BasicSpaceListFragment extends BasicSherlockFragment implements LoaderCallbacks<Object>, OnChildClickListener,
		OnRefreshListener {

	protected SherlockFragmentActivity	activity;
	protected LoaderManager				loaderManager;
	protected AccountController			userController;
	protected SpaceManager				spaceController;
	protected ExpandableListView		listView;
	protected StatusLayout				statusLayout;
	protected PullToRefreshLayout		pullToRefreshLayout;
	protected SpaceGroupAdapter			adapter;

	/**
	 * The same list instance is handed to the adapter in onCreateView, so it is cleared and
	 * refilled in place, never replaced.
	 */
	protected List<SpaceGroup>			spaceGroups			= new ArrayList<SpaceGroup>();
	/**
	 * Decides in loadSpaces whether loader 13 must run; only loader 13's results mark it
	 * refreshed.
	 */
	protected EntranceFolderTracker		loadState;

	/**
	 * Read once in onCreateView, so setShowGroups must be called before the view is built.
	 */
	protected boolean					showGroups			= true;										// 是否显示分组

	protected SpaceType[]				spaceTypes			= null;									// 只显示某个类型的空间列表

	/**
	 * Filled from the current user id in onCreate, the same id createExplorerParam uses to find
	 * the personal space.
	 */
	protected long						defaultSpaceId;												// 我的云盘Id

	/** 保存列表滚动的索引和偏移值 **/
	protected int[]						listScrollState		= null;

	/**
	 * Runs for every finished load. Null data sets FAILED and keeps the previous groups, and an
	 * empty list sets NO_RESULT. The pull indicator is stopped either way.
	 */
	protected void showSpaceGroups(List<SpaceGroup> groupList) {
		pullToRefreshLayout.setRefreshComplete();
		// Subclasses see the raw result, null included, before the shared list changes.
		onGroupsLoaded(groupList);
		if (groupList != null) {
			// 避免重复加载数据
			spaceGroups.clear();
			spaceGroups.addAll(groupList);
			if (groupList.isEmpty()) {
				statusLayout.setStatus(LoadStatus.NO_RESULT);
			} else {
				statusLayout.setStatus(LoadStatus.FINISH);
			}
		} else {
			statusLayout.setStatus(LoadStatus.FAILED);
		}
		// The adapter is notified and the groups are expanded even after a failure.
		adapter.notifyDataSetChanged();
		expandAllGroups();
	}

	/**
	 * 是否显示空间分组
	 * 
	 * @param showGroups
	 */
	public void setShowGroups(boolean showGroups) {
		this.showGroups = showGroups;
	}

	/**
	 * 只显示某个类型的空间列表
	 * 
	 * @param spaceTypes
	 */
	public void setSpaceTypes(SpaceType... spaceTypes) {
		this.spaceTypes = spaceTypes;
	}

	protected void onGroupsLoaded(List<SpaceGroup> groups) {
	}

	/**
	 * Always sets LOADING and restarts loader 14. Without network, a forced refresh shows a toast
	 * and the status drops to FINISH.
	 */
	protected void loadSpaces(boolean forceRefresh) {
		statusLayout.setStatus(LoadStatus.LOADING);
		loaderManager.restartLoader(14, null, this);

		// For example, onResume passes false, so the network load runs only when stale, while a
		// pull passes true and always tries it.
		if (forceRefresh || loadState.isStale(null)) {
			// 无网络
			if (!NetworkUtils.isNetworkAvailable(activity)) {
				if (forceRefresh) {
					ToastUtils.showToastRes(activity, R.string.common_network_invalid);
				}
				statusLayout.setStatus(LoadStatus.FINISH);
			} else {
				// 从网络加载
				loaderManager.restartLoader(13, null, this);
			}
		}
	}

	protected void expandAllGroups() {
		// getGroupCount is read on each pass, so every group the adapter reports gets expanded.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listView.expandGroup(i);
		}
	}

	/**
	 * 打开某个空间
	 * 
	 * @param space
	 */
	protected abstract void openSpace(Space space);

	@Override
	public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
		Object target = view.getTag();
		// Only children tagged with a Space open anything, and the click is never consumed since
		// false is returned.
		if (target != null && target instanceof Space) {
			Space space = (Space) target;
			openSpace(space);
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getSherlockActivity();
		loadState = new EntranceFolderTracker();

		loaderManager = getLoaderManager();
		userController = AccountController.getInstance();
		spaceController = SpaceManager.getInstance();
		defaultSpaceId = userController.getUserId();
	}

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		// Both loader ids build a BasicSpaceListLoader, which receives the id.
		return new BasicSpaceListLoader(this, activity, id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_basic_entrance_folders, container, false);

		pullToRefreshLayout = (PullToRefreshLayout) ViewUtils.findViewInView(rootView, R.id.ptr_layout);
		ActionBarPullToRefresh.from(activity).useViewDelegate(StatusLayout.class, new ScrollYDelegate()).allChildrenArePullable()
				.listener(this).setup(pullToRefreshLayout);
		statusLayout = (StatusLayout) rootView.findViewById(R.id.lyt_status);
		statusLayout.setNoResultTip(getString(R.string.no_tribe));

		listView = (ExpandableListView) ViewUtils.findViewInView(rootView, R.id.lv_entrance_list);
		// Null indicators hide the default expand arrows for groups and children.
		listView.setGroupIndicator(null);
		listView.setChildIndicator(null);
		listView.setOnGroupClickListener(new GroupClickListener(this));
		adapter = new SpaceGroupAdapter(activity, spaceGroups);
		adapter.setShowGroups(showGroups);
		listView.setAdapter(adapter);
		listView.setOnChildClickListener(this);
		listView.setEmptyView(statusLayout);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both loaders are torn down with the fragment.
		loaderManager.destroyLoader(14);
		loaderManager.destroyLoader(13);
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {
		// Only loader 13 marks the tracker, so results from loader 14 alone leave the next
		// loadSpaces call seeing stale data.
		if (loader.getId() == 13) {
			loadState.markRefreshed(null);
		}
		// The unchecked cast expects a List<SpaceGroup> or null from either loader.
		showSpaceGroups((List<SpaceGroup>) data);
	}

	@Override
	public void onLoaderReset(Loader<Object> loader) {
	}

	@Override
	public void onPause() {
		super.onPause();
		/** 保存滚动位置 **/
		listScrollState = ViewUtils.getScrollPosition(listView);
	}

	@Override
	public void onRefreshStarted(View view) {
		loadSpaces(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (listScrollState != null) {
			// The scroll position is reapplied before the reload below starts.
			ViewUtils.restoreScrollPosition(listView, listScrollState[0], listScrollState[1]);
		}
		loadSpaces(false);
	}

}
