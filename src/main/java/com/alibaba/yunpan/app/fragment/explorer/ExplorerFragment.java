/*
 * Shows the file listing of one space and drives the actions on it: opening folders and files,
 * delete, rename, move, copy, share, favour, delivery and uploads. Folders opened in place are
 * tracked as a LinkedList of ExplorerParam snapshots. openFolder pushes the current param and
 * goBack pops it. Received folders are instead shown as a child ReceivedFolderFragment tagged
 * "SUB_FRAGMENT", and back presses, menu calls and activity results go to it first. Listings and
 * the delivery summary come from loaders that are restarted on resume, on refresh and after
 * operations, and destroyed in onStop; onCreate must run first because it creates the managers,
 * receiver and lists these use.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.commons.util.NetworkUtils;
import com.alibaba.commons.util.ToastUtils;
import com.alibaba.commons.util.ViewUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.app.activity.MainTab;
import com.alibaba.yunpan.app.activity.demo.AirShowActivity;
import com.alibaba.yunpan.app.activity.explorer.DeliveryDraftActivity;
import com.alibaba.yunpan.app.activity.explorer.ExplorerMode;
import com.alibaba.yunpan.app.activity.explorer.FileChooserActivity;
import com.alibaba.yunpan.app.activity.explorer.ImageViewActivity;
import com.alibaba.yunpan.app.activity.pref.SettingsActivity;
import com.alibaba.yunpan.app.fragment.BasicSherlockFragment;
import com.alibaba.yunpan.app.service.FavourService;
import com.alibaba.yunpan.app.task.explorer.DeliverSummaryLoaderCallback;
import com.alibaba.yunpan.app.task.explorer.FileOperationTask;
import com.alibaba.yunpan.app.task.explorer.OperationResultListener;
import com.alibaba.yunpan.bean.YpFile;
import com.alibaba.yunpan.bean.explorer.ExplorerParam;
import com.alibaba.yunpan.controller.AccountController;
import com.alibaba.yunpan.controller.deliver.DeliverManager;
import com.alibaba.yunpan.controller.explorer.ExplorerCacheController;
import com.alibaba.yunpan.controller.explorer.ExplorerController;
import com.alibaba.yunpan.controller.explorer.FileManager;
import com.alibaba.yunpan.controller.explorer.UploadHelper;
import com.alibaba.yunpan.controller.share.ShareUtils;
import com.alibaba.yunpan.enums.FileCategory;
import com.alibaba.yunpan.enums.FileOperation;
import com.alibaba.yunpan.enums.SelectMode;
import com.alibaba.yunpan.enums.SortOrder;
import com.alibaba.yunpan.fileopen.FileOpenHelper;
import com.alibaba.yunpan.utils.FileListUtils;
import com.alibaba.yunpan.utils.YpFileUtils;
import com.alibaba.yunpan.utils.YunPanLog;
import com.alibaba.yunpan.widget.FileActionListener;
import com.alibaba.yunpan.widget.InputFileNameDialogFragment;
import com.alibaba.yunpan.widget.LoadStatus;
import com.alibaba.yunpan.widget.adapter.explorer.ExplorerAdapter;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Implements the adapter, dialog, task and back-stack callback interfaces so that each of them
 * reports back to this one fragment.
 */
