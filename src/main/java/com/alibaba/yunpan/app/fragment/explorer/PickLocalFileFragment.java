/*
 * Lets the user browse local directories and pick files, returning their absolute paths to the
 * hosting activity. Every reload puts currentPath and category into a bundle for loader 11, and
 * the List of File that comes back is wrapped into selectedFiles, the list the adapter was
 * constructed with. Tapping a directory pushes the current path onto pathStack and loads the new
 * directory. Back, the up button and the home item pop the stack and finish the activity once it
 * is empty. The OK item turns the adapter's selected files into a path list set as the result.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.alibaba.yunpan.enums.FileCategory;
import com.alibaba.yunpan.widget.ActionMenu;
import com.alibaba.yunpan.widget.BackPressListener;
import com.alibaba.yunpan.widget.LoadStatus;
import com.alibaba.yunpan.widget.StatusLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ScrollYDelegate;

/**
 * local file fragment
 * 
 *
 */
public class PickLocalFileFragment extends BasicSherlockFragment implements
		LoaderManager.LoaderCallbacks, View.OnClickListener,
		AdapterView.OnItemClickListener, BackPressListener, OnRefreshListener {
	/**
	 * Captured in onCreate and still used in onDestroy to unregister the receiver.
	 */
	private SherlockFragmentActivity activity;
	private ActionBar actionBar;
	private PickLocalFileAdapter adapter;
	private LoaderManager loaderManager;
	private ListView listView;
	private PullToRefreshLayout refreshLayout;
	private StatusLayout statusLayout;
	private TextView selectedCountView;
	/**
	 * The directory being shown; it starts from the CURRENT_PATH argument, which can be absent and
	 * so null, and is sent to the loader on every reload.
	 */
	private String currentPath;
	private TextView topTipBar;
	/**
	 * Used when no arguments are passed; otherwise replaced by the file_category argument.
	 */
	private FileCategory category = FileCategory.All;

	/**
	 * Paths of the directories opened before the current one, most recent last; an empty stack
	 * means the user is at the starting directory.
	 */
	private LinkedList<String> pathStack;

	public static PickLocalFileFragment newInstance(Bundle bundle) {
		PickLocalFileFragment fragment = new PickLocalFileFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * The rows the list shows: the same instance is handed to PickLocalFileAdapter and refilled in
	 * place by onFilesLoaded.
	 */
	private List<Selectable<File>> selectedFiles = new ArrayList<Selectable<File>>();

	{
		// Created in an instance initializer, so the stack exists before any callback can push
		// onto it.
		pathStack = new LinkedList<String>();
	}

	private void showSelectMenu(View v) {
		MenuBuilder menuBuilder = new MenuBuilder(activity);
		activity.getSupportMenuInflater()
				.inflate(R.menu.bar_selected_file, menuBuilder);
		ActionMenu menu = new ActionMenu(activity, menuBuilder, v);
		menu.setListener(this);
		menu.show();
	}

	/**
	 * Pushes the old path, even a null one, before switching, so goUp returns to exactly where the
	 * user was; for example, opening /sdcard/Music from /sdcard leaves the stack as [/sdcard].
	 */
	private void openDirectory(String path) {
		pathStack.add(currentPath);
		currentPath = path;
		reloadFiles();
		// The count is refreshed here right away, and onFilesLoaded refreshes it again after
		// clearing the selection.
		updateSelectedCount();

	}

	/**
	 * Returns false at the starting directory so that callers close the activity instead.
	 */
	private boolean goUp() {
		if (pathStack.isEmpty()) {
			return false;
		}
		currentPath = pathStack.removeLast();
		reloadFiles();
		updateSelectedCount();
		return true;

	}

	private void updateSelectedCount() {
		int selected = adapter.getSelectedCount();
		if (selected == 0) {
			selectedCountView.setText(R.string.upload_tilte_select_file);
		} else {
			selectedCountView.setText(getString(
					R.string.upload_tilte_selected_count, selected));
		}
	}

	/**
	 * Each reload restarts loader 11 with a fresh bundle, so the loader gets the current directory
	 * and category instead of the values from an earlier load.
	 */
	final void reloadFiles() {
		Bundle bundle = new Bundle();
		bundle.putString("CURRENT_PATH", currentPath);
		bundle.putString("file_category", category.name());
		loaderManager.restartLoader(11, bundle, this);
	}

	/**
	 * Clears the selection before the rows are rebuilt, so no earlier choice carries over to the
	 * new directory's rows; null and empty results both show NO_RESULT.
	 */
	public void onFilesLoaded(Loader<List<File>> loader, List<File> files) {
		refreshLayout.setRefreshComplete();
		adapter.clearSelection();
		selectedFiles.clear();
		if (files == null || files.isEmpty()) {
			statusLayout.setStatus(LoadStatus.NO_RESULT);
		} else {
			statusLayout.setStatus(LoadStatus.FINISH);
			for (File file : files) {
				selectedFiles.add(new Selectable<File>(file));
			}
		}
		adapter.notifyDataSetChanged();
		updateSelectedCount();
	}

	@Override
	public boolean onActionItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_action_select_all:
			if (adapter != null) {
				adapter.selectAll();
				updateSelectedCount();
			}
			break;
		case R.id.menu_action_unselect_all:
			if (adapter != null) {
				adapter.clearSelection();
				updateSelectedCount();
			}
			break;

		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onBackPressed() {
		// Back first climbs the directory stack and returns false only at the starting directory.
		return goUp();
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_home_as_up:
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
		activity = this.getSherlockActivity();
		this.setHasOptionsMenu(true);

	}

	@Override
	public Loader<List<File>> onCreateLoader(int id, Bundle args) {
		// args is the bundle built in reloadFiles, carrying CURRENT_PATH and file_category.
		return new LocalFileLoader(activity, id, args);
	}

	@Override
	public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu,
			com.actionbarsherlock.view.MenuInflater inflater) {
		inflater.inflate(R.menu.bar_ok_menu, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_pick_file_in_list,
				container, false);
		loaderManager = this.getLoaderManager();
		// actionBar
		actionBar = getActionBar();
		// Shows the custom view together with the home-as-up affordance; the custom view's
		// btn_home_as_up is also wired further down.
		actionBar
				.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
						| ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setCustomView(R.layout.widget_actionbar_custom_pick_file);

		refreshLayout = ViewUtils.findViewInView(rootView, R.id.ptr_layout);
		ActionBarPullToRefresh
				.from(activity)
				.useViewDelegate(StatusLayout.class, new ScrollYDelegate())
				.allChildrenArePullable().listener(this).setup(refreshLayout);

		// monitor ext sdcard status
		IntentFilter mediaFilter = new IntentFilter();
		mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		// Media broadcasts carry a file: data URI, so the filter needs this scheme to match them.
		mediaFilter.addDataScheme("file");
		activity.registerReceiver(receiver, mediaFilter);

		listView = ViewUtils.findViewInView(rootView, R.id.lv_file_list);
		listView.setOnItemClickListener(this);
		// Built on selectedFiles, the list that onFilesLoaded refills.
		adapter = new PickLocalFileAdapter(this, activity, selectedFiles);
		listView.setAdapter(adapter);

		topTipBar = (TextView) ViewUtils.findViewInView(rootView,
				R.id.tv_top_tip_bar);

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
		statusLayout.setStatus(LoadStatus.LOADING);

		// top tip bar
		Bundle bundle = getArguments();
		if (bundle != null) {
			// If arguments lack a tip, the bar is hidden; with no arguments at all, the bar keeps
			// its layout state and currentPath stays null.
			if (bundle.containsKey("top_tip")) {
				ViewUtils.setTextSafe(topTipBar,
						bundle.getString("top_tip"));
			} else {
				ViewUtils.setVisible(topTipBar, false);
			}
			currentPath = bundle.getString("CURRENT_PATH");
			category = FileCategory.fromNameIgnoreCase(bundle
					.getString("file_category"));
		}
		// The first load starts only after the adapter and status layout exist, because
		// onFilesLoaded uses both.
		reloadFiles();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		activity.unregisterReceiver(receiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object obj = parent.getAdapter().getItem(position);
		// Directories are navigated into and never selected; only other entries are passed to
		// selectItem by position.
		if (obj != null && obj instanceof Selectable<?>) {
			@SuppressWarnings("unchecked")
			Selectable<File> file = (Selectable<File>) obj;
			if (file.getObject().isDirectory()) {
				openDirectory(file.getObject().getAbsolutePath());
			} else {
				adapter.selectItem(position);
				updateSelectedCount();
			}
		}
	}

	@Override
	public void onLoadFinished(Loader loader, Object obj) {
		// With raw callbacks, the loader result is cast to a List of File and handed on.
		onFilesLoaded(loader, (List<File>) obj);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// nothing
	}

	@Override
	public boolean onOptionsItemSelected(
			com.actionbarsherlock.view.MenuItem item) {
		// OK with no selected files shows a toast and keeps the activity open; otherwise non-null
		// files become absolute paths under pick_file_result with RESULT_OK.
		if (item.getItemId() == R.id.action_ok) {
			Intent data = new Intent();

			List<File> fileList = adapter.getSelectedFiles();
			if (fileList != null && !fileList.isEmpty()) {
				ArrayList<String> result = new ArrayList<String>();
				for (File file : fileList) {
					if (file != null) {
						result.add(file.getAbsolutePath());
					}
				}
				data.putStringArrayListExtra(
						"pick_file_result", result);
				activity.setResult(Activity.RESULT_OK, data);
				activity.finish();
			} else {
				ToastUtils.showToastRes(activity, R.string.pls_select_file);
			}
			return true;
		}
		// Home goes up one directory or finishes at the root; unlike OK, it then still falls
		// through to the superclass.
		if (item.getItemId() == android.R.id.home) {
			if (!onBackPressed()) {
				activity.finish();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onRefreshStarted(View view) {
		// Reloads the same directory and leaves pathStack untouched.
		reloadFiles();
	}

	@Override
	public void onResume() {
		super.onResume();
		updateSelectedCount();
	}

	/**
	 * Created along with the fragment; registered in onCreateView and unregistered in onDestroy.
	 */
	private final BroadcastReceiver receiver = new PickLocalFileMediaMountReceiver(this);
}
