/*
 * Shows a selectable list of either installed apps or files (audio by default) and returns the
 * chosen paths to the hosting activity. onCreateView reads the category and an optional tip from
 * the arguments, picks a matching adapter, and starts a loader whose id encodes the category: 12
 * for apps and 11 for everything else. onLoadFinished routes the result by that id, either
 * swapping a Cursor into the cursor adapter or rebuilding the selectedItems list that was handed
 * to the app adapter. Item clicks and the select-all menu change the adapter's selection, and the
 * OK menu item turns that selection into a list of paths set as the activity result.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.commons.util.ToastUtils;
import com.alibaba.commons.util.ViewUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.app.fragment.BasicSherlockFragment;
import com.alibaba.yunpan.bean.common.Selectable;
import com.alibaba.yunpan.bean.explorer.PickFileInfo;
import com.alibaba.yunpan.controller.explorer.AppInfo;
import com.alibaba.yunpan.enums.FileCategory;
import com.alibaba.yunpan.widget.ActionMenu;
import com.alibaba.yunpan.widget.BackPressListener;
import com.alibaba.yunpan.widget.LoadStatus;
import com.alibaba.yunpan.widget.StatusLayout;
import com.alibaba.yunpan.widget.adapter.SelectionHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ScrollYDelegate;

public class PickInListFragment extends BasicSherlockFragment implements
		LoaderManager.LoaderCallbacks<Object>, View.OnClickListener,
		AdapterView.OnItemClickListener, BackPressListener, OnRefreshListener {

	/**
	 * Doubles as the list's empty view, so its LOADING, NO_RESULT or FINISH state is what the user
	 * sees while the list has no rows.
	 */
	private StatusLayout statusLayout;
	SherlockFragmentActivity activity;
	private ActionBar actionBar;
	/**
	 * Either an AppAdapter or a PickFileCursorAdapter, depending on fileCategory; selection
	 * features are reached only through an instanceof SelectionHandler check, so for an adapter
	 * without that interface they do nothing.
	 */
	private BaseAdapter adapter;
	private LoaderManager loaderManager;
	private ImageLoader imageLoader;
	private ListView listView;
	private PullToRefreshLayout refreshLayout;
	private TextView topTipBar;
	private TextView selectedCountView;
	// all,audio,app
	private FileCategory fileCategory = FileCategory.Audio;// default show audio

	/**
	 * The bundle may carry "top_tip" and "file_category"; both are read later in onCreateView, not
	 * here.
	 */
	public static PickInListFragment newInstance(Bundle bundle) {
		PickInListFragment fragment = new PickInListFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Pops up the select-all / unselect-all menu anchored to the tapped title view; because this
	 * fragment is set as the listener, the choice comes back through onActionItemSelected.
	 */
	private void showSelectMenu(View v) {
		MenuBuilder menuBuilder = new MenuBuilder(activity);
		activity.getSupportMenuInflater()
				.inflate(R.menu.bar_selected_file, menuBuilder);
		ActionMenu menu = new ActionMenu(activity, menuBuilder, v);
		menu.setListener(this);
		menu.show();
	}

	/**
	 * Sets the action-bar title to a prompt when nothing is selected, otherwise to the formatted
	 * count; for example, 3 selected rows puts 3 into upload_tilte_selected_count.
	 */
	final void updateSelectedCount() {
		if (adapter instanceof SelectionHandler) {
			int selected = ((SelectionHandler) adapter)
					.getSelectedCount();
			if (selected == 0) {
				selectedCountView.setText(R.string.upload_tilte_select_file);
			} else {
				selectedCountView.setText(getString(
						R.string.upload_tilte_selected_count, selected));
			}
		}
	}

	final void reloadData() {
		// The id decides how onLoadFinished reads the result and is also handed to AppLoader: App
		// maps to 12, and Audio, All or any other category maps to 11.
		int loaderID = fileCategory == FileCategory.App ? 12 : 11;
		loaderManager.restartLoader(loaderID, null, this);
	}

	@Override
	public boolean onActionItemSelected(MenuItem item) {
		if (this.adapter != null && this.adapter instanceof SelectionHandler) {
			SelectionHandler selectionHandler = (SelectionHandler) adapter;
			switch (item.getItemId()) {
			case R.id.menu_action_select_all:
				selectionHandler.selectAll();
				updateSelectedCount();
				break;
			case R.id.menu_action_unselect_all:
				selectionHandler.clearSelection();
				updateSelectedCount();
				break;

			default:
				break;
			}
		}
		return false;
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_home_as_up:
			// onBackPressed gets the first chance at the up button, and the activity is closed
			// only when it reports false.
			if (!onBackPressed()) {
				activity.finish();
			}
			break;
		case R.id.tv_title_selectedcount:
			showSelectMenu(v);
			break;

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached here because later callbacks, including onDestroy's unregisterReceiver, use it.
		activity = this.getSherlockActivity();
		this.setHasOptionsMenu(true);
	}

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		// The same AppLoader type serves both ids 11 and 12; the id is passed through unchanged,
		// and onLoadFinished later branches on loader.getId().
		return new AppLoader(this, activity, id);
	}

	@Override
	public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu,
			com.actionbarsherlock.view.MenuInflater inflater) {
		// Adds the OK item that onOptionsItemSelected handles.
		inflater.inflate(R.menu.bar_ok_menu, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_pick_file_in_list,
				container, false);
		loaderManager = this.getLoaderManager();
		imageLoader = ImageLoader.getInstance();

		// actionBar
		actionBar = getActionBar();
		// Only the custom view is shown, so up navigation is wired by hand to btn_home_as_up
		// further down.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.widget_actionbar_custom_pick_file);

		refreshLayout = ViewUtils.findViewInView(rootView, R.id.ptr_layout);
		// ScrollYDelegate is registered for StatusLayout so the pull gesture still works while the
		// empty-state view is showing in place of the list.
		ActionBarPullToRefresh
				.from(activity)
				.useViewDelegate(StatusLayout.class, new ScrollYDelegate())
				.allChildrenArePullable().listener(this).setup(refreshLayout);

		// monitor ext sdcard status
		IntentFilter mediaFilter = new IntentFilter();
		mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		// Media mount broadcasts carry a file: data URI, and a filter without a matching scheme
		// would not receive them.
		mediaFilter.addDataScheme("file");
		// Registered here and unregistered in onDestroy; the receiver object itself is created
		// along with the fragment.
		activity.registerReceiver(mediaReceiver, mediaFilter);

		listView = ViewUtils.findViewInView(rootView, R.id.lv_file_list);
		listView.setOnItemClickListener(this);
		// Pauses ImageLoader work during scrolls and flings.
		PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader,
				true, true);
		listView.setOnScrollListener(listener);

		topTipBar = (TextView) ViewUtils.findViewInView(rootView,
				R.id.tv_top_tip_bar);

		// action bar
		ViewUtils.findViewInView(actionBar.getCustomView(),
				R.id.btn_home_as_up).setOnClickListener(this);
		selectedCountView = (TextView) ViewUtils.findViewInView(
				actionBar.getCustomView(), R.id.tv_title_selectedcount);
		selectedCountView.setOnClickListener(this);
		selectedCountView.setText(R.string.upload_tilte_select_file);
		// status layout
		statusLayout = (StatusLayout) ViewUtils.findViewInView(rootView,
				R.id.lyt_status);
		listView.setEmptyView(statusLayout);
		statusLayout.setNoResultTip(getString(R.string.no_files_to_pick));
		// Starts as LOADING; onLoadFinished replaces this with FINISH or NO_RESULT.
		statusLayout.setStatus(LoadStatus.LOADING);

		Bundle bundle = getArguments();
		if (bundle != null) {
			// If arguments are present but carry no tip, the bar is hidden; with no arguments at
			// all, the bar keeps its layout visibility.
			if (bundle.containsKey("top_tip")) {
				ViewUtils.setTextSafe(topTipBar,
						bundle.getString("top_tip"));
			} else {
				ViewUtils.setVisible(topTipBar, false);
			}

			// Replaces the Audio default with the category the argument names, matched without
			// regard to case.
			fileCategory = FileCategory.fromNameIgnoreCase(bundle
					.getString("file_category"));
		}

		// selectedItems is created only on this branch, and loader id 12 is used only when the
		// category is App, so the id-12 path in onLoadFinished finds the list already created.
		if (fileCategory == FileCategory.App) {
			// installed app adapter
			selectedItems = new ArrayList<Selectable<AppInfo>>();
			// The list is handed to the adapter, and onLoadFinished refills this same instance in
			// place rather than replacing it.
			adapter = new AppAdapter(this, activity, selectedItems);
		} else {
			// local file and audio list adapter
			adapter = new PickFileCursorAdapter(this, activity);
		}

		listView.setAdapter(adapter);

		// The first load starts only after the adapter, status layout and category are in place,
		// since onLoadFinished touches all three.
		reloadData();

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		activity.unregisterReceiver(mediaReceiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (adapter != null && adapter instanceof SelectionHandler) {
			(((SelectionHandler) adapter)).selectItem(position);
		}
		// Runs even when the adapter cannot select; in that case updateSelectedCount does nothing.
		updateSelectedCount();
	}

	private List<Selectable<AppInfo>> selectedItems;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void onLoadFinished(Loader<Object> loader, Object cursor) {
		// Ends any pull-to-refresh spinner, however this load was started.
		refreshLayout.setRefreshComplete();
		LoadStatus status = LoadStatus.FINISH;
		// Id 11 yields a Cursor, and changeCursor swaps it in and closes the previous one; a null
		// or empty cursor gives NO_RESULT.
		if (loader.getId() == 11) {
			Cursor tempCursor = (Cursor) cursor;
			if(adapter instanceof CursorAdapter){
				((CursorAdapter) adapter).changeCursor(tempCursor);
			}
			if (tempCursor == null || tempCursor.getCount() == 0) {
				status = LoadStatus.NO_RESULT;
			}
		} else if (loader.getId() == 12) {
			// Id 12 yields a List of AppInfo. The list is cleared first so a reload replaces
			// rather than appends, then each app is wrapped in a Selectable; for example, 5 apps
			// give 5 rows.
			selectedItems.clear();
			List<AppInfo> list = (List<AppInfo>) cursor;
			if (list.isEmpty()) {
				status = LoadStatus.NO_RESULT;
			} else {
				for (AppInfo appinfo : list) {
					selectedItems.add(new Selectable<AppInfo>(appinfo));
				}
			}
		}
		statusLayout.setStatus(status);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onLoaderReset(Loader<Object> loader) {
		// nothing
	}

	@Override
	public boolean onOptionsItemSelected(
			com.actionbarsherlock.view.MenuItem item) {

		// The home item behaves like the custom up button: onBackPressed first, then finish.
		if (item.getItemId() == android.R.id.home) {
			if (!onBackPressed()) {
				activity.finish();
			}
		}
		// ok
		else if (item.getItemId() == R.id.action_ok) {
			Intent data = new Intent();
			ArrayList<String> selectedFileList = new ArrayList<String>();
			if (adapter != null && adapter instanceof SelectionHandler) {
				Object selected = ((SelectionHandler) adapter)
						.getSelection();
				// audio
				if (fileCategory == FileCategory.Audio) {
					ArrayList<PickFileInfo> fileList = (ArrayList<PickFileInfo>) selected;
					if (fileList != null && !fileList.isEmpty()) {
						for (PickFileInfo file : fileList) {
							if (file != null) {
								selectedFileList.add(file.filePath);
							}
						}
					}
				}
				// installed app

				else if (fileCategory == FileCategory.App) {
					// App selections contribute sourceDir, skipping null entries and blank paths;
					// for example, two apps where one has an empty sourceDir yield a single path.
					ArrayList<AppInfo> fileList = (ArrayList<AppInfo>) selected;
					if (fileList != null && !fileList.isEmpty()) {
						for (AppInfo file : fileList) {
							if (file != null
									&& StringUtils.isNotBlank(file.sourceDir)) {
								selectedFileList.add(file.sourceDir);
							}
						}
					}
				}
			}
			// Only Audio and App are converted above, so for any other category, or for an empty
			// selection, the list stays empty and a toast asks the user to pick while the activity
			// stays open.
			if (selectedFileList.isEmpty()) {
				ToastUtils.showToastRes(activity, R.string.pls_select_file);
			} else {
				// The caller reads the paths under pick_file_result, and the activity finishes
				// right after RESULT_OK is set.
				data.putStringArrayListExtra("pick_file_result",
						selectedFileList);
				activity.setResult(Activity.RESULT_OK, data);
				activity.finish();
			}
			// OK is consumed whether or not a result was set.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onRefreshStarted(View view) {
		reloadData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resyncs the title count when the fragment comes back to the foreground.
		updateSelectedCount();
	}

	/**
	 * Created by the field initializer along with the fragment, before onCreateView registers it.
	 */
	private final BroadcastReceiver mediaReceiver = new PickInListMediaMountReceiver(
			this);

}