public class ExplorerFragment extends BasicExplorerFragment implements
		FragmentManager.OnBackStackChangedListener, ExplorerCallback, OrderChangeListener,
		OperationResultListener, FileActionListener {

	/**
	 * Set in onCreate from the account's user id and passed to favour, share and upload calls; the
	 * space being browsed is explorerParam.getSpaceId() instead.
	 */
	protected long spaceId;

	/**
	 * Created lazily by showUploadDialog and reused on later calls.
	 */
	private UploadDialogFragment uploadDialog;

	protected FragmentManager parentFragmentManager;

	/**
	 * Hosts the sub-folder fragment and every dialog shown here; a change to its back stack calls
	 * onBackStackChanged.
	 */
	protected FragmentManager childFragmentManager;

	protected ExplorerAdapter fileAdapter;

	protected ActionBar actionBar;

	protected SherlockFragmentActivity activity;

	/**
	 * The list instance handed to the adapter in initAdapter; setFiles changes it in place so the
	 * adapter keeps seeing the same list.
	 */
	protected List<YpFile> files;

	protected LocalBroadcastManager localBroadcastManager;

	/**
	 * Files waiting for the folder chooser's answer; filled before openFolderChooser, read by
	 * handlePickResult and cleared when the chooser is cancelled.
	 */
	protected List<YpFile> selectedFiles;

	protected LoaderManager loaderManager;

	protected SharedPreferences sharedPreferences;

	protected FileManager explorerController;

	protected DeliverManager configController;

	protected ExplorerController explorerHistoryController;

	/**
	 * Read from the "ORDER_BY" preference in onCreate and replaced in onSortOrderChanged.
	 */
	protected SortOrder sortOrder;

	/**
	 * Multi-select mode started by changeChoiceMode(MULTIPLY); it is finished for NONE and in
	 * onDestroyView.
	 */
	protected ActionMode actionMode;

	protected ActionMode.Callback actionModeCallback;

	private FileActionReceiver transferReceiver;

	private LoaderManager.LoaderCallbacks<?> deliverSummaryCallbacks;

	long timestamp;

	long pendingSpaceId;

	protected ExplorerCacheController cacheController;

	/**
	 * Params of the folders opened in place, oldest first; empty means root level. It is saved and
	 * restored under "folder_back_stack".
	 */
	protected LinkedList<ExplorerParam> backStack = new LinkedList<ExplorerParam>();

	/**
	 * Set when UploadHelper handled the last activity result; onStop then clears the cached
	 * listing for the current param.
	 */
	protected boolean lastResultHandled = false;

	/**
	 * 处理 FileChooserActivity 的返回信息。
	 * 
	 * @param isMove
	 *            为 True 表示移动；为 False 表示复制。
	 */
	private void handlePickResult(int resultCode, Intent data, boolean isMove) {
		// Only an OK result with data carries a target; any other result counts as a cancel and
		// drops the pending selection.
		if (resultCode == Activity.RESULT_OK && data != null) {
			// 复制或移动
			long targetSpaceId = data.getLongExtra("spaceId", -1);
			long targetFolderId = data.getLongExtra("folderId", -1);

			// -1 is the default when an extra is absent, so a missing id stops the operation here,
			// and selectedFiles is left as it was.
			if (targetSpaceId == -1 || targetFolderId == -1) {
				// 处理错误
				YunPanLog.warn("ExplorerFragment", "选择目录时返回的的spaceId和folderId不正确");
				return;
			}

			// 复制或移动的目录相同，不做处理
			if (targetSpaceId == explorerParam.getSpaceId()
					&& targetFolderId == explorerParam.getFolderId()) {
				// Moving or copying into the folder the files are already in is refused with a
				// toast.
				ToastUtils.showToastRes(activity, R.string.selected_is_same_folder);
				return;
			}

			// The task runs on selectedFiles, and the fragment is passed in as a listener;
			// onOperationFinished reloads the listing.
			if (isAdded()) {
				new FileOperationTask(activity, this,
						isMove ? FileOperation.MOVE : FileOperation.COPY, targetSpaceId,
						targetFolderId, selectedFiles, this).execute();
			}
		} else {
			// 已取消选择目录
			YunPanLog.verbose("ExplorerFragment", "已取消选择目录");
			selectedFiles.clear();
		}
	}

	/**
	 * 打开文件夹目录界面。用于复制文件或移动文件。
	 */
	private void openFolderChooser(boolean isMove) {
		if (isAdded()) {
			// The chooser opens on the same space as the listing that is shown.
			ExplorerParam folderChooserParam = new ExplorerParam(explorerParam.getSpaceId());
			folderChooserParam.setSpace(explorerParam.getSpace());
			// 始终是 单选 choice mode，仅可选择文件夹
			folderChooserParam.setChoiceMode(SelectMode.SINGLE_NO_DIR);
			folderChooserParam.setOnlyDirectory(true);
			folderChooserParam.setTitle(getString(isMove ? R.string.move_to : R.string.copy_to));
			Intent intent = FileChooserActivity.createIntent(activity, folderChooserParam,
					isMove ? ExplorerMode.MOVE : ExplorerMode.COPY);
			// Request code 1122 means move and 1123 means copy; onActivityResult maps them back to
			// handlePickResult's isMove flag.
			startActivityForResult(intent, isMove ? 1122 : 1123);
		}
	}

	private void showUploadDialog() {
		if (uploadDialog == null) {
			uploadDialog = new UploadDialogFragment();
			// The listener gets this fragment, so the user's upload choice reaches this fragment.
			uploadDialog.setListener(new UploadChoiceListener(this));
		} else {
			// A dialog instance that is still showing is dismissed first, so show is not called on
			// a fragment that is already shown.
			if (uploadDialog.isResumed()) {
				uploadDialog.dismissAllowingStateLoss();
			}
		}
		uploadDialog.show(childFragmentManager, "upload_dialog");
	}

	/**
	 * Sends a local broadcast for the homepage tab badge: a count of 0 clears it, any other count
	 * is sent as text, so 3 becomes "3".
	 */
	protected void updateTabBubble(long count) {
		Intent intent = new Intent("update_tab_bubble");
		intent.putExtra("witch_tab", MainTab.HOMEPAGE.name());
		if (count == 0) {
			intent.putExtra("CLEAN_BUBBLE", true);
		} else {
			intent.putExtra("SET_BUBBLE", String.valueOf(count));
		}
		localBroadcastManager.sendBroadcast(intent);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Leaves the list adapter alone; it refreshes the selection count held by the callback and
		// invalidates the action mode so that its menu is rebuilt.
		if (actionModeCallback != null && actionModeCallback instanceof SelectionActionCallback) {
			((SelectionActionCallback) actionModeCallback).updateSelectedCount();
		}
		actionMode.invalidate();
	}

	@Override
	public void onFileMenuItemSelected(MenuItem item, Object data) {
		// Only YpFile data is handled; menu events carrying other data are ignored.
		if (null != data && data instanceof YpFile) {
			YpFile selectedFile = (YpFile) data;
			switch (item.getItemId()) {
			case R.id.action_delete:
				TBS.Page.ctrlClicked(CT.MenuItem, "Delete");
				deleteFile(selectedFile);
				break;
			case R.id.action_rename:
				TBS.Page.ctrlClicked(CT.MenuItem, "Rename");
				renameFile(selectedFile);
				break;
			case R.id.action_move:
				TBS.Page.ctrlClicked(CT.MenuItem, "Move");
				// A single-file move goes through selectedFiles too, so handlePickResult works the
				// same as for a multi-file move.
				selectedFiles.clear();
				selectedFiles.add(selectedFile);
				openFolderChooser(true);
				break;
			case R.id.action_share:
				TBS.Page.ctrlClicked(CT.MenuItem, "Share");
				shareFile(selectedFile);
				break;
			case R.id.action_download:
				TBS.Page.ctrlClicked(CT.MenuItem, "Download");
				// Download is carried out as a favour, queued through FavourService for the user's
				// own spaceId.
				FavourService.favourFile(activity, spaceId, selectedFile);
				ToastUtils.showToastRes(activity, R.string.favour_added_task_in_queue);
				break;
			case R.id.action_unfavour:
				TBS.Page.ctrlClicked(CT.MenuItem, "Unfavour");
				new FileOperationTask(activity, this, FileOperation.UNFAVOUR, selectedFile, this)
						.execute();
				break;
			case R.id.action_delivery:
				TBS.Page.ctrlClicked(CT.MenuItem, "Delivery");
				deliverFile(selectedFile);
				break;
			}
			// Delete and rename open a dialog first, so selection mode stays on for them; every
			// other action ends it here.
			if (item.getItemId() != R.id.action_delete && item.getItemId() != R.id.action_rename) {
				changeChoiceMode(SelectMode.NONE);
			}
		}
	}

	protected void showExplorerAction(final FileCategory category) {
		// The picked files come back through onActivityResult, where UploadHelper.handlePickResult
		// handles them.
		UploadHelper.startFilePicker(this, category, getParam().getTitle());
	}

	@Override
	public void onOperationFinished(final FileOperation type, Object result) {
		// After every finished operation the listing is reloaded with the normal loader (id 11),
		// not the refresh loader.
		reloadFiles(false);
	}

	@Override
	public void onSortOrderChanged(final SortOrder order, final SortOrder newOrder) {
		// A null order is ignored; any other order is stored under "ORDER_BY", which onCreate
		// reads back with SortOrder.valueOf.
		if (newOrder == null) {
			return;
		}
		if (null != sharedPreferences) {
			sharedPreferences.edit().putString("ORDER_BY", newOrder.name()).commit();
		}
		sortOrder = newOrder;
		reloadFiles(false);
	}

	@Override
	public void openFile(final YpFile file) {
		// The selection is cleared before any navigation. Received folders open as a child
		// fragment, other folders open in place, and plain files are opened.
		fileAdapter.clearSelection();
		if (null != file) {
			if (file.isDir()) {
				if (file.isReceivedFolder()) {
					openSubFolder(file);
				} else {
					openFolder(file);
				}
			} else {
				openFile2(file);
			}
		}
	}

	protected void openDeliveryDraft(ArrayList<YpFile> files) {
		// Null or empty lists, or a detached fragment, start nothing; otherwise the draft screen
		// gets the space and folder that are shown.
		if (isAdded() && !CollectionUtils.isEmpty(files)) {
			ExplorerParam param = getParam();
			Intent intent = DeliveryDraftActivity.createIntent(activity, param.getSpaceId(),
					param.getFolderId(), files, null);
			startActivityForResult(intent, 1124);
		}
	}

	protected void setFiles(Collection<YpFile> result) {
		// A null result leaves the list empty, and the adapter is still notified.
		files.clear();
		if (result != null) {
			files.addAll(result);
		}
		fileAdapter.notifyDataSetChanged();
	}

	protected void confirmDelete(final List<YpFile> files) {
		if (!CollectionUtils.isEmpty(files) && isAdded()) {
			String title;
			// One file gets a message naming that file; two or more get the generic batch message.
			if (files.size() == 1) {
				YpFile file = files.get(0);
				title = getString(R.string.file_delete_msg, YpFileUtils.getFileName(file));
			} else {
				title = getString(R.string.file_batch_delete_msg);
			}
			new DeleteConfirmDialog(this, title, files).show(childFragmentManager, null);
		}
	}

	public boolean onMultiMenuItemSelected(final int itemId) {
		// This local list hides the field of the same name; the move case copies it into
		// this.selectedFiles so that it is still there when the chooser returns.
		final ArrayList<YpFile> selectedFiles = fileAdapter.getSelectedFiles();
		// With nothing selected, a toast is shown and false is returned, and the action mode stays
		// open.
		if (null == selectedFiles || selectedFiles.isEmpty()) {
			ToastUtils.showToastRes(activity, R.string.pls_select_file);
			return false;
		}

		switch (itemId) {
		case R.id.action_delete:
			TBS.Page.ctrlClicked(CT.MenuItem, "MultiDelete");
			confirmDelete(selectedFiles);
			break;
		case R.id.action_download:
			TBS.Page.ctrlClicked(CT.MenuItem, "MultiDownload");
			FavourService.favourFiles(activity, spaceId, selectedFiles);
			ToastUtils.showToastRes(activity, R.string.favour_added_task_in_queue);
			break;
		case R.id.action_unfavour:
			TBS.Page.ctrlClicked(CT.MenuItem, "MultiUnfavour");
			new FileOperationTask(activity, this, FileOperation.UNFAVOUR,
					explorerParam.getSpaceId(), selectedFiles, this).execute();
			break;
		case R.id.action_move:
			TBS.Page.ctrlClicked(CT.MenuItem, "MultiMove");
			this.selectedFiles.clear();
			this.selectedFiles.addAll(selectedFiles);
			openFolderChooser(true);
			break;
		case R.id.action_delivery:
			TBS.Page.ctrlClicked(CT.MenuItem, "MultiDelivery");
			openDeliveryDraft(selectedFiles);
			break;
		default:
			// Unknown ids return false without leaving selection mode, so the caller can handle
			// them.
			return false;
		}

		// Delete keeps the mode open while its confirmation dialog is shown.
		if (itemId != R.id.action_delete) {
			changeChoiceMode(SelectMode.NONE);
		}
		return true;
	}

	protected void changeChoiceMode(SelectMode mode) {
		// NONE finishes any action mode that is running; MULTIPLY clears the old selection and
		// starts the mode only when it is not already on; other modes do nothing.
		switch (mode) {
		case NONE:
			if (null != actionMode) {
				actionMode.finish();
			}
			break;
		case MULTIPLY:
			if (getSelectMode() != SelectMode.MULTIPLY) {
				fileAdapter.clearSelection();
				setSelectMode(SelectMode.MULTIPLY);
				actionMode = getSherlockActivity().startActionMode(getActionModeCallback());
			}
			break;
		default:
			break;
		}
	}

	protected void reloadFiles(final boolean isRefresh) {
		final boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(activity);
		// A pull-to-refresh while offline only stops the spinner and keeps the current list.
		if (isRefresh && !isNetworkAvailable) {
			pullToRefreshLayout.setRefreshing(false);
		} else {
			statusLayout.setStatus(LoadStatus.LOADING);
			// New callbacks are built from getParam() each time, and restartLoader drops the
			// earlier loader, so the listing follows the folder that is open now. Refresh uses
			// loader 12 and a normal load uses 11.
			LoaderManager.LoaderCallbacks<?> callbacks = createFileLoaderCallbacks();
			if (isRefresh) {
				loaderManager.restartLoader(12, null, callbacks);
			} else {
				loaderManager.restartLoader(11, null, callbacks);
			}
		}
	}

	@Override
	public boolean isAcceptable(final YpFile file) {
		TBS.Page.ctrlLongClicked(CT.ListItem, "fileItem");
		changeChoiceMode(SelectMode.MULTIPLY);
		return true;
	}

	public boolean showUpAtRoot(ExplorerParam param) {
		// Defaults to true; only an explicit "SHOW_UP_AT_ROOT" extra can hide the up arrow at
		// root.
		boolean result = true;
		if (param != null) {
			Bundle bundle = param.getExtras();
			if (bundle != null && bundle.containsKey("SHOW_UP_AT_ROOT")) {
				result = bundle.getBoolean("SHOW_UP_AT_ROOT", true);
			}
		}
		return result;
	}

	protected void openSubFolder(final YpFile file) {
		try {
			final FragmentTransaction ft = childFragmentManager.beginTransaction();
			// Works on a clone so this fragment's own param is unchanged while the sub folder is
			// open.
			final ExplorerParam param = (ExplorerParam) explorerParam.clone();
			param.setTitle(file.getName());
			param.setFolderId(file.getFileId());
			param.setFolderName(file.getName());
			Bundle bundle = param.getExtras();
			if (bundle == null) {
				bundle = new Bundle();
			} else {
				// The extras are copied before they are written to, so the bundle shared with
				// explorerParam is not changed.
				bundle = new Bundle(bundle);
			}
			bundle.putBoolean("SHOW_UP_AT_ROOT", true);
			param.setExtras(bundle);
			ft.replace(R.id.lyt_content, ReceivedFolderFragment.newInstance(param), "SUB_FRAGMENT");
			ft.addToBackStack(null);
			ft.commitAllowingStateLoss();
			// Runs the transaction at once, so findFragmentByTag("SUB_FRAGMENT") finds the new
			// fragment right away.
			childFragmentManager.executePendingTransactions();
		} catch (Exception e) {
			// Any failure is only printed, and the current folder stays shown.
			e.printStackTrace();
		}
	}

	protected void reloadDeliverSummary(boolean isRefresh) {
		boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(activity);
		// Skipped only for a refresh while offline; a normal load runs even without network.
		if (!isRefresh || isNetworkAvailable) {
			// The callbacks are built once and reused; refresh uses loader 113 and a normal load
			// uses 114.
			if (deliverSummaryCallbacks == null) {
				deliverSummaryCallbacks = new DeliverSummaryLoaderCallback(activity,
						new BubbleTaskListener(this));
			}
			if (isRefresh) {
				loaderManager.restartLoader(113, null, deliverSummaryCallbacks);
			} else {
				loaderManager.restartLoader(114, null, deliverSummaryCallbacks);
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		final Fragment subFragment = this.childFragmentManager.findFragmentByTag("SUB_FRAGMENT");
		final boolean backStackResult;
		// Order of handling: the sub fragment handles the press itself, else the child back stack
		// is popped, else goBack walks this fragment's folder stack and then the parent back
		// stack.
		return (subFragment instanceof BasicSherlockFragment && ((BasicSherlockFragment) subFragment)
				.onBackPressed())
				|| (backStackResult = childFragmentManager.popBackStackImmediate())
				|| (!backStackResult && goBack());
	}

	protected void openFolder(final YpFile file) {
		if (file.isDir()) {
			try {
				// The current param is pushed before it is replaced, so goBack can return to this
				// exact folder.
				backStack.add(explorerParam);
				final ExplorerParam param = (ExplorerParam) explorerParam.clone();
				param.setTitle(file.getName());
				param.setFolderId(file.getFileId());
				param.setFolderName(file.getName());
				setParam(param);
				// The adapter is reset and the scroll goes to the top, so the new folder does not
				// start in the old folder's state.
				fileAdapter.reset();
				reloadFiles(false);
				ViewUtils.restoreScrollPosition(getListView(), 0, 0);
				updateActionBar();
			} catch (CloneNotSupportedException e) {
				YunPanLog.errorWithThrowable("ExplorerFragment", "ExplorerFragment.onOpenFile() encountered "
						+ "exception", e);
			}
		}
	}

	protected void openFile2(final YpFile file) {
		String extension = file.getExtension();
		// Images open in the image viewer by space, folder and file id; other files go through
		// FileOpenHelper with a callback for the download.
		if (YpFileUtils.isImageExtension(extension)) {
			ImageViewActivity.startWithIds(activity, explorerParam.getSpaceId(), explorerParam.getFolderId(),
					file.getFileId());
		} else {
			FileOpenHelper.openFile(activity, childFragmentManager, file,
					new ExplorerDownloadCallback(this));
		}
	}

	protected void shareFile(final YpFile file) {
		if (isAdded() && file != null) {
			ShareUtils.startCreateShareDialog(activity, childFragmentManager, spaceId,
					file.getFileId(), file.isDir());
		}
	}

	protected void deleteFile(final YpFile file) {
		// Single-file delete and delivery wrap the file in a one-item list and take the same path
		// as the batch actions.
		final List<YpFile> files = FileListUtils.toSingletonList(file);
		confirmDelete(files);
	}

	protected void deliverFile(final YpFile file) {
		final ArrayList<YpFile> files = FileListUtils.toSingletonList(file);
		openDeliveryDraft(files);
	}

	protected void initAdapter() {
		fileAdapter = new ExplorerAdapter(getSherlockActivity(), files);
		// The fragment listens to the adapter, which is how long clicks reach isAcceptable.
		fileAdapter.setListener(this);
		setListAdapter(fileAdapter);
	}

	protected void renameFile(final YpFile file) {
		if (file == null || !isAdded()) {
			return;
		}
		InputFileNameDialogFragment dialog = new InputFileNameDialogFragment();
		// Prefilled with the current name; RenameListener holds the file to rename.
		dialog.configure(false, file.isDir(), new RenameListener(this, file));
		dialog.setInputText(YpFileUtils.getFileName(file));
		dialog.show(childFragmentManager, "input_dialog");
	}

	protected void registerReceivers() {
		// One receiver is registered for both upload-done and favour-done broadcasts.
		localBroadcastManager.registerReceiver(transferReceiver, new IntentFilter(
				"upload_done_broadcast"));
		localBroadcastManager.registerReceiver(transferReceiver, new IntentFilter(
				"favour_file_done_broadcast"));
	}

	public synchronized void updateActionBar() {
		// At root, when the param does not ask for the up arrow, the logo is shown; any deeper
		// level shows the up arrow.
		if (isRootLevel() && !showUpAtRoot(getParam())) {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE
					| ActionBar.DISPLAY_USE_LOGO);
			actionBar.setLogo(R.drawable.ic_action_logo);
		} else {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		actionBar.setTitle(explorerParam.getTitle());
		// A blank subtitle is not passed to setSubtitle.
		if (StringUtils.isNotBlank(explorerParam.getSubtitle())) {
			actionBar.setSubtitle(explorerParam.getSubtitle());
		}
	}

	protected ActionMode.Callback getActionModeCallback() {
		// Created on first use and reused by later action modes.
		if (actionModeCallback == null) {
			actionModeCallback = new SelectionActionCallback(this);
		}
		return actionModeCallback;
	}

	protected LoaderManager.LoaderCallbacks<?> createFileLoaderCallbacks() {
		return new ExplorerLoaderCallbacks(this, getParam());
	}

	public boolean isRootLevel() {
		// Only folders opened in place count here; a child sub-folder fragment does not.
		return backStack.isEmpty();
	}

	public boolean goBack() {
		boolean result = false;
		// At root the parent back stack is popped, and the result says whether anything was
		// popped; otherwise the previous folder is restored and reloaded from the top.
		if (backStack.isEmpty()) {
			result = getFragmentManager().popBackStackImmediate();
		} else {
			setParam(backStack.removeLast());
			reloadFiles(false);
			ViewUtils.restoreScrollPosition(getListView(), 0, 0);
			updateActionBar();
			result = true;
		}
		return result;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			// Saved folders are appended to a back stack that starts out empty, which rebuilds the
			// in-place navigation.
			if (savedInstanceState.containsKey("folder_back_stack")) {
				ArrayList<ExplorerParam> savedStack = savedInstanceState
						.getParcelableArrayList("folder_back_stack");
				backStack.addAll(savedStack);
			}
			if (savedInstanceState.containsKey("choiceMode")) {
				SelectMode restoredMode = SelectMode.fromName(savedInstanceState
						.getString("choiceMode"));
				// changeChoiceMode runs only when the saved mode differs from the current one,
				// which brings back multi-select after recreation.
				if (restoredMode != selectMode) {
					changeChoiceMode(restoredMode);
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		final Fragment subFragment = childFragmentManager.findFragmentByTag("SUB_FRAGMENT");
		// While a sub folder is shown, it receives every result and this fragment handles none.
		if (subFragment != null && subFragment instanceof SherlockFragment) {
			((SherlockFragment) subFragment).onActivityResult(requestCode, resultCode, data);
		} else {
			// A null param stops the handling here, because UploadHelper needs the space and
			// folder ids.
			if (explorerParam == null) {
				YunPanLog.error("ExplorerFragment", "onActivityResult() 执行时遇到explorerParam为空");
				return;
			}
			// Codes 1122 and 1123 come from openFolderChooser; all other codes go to UploadHelper,
			// and its answer sets lastResultHandled.
			if (requestCode == 1122 || requestCode == 1123) {
				// 处理移动文件和复制文件的文件选择结果
				handlePickResult(resultCode, data, requestCode == 1122);
			} else if (UploadHelper.handlePickResult(this, requestCode, resultCode, data, spaceId,
					explorerParam.getSpaceId(), explorerParam.getFolderId())) {
				lastResultHandled = true;
			} else {
				lastResultHandled = false;
			}
		}
	}

	@Override
	public void onBackStackChanged() {
		// An empty child back stack means the sub folder has closed, so this fragment's bubble and
		// action bar are refreshed for its own folder.
		if (childFragmentManager != null && childFragmentManager.getBackStackEntryCount() == 0) {
			reloadDeliverSummary(false);
			updateActionBar();
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = getSherlockActivity();
		spaceId = AccountController.getInstance().getUserId();
		sharedPreferences = AccountController.getInstance().getPreferences();
		parentFragmentManager = getFragmentManager();
		childFragmentManager = getChildFragmentManager();

		// Paired with the removal in onDestroy.
		childFragmentManager.addOnBackStackChangedListener(this);

		localBroadcastManager = LocalBroadcastManager.getInstance(activity);
		transferReceiver = new FileActionReceiver(this);
		explorerController = FileManager.getInstance();
		configController = DeliverManager.getInstance();
		explorerHistoryController = ExplorerController.getInstance();
		loaderManager = getLoaderManager();
		cacheController = new ExplorerCacheController();
		setController(cacheController);
		selectedFiles = new ArrayList<YpFile>();
		if (sharedPreferences != null) {
			// The stored text must match a SortOrder constant name, since valueOf reads it back;
			// NAME_ASC is the default.
			sortOrder = SortOrder.valueOf(sharedPreferences.getString(
					"ORDER_BY", SortOrder.NAME_ASC.name()));
		} else {
			sortOrder = SortOrder.NAME_ASC;
		}
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		// This fragment's menu is inflated first, and a sub folder then adds to the same menu.
		inflater.inflate(R.menu.bar_explorer_menu, menu);
		final Fragment subFragment = this.childFragmentManager.findFragmentByTag("SUB_FRAGMENT");
		if (subFragment != null && subFragment instanceof SherlockFragment) {
			((SherlockFragment) subFragment).onCreateOptionsMenu(menu, inflater);
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		final View view = super.onCreateView(inflater, container, savedInstanceState);
		actionBar = this.getActionBar();
		setCallback(this);
		// A new list and adapter are built each time the view is created, so setFiles and the
		// adapter share that list.
		this.files = new ArrayList<YpFile>();
		this.initAdapter();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		childFragmentManager.removeOnBackStackChangedListener(this);
	}

	@Override
	public void onDestroyView() {
		// The action mode is finished before the view is torn down.
		if (actionMode != null) {
			actionMode.finish();
		}
		super.onDestroyView();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean result = false;
		// The sub folder gets the first chance at the item; this fragment only acts when it
		// declines.
		final Fragment subFragment = this.childFragmentManager.findFragmentByTag("SUB_FRAGMENT");
		if (subFragment != null && subFragment instanceof SherlockFragment) {
			result = ((SherlockFragment) subFragment).onOptionsItemSelected(item);
		}
		if (!result) {
			final int itemId = item.getItemId();
			result = true;
			switch (itemId) {
			case R.id.menu_scan:
				TBS.Page.ctrlClicked(CT.Button, "Scan");
				AirShowActivity.start(activity);
				break;
			case R.id.menu_create:
				TBS.Page.ctrlClicked(CT.Button, "Create");
				showUploadDialog();
				break;
			case R.id.menu_settings:
				TBS.Page.ctrlClicked(CT.Button, "Settings");
				SettingsActivity.start(activity);
				break;
			case R.id.menu_choice:
				TBS.Page.ctrlClicked(CT.Button, "Choice");
				changeChoiceMode(SelectMode.MULTIPLY);
				break;
			case R.id.menu_sort:
				TBS.Page.ctrlClicked(CT.Button, "Sort");
				final OrderByDialogFragment dialog = OrderByDialogFragment
						.newInstance(ExplorerFragment.this);
				dialog.show(childFragmentManager, null);
				break;
			case android.R.id.home:
				// The home arrow uses the same goBack path as the back stack.
				goBack();
				break;
			default:
				result = false;
			}
		}
		return result;
	}

	@Override
	public void onPrepareOptionsMenu(final Menu menu) {
		final Fragment subFragment = this.childFragmentManager.findFragmentByTag("SUB_FRAGMENT");
		if (subFragment != null && subFragment instanceof SherlockFragment) {
			((SherlockFragment) subFragment).onPrepareOptionsMenu(menu);
		}
	}

	@Override
	public void onRefreshStarted(final View view) {
		TBS.Page.ctrlClicked(CT.List, "Refresh");
		// When the fragment is detached, the spinner is stopped so it does not keep turning.
		if (isAdded()) {
			reloadDeliverSummary(true);
			reloadFiles(true);
		} else {
			pullToRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both loaders restart on every resume with the current param, and the action bar is
		// rebuilt.
		reloadDeliverSummary(false);
		reloadFiles(false);
		updateActionBar();
		// The receiver is unregistered and then registered again on every resume for both
		// broadcasts, and unregistered in onStop, so it is never registered twice.
		localBroadcastManager.unregisterReceiver(transferReceiver);
		registerReceivers();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The LinkedList is copied into an ArrayList, because the Bundle stores only ArrayList
		// parcelables.
		outState.putParcelableArrayList("folder_back_stack", new ArrayList<ExplorerParam>(
				backStack));
		if (selectMode != null) {
			outState.putString("choiceMode", selectMode.name());
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		try {
			// The cache is cleared only when the last result was an upload that UploadHelper
			// handled.
			if (lastResultHandled) {
				cacheController.clearCache(getParam());
			}
			localBroadcastManager.unregisterReceiver(transferReceiver);
			if (loaderManager != null) {
				// All four loader ids started by this fragment are destroyed; any exception during
				// cleanup is only printed.
				loaderManager.destroyLoader(12);
				loaderManager.destroyLoader(11);
				loaderManager.destroyLoader(113);
				loaderManager.destroyLoader(114);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void createFolderDialog() {
		InputFileNameDialogFragment dialog = new InputFileNameDialogFragment();
		// Uses the same name dialog and tag as rename, but passes FolderNameListener.
		dialog.configure(true, true, new FolderNameListener(this));
		dialog.show(childFragmentManager, "input_dialog");
	}
}
