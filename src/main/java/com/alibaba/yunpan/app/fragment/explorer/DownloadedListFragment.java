/*
 * Shows the user's downloaded favourite files in a pull-to-refresh list backed by a restartable
 * loader, and lets the user open, multi-select or clear them. Each reload, whether on resume, on
 * pull or on a favour service event, restarts loader 8012. Its result is copied into the fileList
 * that the adapter shares, and then the status view and options menu are refreshed. FavourService
 * is bound between onStart and onStop, and its progress and state callbacks update the shared
 * selectionMap and reload only while the fragment is resumed. Choice mode is entered by long click
 * or the choice action, and is left through the action mode or back.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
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
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.app.activity.demo.AirShowActivity;
import com.alibaba.yunpan.app.activity.explorer.ImageViewActivity;
import com.alibaba.yunpan.app.activity.pref.SettingsActivity;
import com.alibaba.yunpan.app.fragment.BasicSherlockFragment;
import com.alibaba.yunpan.app.service.FavourCallback;
import com.alibaba.yunpan.app.service.FavourItem;
import com.alibaba.yunpan.app.service.FavourService;
import com.alibaba.yunpan.bean.YpFile;
import com.alibaba.yunpan.controller.AccountController;
import com.alibaba.yunpan.controller.explorer.ExplorerController;
import com.alibaba.yunpan.enums.SelectMode;
import com.alibaba.yunpan.fileopen.FileOpenHelper;
import com.alibaba.yunpan.utils.YpFileUtils;
import com.alibaba.yunpan.widget.LoadStatus;
import com.alibaba.yunpan.widget.StatusLayout;
import com.alibaba.yunpan.widget.adapter.explorer.FavouriteAdapter;
import com.alibaba.yunpan.widget.adapter.explorer.ItemClickListener;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ScrollYDelegate;

public class DownloadedListFragment extends BasicSherlockFragment
		implements
			LoaderManager.LoaderCallbacks,
			AdapterView.OnItemClickListener,
			AdapterView.OnItemLongClickListener,
			FavourCallback,
			ItemClickListener,
			OnRefreshListener {
	SherlockFragmentActivity activity;
	private LoaderManager loaderManager;

	ExplorerController explorerController;
	FavourService favourService;
	long userId;
	String userName;

	/**
	 * Created once in onCreate and afterwards only cleared and refilled, so the adapter and
	 * ImageViewActivity.startWithFiles keep seeing the same list instance.
	 */
	private List<YpFile> fileList;

	private ActionBar actionBar;
	private PullToRefreshLayout pullToRefreshLayout;
	private ListView listView;
	TextView tipText;
	FavouriteAdapter adapter;
	private StatusLayout statusLayout;
	ActionMode actionMode;
	private DownloadedActionModeCallback choiceCallback;
	private DialogFragment fileMenuDialog;

	private DownloadedServiceConnection favourConnection = new DownloadedServiceConnection(this);

	/**
	 * Shared with the adapter and keyed by file, it holds the last value reported by onProgress;
	 * the entry is dropped when onStateChanged reports that file.
	 */
	private ConcurrentHashMap<YpFile, Integer> selectionMap = new ConcurrentHashMap<YpFile, Integer>();

	/**
	 * NONE makes taps open files; MULTIPLY, set only by startChoiceMode, makes taps toggle
	 * selection. The mode's name is saved in onSaveInstanceState.
	 */
	SelectMode choiceMode = SelectMode.NONE;
	boolean serviceBound = false;
	/**
	 * Holds bindService's return value, so onStop unbinds only a connection whose bind request was
	 * accepted.
	 */
	private boolean bindRequested = false;
	DialogFragment dialog = null;

	/**
	 * Reached from the adapter's item click callback with a non-null file; the dialog is shown in
	 * the child fragment manager without a tag.
	 */
	void showFileMenu(YpFile file) {
		fileMenuDialog = new ClearFavourDialog(this, file);
		fileMenuDialog.show(getChildFragmentManager(), null);
	}

	/**
	 * Restarting rather than initialising discards any earlier result and loads again, so each
	 * call leads to a fresh onLoadFinished; the id must match the one destroyed in onDestroyView.
	 */
	final void reloadData() {
		loaderManager.restartLoader(8012, null, this);
	}

	/**
	 * Uses activity and adapter, so it can only run after onCreateView; the callback is created
	 * once and reused for later action modes.
	 */
	private void startChoiceMode() {
		if (choiceCallback == null) {
			choiceCallback = new DownloadedActionModeCallback(this);
		}
		actionMode = activity.startActionMode(choiceCallback);
		choiceMode = SelectMode.MULTIPLY;
		adapter.setSelectionMode(choiceMode);
	}

	private void setupActionBar() {
		actionBar.setDisplayOptions(ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setLogo(R.drawable.ic_action_logo_download);
		actionBar.setTitle(R.string.main_list_item_favorite);
	}

	/**
	 * Clearing before refilling means a null or empty result leaves the list empty and the status
	 * layout shows the no-result tip. Invalidating the menu lets onPrepareOptionsMenu show or hide
	 * the choice action for the new contents.
	 */
	public void onDataLoaded(Loader<List<YpFile>> paramLoader, List<YpFile> paramList) {
		pullToRefreshLayout.setRefreshComplete();
		fileList.clear();
		if (paramList == null || paramList.isEmpty()) {
			statusLayout.setStatus(LoadStatus.NO_RESULT);
		} else {
			statusLayout.setStatus(LoadStatus.FINISH);
			fileList.addAll(paramList);
		}
		adapter.notifyDataSetChanged();
		activity.supportInvalidateOptionsMenu();
	}

	@Override
	public void onItemClick(View paramView, YpFile paramT) {
		if (paramT != null) {
			showFileMenu(paramT);
		}
	}

	@Override
	public void onStateChanged(FavourItem paramFavourItem) {
		// Events arriving while the fragment is not resumed are dropped; onResume reloads anyway.
		if (isResumed()) {
			selectionMap.remove(paramFavourItem.file);
			reloadData();
		}
	}

	@Override
	public void onProgress(FavourItem paramFavourItem, int paramInt) {
		if (isResumed()) {
			// Records the reported value for the adapter and reloads so the row redraws, so every
			// progress event costs a full loader restart.
			selectionMap.put(paramFavourItem.file, paramInt);
			reloadData();
		}
	}

	@Override
	public boolean onBackPressed() {
		boolean result;
		// Back first leaves choice mode and consumes the event; otherwise it pops the back stack,
		// returning false when nothing was popped.
		if (choiceMode != SelectMode.NONE && actionMode != null) {
			actionMode.finish();
			result = true;
		} else {
			result = getFragmentManager().popBackStackImmediate();
		}

		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = getSherlockActivity();
		setHasOptionsMenu(true);

		loaderManager = getLoaderManager();
		explorerController = ExplorerController.getInstance();
		userId = AccountController.getInstance().getUserId();
		userName = AccountController.getInstance().getNick();

		fileList = new ArrayList<YpFile>();
	}

	@Override
	public Loader<List<YpFile>> onCreateLoader(int paramInt, Bundle paramBundle) {
		return new DownloadedListLoader(this, this.getActivity());
	}

	@Override
	public void onCreateOptionsMenu(Menu paramMenu, MenuInflater paramMenuInflater) {
		paramMenuInflater.inflate(R.menu.bar_fav_list_menu, paramMenu);
	}

	@Override
	public View onCreateView(LayoutInflater paramLayoutInflater,
			ViewGroup paramViewGroup,
			Bundle paramBundle) {
		actionBar = getActionBar();
		View localView = paramLayoutInflater.inflate(R.layout.fragment_favourt,
				paramViewGroup,
				false);
		statusLayout = (StatusLayout) localView.findViewById(R.id.lyt_status);
		statusLayout.setStatus(LoadStatus.LOADING);
		statusLayout.setNoResultTip(getString(R.string.empty_dir));
		pullToRefreshLayout = (PullToRefreshLayout) localView.findViewById(R.id.ptr_layout);
		// The ScrollYDelegate lets a pull be detected over the StatusLayout, which is also the
		// list's empty view, so refreshing still works when the list is empty.
		ActionBarPullToRefresh.from(activity).useViewDelegate(StatusLayout.class,
				new ScrollYDelegate())
				.allChildrenArePullable()
				.listener(this)
				.setup(pullToRefreshLayout);
		listView = (ListView) localView.findViewById(R.id.lv_favour);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setEmptyView(statusLayout);
		// The adapter keeps references to fileList and selectionMap, which onDataLoaded and the
		// favour callbacks change in place before the list is redrawn.
		adapter = new FavouriteAdapter(activity, fileList, selectionMap);
		adapter.setItemClickListener(this);
		listView.setAdapter(adapter);

		return localView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Destroying the loader with the view stops results being delivered to views that are
		// gone; an open action mode is finished as well.
		loaderManager.destroyLoader(8012);
		if (actionMode != null) {
			actionMode.finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> paramAdapterView,
			View paramView,
			int paramInt,
			long paramLong) {
		Object o = paramAdapterView.getAdapter().getItem(paramInt);
		if (o != null && o instanceof YpFile) {
			YpFile item = (YpFile) o;
			// Outside choice mode, images open in the image viewer with the whole list and the
			// tapped file's id; other files go through FileOpenHelper.
			if (choiceMode == SelectMode.NONE) {
				if (YpFileUtils.isImageExtension(item.getExtension()))
					ImageViewActivity.startWithFiles(activity, fileList, item.getFileId());
				else
					FileOpenHelper.openFile(activity,
							getChildFragmentManager(),
							item,
							new DownloadedListCallback(this));
			} else {
				// In choice mode the tap toggles the item at that position, and the action mode's
				// selected count is refreshed.
				adapter.toggleSelection(paramInt);
				choiceCallback.updateSelectedCount();
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> paramAdapterView,
			View paramView,
			int paramInt,
			long paramLong) {
		boolean result;

		// A long click only starts choice mode. Once choice mode is active it returns false, so
		// the event is not consumed.
		if (choiceMode == SelectMode.NONE) {
			TBS.Page.ctrlLongClicked(CT.ListItem, "fileItem");
			startChoiceMode();
			result = true;
		} else {
			result = false;
		}

		return result;
	}

	@Override
	public void onLoadFinished(Loader paramLoader, Object paramObject) {
		// Raw loader callback; the result is cast unchecked to a list of YpFile.
		this.onDataLoaded(paramLoader, (List) paramObject);
	}

	@Override
	public void onLoaderReset(Loader paramLoader) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
		// Every branch still reaches the superclass call, whose return value is what the menu
		// system receives.
		switch (paramMenuItem.getItemId()) {
			case android.R.id.home : {
				onBackPressed();
				break;
			}
			case R.id.action_choice :
				TBS.Page.buttonClicked("Choice");
				startChoiceMode();
				break;
			case R.id.menu_settings :
				TBS.Page.ctrlClicked(CT.Button, "Settings");
				SettingsActivity.start(activity);
				break;
			case R.id.menu_scan :
				TBS.Page.ctrlClicked(CT.Button, "Scan");
				AirShowActivity.start(activity);
				break;
		}
		return super.onOptionsItemSelected(paramMenuItem);
	}

	@Override
	public void onPrepareOptionsMenu(Menu paramMenu) {
		// The choice action is visible only when there are files to select.
		if (fileList == null || fileList.isEmpty()) {
			paramMenu.findItem(R.id.action_choice).setVisible(false);
		} else {
			paramMenu.findItem(R.id.action_choice).setVisible(true);
		}
	}

	@Override
	public void onRefreshStarted(View paramView) {
		reloadData();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reconfigures the action bar and reloads on every resume, so returning from an opened
		// file or from settings shows current data.
		setupActionBar();

		reloadData();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the mode's name is stored, and it is read back in onViewCreated.
		if (this.choiceMode != null)
			outState.putString("choiceMode", this.choiceMode.name());

	}

	@Override
	public void onStart() {
		super.onStart();
		// Binds on every start; onStop unbinds when the bind succeeded, whether or not the
		// connection has been reported.
		bindRequested = activity.bindService(new Intent(activity, FavourService.class),
				this.favourConnection,
				Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onStop() {
		if (bindRequested) {
			activity.unbindService(this.favourConnection);
			bindRequested = false;
		}
		// Cleared on every stop, whether or not a bind had been requested.
		serviceBound = false;
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after onCreateView, so the adapter already exists for startChoiceMode; choiceMode
		// is still NONE here, so a saved MULTIPLY brings choice mode back.
		if (savedInstanceState != null && savedInstanceState.containsKey("choiceMode")) {
			SelectMode mode = SelectMode.fromName(savedInstanceState.getString("choiceMode"));
			// Restore multi-select mode if it was active before recreation
			if (mode != this.choiceMode)
				startChoiceMode();
		}
	}

}
