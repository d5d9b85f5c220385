/*
 * Shows the current user's shared files, with pull-to-refresh and a per-file menu to copy a share
 * link or close the share. onResume loads the local list with loader 8002. onLoadFinished then
 * asks ShareRefreshCallback whether a refresh is due and, if it is, restarts with loader 8003,
 * which calls refreshShares before querying. Closing a share runs from the confirm dialog to
 * CloseShareTask and then reload(false). The package-private fields activity, fileController,
 * userId and progressDialog are read or set directly by the helper classes in this package.
 */
package com.alibaba.yunpan.app.fragment.share;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.commons.util.NetworkUtils;
import com.alibaba.commons.util.ToastUtils;
import com.alibaba.commons.util.ViewUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.app.fragment.BasicSherlockFragment;
import com.alibaba.yunpan.bean.common.Selectable;
import com.alibaba.yunpan.controller.AccountController;
import com.alibaba.yunpan.controller.ResultProcessor;
import com.alibaba.yunpan.controller.share.ShareManager;
import com.alibaba.yunpan.controller.share.ShareUtils;
import com.alibaba.yunpan.database.entity.SharedFile;
import com.alibaba.yunpan.utils.CommonUtils;
import com.alibaba.yunpan.widget.FileActionListener;
import com.alibaba.yunpan.widget.LoadStatus;
import com.alibaba.yunpan.widget.StatusLayout;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ScrollYDelegate;

/**
 * 共享文件列表
 * 
 */
public class SharedFilesFragment extends BasicSherlockFragment implements
		LoaderManager.LoaderCallbacks<Object>, AdapterView.OnItemLongClickListener,
		FileActionListener, OnRefreshListener {

	/**
	 * SharedFileLoader switches on these same literal values, so the ids must change in both
	 * places together.
	 */
	private static final int LOADER_SHARED_FILES = 8002;
	private static final int LOADER_REFRESH_SHARED_FILES = 8003;

	SherlockFragmentActivity activity;
	/** 控制器 */
	ShareManager fileController;
	/** 用户id */
	long userId;

	private SharedFileAdapter adapter;
	private List<Selectable<SharedFile>> selectedFiles;
	private PullToRefreshLayout refreshLayout;
	private StatusLayout statusLayout;
	private ListView listView;
	private ResultProcessor<Void> refreshCallback;
	private LoaderManager loaderManager;

	// 对话框
	DialogFragment progressDialog = null;
	private DialogFragment confirmDialog;

	@Override
	public void onLoaderReset(Loader<Object> loader) {
	}

	private void copyShareUrl(SharedFile file) {
		if (file != null) {
			String url = ShareUtils.getShareText(activity, file);
			CommonUtils.copyToClipboard(activity, url);
			// 显示提示
			ToastUtils.showToastRes(activity, R.string.share_copy_url_success);
		}
	}

	/**
	 * Rebuilds selectedFiles in place, because the adapter holds this same list. Null entries are
	 * dropped, and a null list leaves the list empty.
	 */
	private void showFiles(List<SharedFile> uploads) {
		selectedFiles.clear();
		if (uploads != null) {
			for (SharedFile file : uploads) {
				if (file != null) {
					selectedFiles.add(new Selectable<SharedFile>(file));
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void confirmCancelShare(SharedFile file) {
		// Passes this fragment and the file through the constructor; a copy recreated by the
		// system gets neither and dismisses itself.
		confirmDialog = new CloseShareConfirmDialog(this, file);
		confirmDialog.show(getFragmentManager(), null);
	}

	public static SharedFilesFragment newInstance() {
		return new SharedFilesFragment();
	}
	
	@Override
	public void onFileMenuItemSelected(MenuItem item, Object tag) {
		if (tag == null || !(tag instanceof SharedFile))
			return;
		SharedFile file = (SharedFile) tag;

		switch (item.getItemId()) {
		case R.id.action_copy:
			TBS.Page.ctrlClicked(CT.MenuItem, "CopyShareURL"); //Button_Name=复制分享链接
			copyShareUrl(file);
			break;
		case R.id.action_cancel_share:
			TBS.Page.ctrlClicked(CT.MenuItem, "CancelShare"); //Button_Name=取消分享
			confirmCancelShare(file);
			break;
		}
	}

	/**
	 * 更新文件列表。
	 * 
	 * @param force
	 *            是否强制重新加载。
	 */
	public void reload(boolean force) {
		// start loading
		boolean isLoading = checkNetwork();
		// A non-forced reload always restarts the local loader. A forced one restarts the refresh
		// loader only while checkNetwork() is true; otherwise it just ends the pull indicator.
		if (!force || isLoading) {
			statusLayout.setStatus(LoadStatus.LOADING);
			if (force) {
				// 强制更新
				loaderManager.restartLoader(LOADER_REFRESH_SHARED_FILES, null,
						this);
			} else {
				loaderManager.restartLoader(LOADER_SHARED_FILES, null,
						this);
			}
		} else {
			refreshLayout.setRefreshing(false);
		}
	}

	public void updateActionBar() {
		// updateActionBar
		getActionBar()
				.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE
						| ActionBar.DISPLAY_HOME_AS_UP);
		getActionBar().setTitle(R.string.my_share);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// These values are set here because the adapter, task, loader and dialogs read activity,
		// fileController and userId directly. userId is read once, so it stays fixed for the life
		// of this instance.
		activity = getSherlockActivity();
		loaderManager = getLoaderManager();
		fileController = ShareManager.getInstance();
		selectedFiles = new ArrayList<Selectable<SharedFile>>();
		userId = AccountController.getInstance().getUserId();
		refreshCallback = new ShareRefreshCallback(this);

		setHasOptionsMenu(true);
	}

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		// The loader id is passed through as the load type, so 8002 only queries and 8003
		// refreshes first.
		return new SharedFileLoader(this, getActivity(), id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shared_files, container,
				false);

		// 下拉刷新的初始化工作
		refreshLayout = (PullToRefreshLayout) ViewUtils.findViewInView(view,
				R.id.ptr_layout);
		// We can now setup the PullToRefreshLayout
		ActionBarPullToRefresh.from(getActivity())
				.useViewDelegate(StatusLayout.class, new ScrollYDelegate())
				.allChildrenArePullable().listener(this).setup(refreshLayout);

		// the status layout.
		statusLayout = (StatusLayout) ViewUtils.findViewInView(view,
				R.id.lyt_status);
		// The screen starts in LOADING until the first onLoadFinished sets a final status.
		statusLayout.setStatus(LoadStatus.LOADING);

		listView = (ListView) ViewUtils.findViewInView(view, R.id.lv_files);
		listView.setOnItemLongClickListener(this);

		// 列表的EmptyView
		listView.setEmptyView(statusLayout);

		// Created here, after onCreate has set activity and selectedFiles; the adapter and this
		// fragment share one list.
		adapter = new SharedFileAdapter(this, activity, selectedFiles);
		listView.setAdapter(adapter);
		
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			// Both loaders are destroyed along with the view. Any exception is printed and not
			// rethrown, so view teardown goes on.
			loaderManager.destroyLoader(LOADER_SHARED_FILES);
			loaderManager.destroyLoader(LOADER_REFRESH_SHARED_FILES);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// Returning false leaves long presses unconsumed; the row menu opens from the option
		// button instead.
		return false;
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {
		// 未被分离时才处理
		if (!this.isDetached()) {
			// Any open row menu refers to the old list, so it is closed before rebinding.
			adapter.dismissContextMenu();
			// 结束下拉刷新。
			if (refreshLayout.isRefreshing()) {
				refreshLayout.setRefreshComplete();
			}

			// True only for loader 8003, that is, a load that ran refreshShares first.
			boolean callbackAfterRefresh = (loader.getId() == LOADER_REFRESH_SHARED_FILES);

			@SuppressWarnings("unchecked")
			List<SharedFile> uploads = (List<SharedFile>) data;
			if (uploads != null) {
				// show files.
				showFiles(uploads);
				
				// onSuccess
				if (refreshCallback != null && callbackAfterRefresh) {
					// Stores the refresh time, so a local load within the next two hours does not
					// trigger another refresh.
					refreshCallback.process(null);
				}

				// check if reload?
				boolean loadAfter = false;
				// Only a local load with a network available can chain into a refresh; a refresh
				// result never does, so the two loaders cannot start each other in a loop.
				if (!callbackAfterRefresh && refreshCallback != null
						&& NetworkUtils.isNetworkAvailable(getActivity())) {
					loadAfter = refreshCallback.validate(null);
				}

				// reload the update list
				if (loadAfter) {
					// For example, on the first resume with no stored time, the local list is
					// shown, validate returns true, reload(true) starts loader 8003, and its
					// result calls process to store the time.
					reload(true);
				}

				// set status.
				if (!uploads.isEmpty()) {
					statusLayout.setStatus(LoadStatus.FINISH);
				} else {
					// set to no result.
					if (!loadAfter) {
						statusLayout.setStatus(LoadStatus.NO_RESULT);
					}
				}
				// Clears the loader's list after showFiles has copied every item into
				// selectedFiles, so the adapter's data is not affected.
				uploads.clear();
			} else {
				// add failed message.
				statusLayout.setStatus(LoadStatus.FAILED);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home finishes the hosting activity.
			activity.finish();
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onRefreshStarted(View view) {
		// A pull always forces the refresh loader, whatever the two-hour window says, as long as
		// checkNetwork allows it.
		reload(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		this.updateActionBar();
		// Every resume reloads local data, which can then chain into a refresh through
		// onLoadFinished.
		reload(false);
	}

}
