/*
 * Lets the user browse the folders of one space and confirm either the current folder or a set of
 * selected files, which go back to the calling activity as a result. Opening a directory pushes
 * the current ExplorerParam onto paramStack and installs a clone with the new folder id.
 * navigateUp pops that stack to go back. Loads go through the LoaderManager with id 11 for normal
 * loads and 12 for pull-to-refresh, handled by FileChooserLoaderCallbacks. fileList is the list
 * the adapter was built on, so updateFileList refills it in place. The ExplorerParam must be set
 * before onCreate, which reads it to pick the adapter.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.commons.util.NetworkUtils;
import com.alibaba.commons.util.ToastUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.app.activity.explorer.ExplorerMode;
import com.alibaba.yunpan.bean.YpFile;
import com.alibaba.yunpan.bean.explorer.ExplorerParam;
import com.alibaba.yunpan.bean.space.Space;
import com.alibaba.yunpan.bean.space.SpaceType;
import com.alibaba.yunpan.controller.AccountController;
import com.alibaba.yunpan.controller.explorer.ExplorerCacheController;
import com.alibaba.yunpan.controller.explorer.ExplorerController;
import com.alibaba.yunpan.controller.explorer.FileManager;
import com.alibaba.yunpan.utils.YunPanLog;
import com.alibaba.yunpan.widget.ActionMenuBar;
import com.alibaba.yunpan.widget.ActionMenuListener;
import com.alibaba.yunpan.widget.LoadStatus;
import com.alibaba.yunpan.widget.adapter.explorer.ExplorerAdapter;
import com.alibaba.yunpan.widget.adapter.explorer.ShareRestrictedAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * [Summary] 文件选择Fragment 
 */
public class FileChooserFragment extends BasicExplorerFragment implements ExplorerCallback, ActionMenuListener {

	/**
	 * {@link Activity}实例
	 */
	private SherlockFragmentActivity activity;

	/**
	 * 用户ID
	 */
	long userId;

	/**
	 * 文件管理控制器
	 */
	FileManager explorerController;

	/**
	 * 资源管理配置控制器
	 */
	ExplorerController explorerSettings;

	/**
	 * 操作条
	 */
	protected ActionMenuBar menuBar;

	/**
	 * 文件列表
	 */
	private List<YpFile> fileList;

	/**
	 * 文件夹历史
	 */
	private LinkedList<ExplorerParam> paramStack = new LinkedList<ExplorerParam>();

	/**
	 * 文件选择处理类型
	 */
	ExplorerMode mode;

	/**
	 * 文件选择回调函数
	 */
	private Refreshable refreshCallback = null;

	/**
	 * ActionBar
	 */
	private ActionBar actionBar;

	/**
	 * 选择的文件缓存
	 */
	private ExplorerCacheController selection;

	/**
	 * 加载器
	 */
	private LoaderManager loaderManager;

	/**
	 * 加载回调
	 */
	private FileChooserLoaderCallbacks loaderCallbacks;
	/**
	 * 文件展示
	 */
	private ExplorerAdapter adapter;

	/**
	 * 静态工厂函数
	 * 
	 * @param param
	 *            文件筛选
	 * @param callback
	 *            回调
	 * @return FileChooserFragment实例
	 */
	public static FileChooserFragment newInstance(ExplorerParam param, Refreshable callback, ExplorerMode mode) {
		// mode must not be null: onCreateView switches on it, and a switch on a null enum throws
		// NullPointerException.
		FileChooserFragment fragment = new FileChooserFragment();
		fragment.setParam(param);
		fragment.setCallback(callback);
		fragment.mode = mode;
		return fragment;
	}

	/**
	 * 更新标题
	 */
	private void updateTitle() {
		// The title is the optional prefix followed by the title, so prefix "A" and title "B" give
		// "AB".
		StringBuilder sbTitle = new StringBuilder();
		if (StringUtils.isNotEmpty(explorerParam.getTitlePrefix()))
			sbTitle.append(explorerParam.getTitlePrefix());
		sbTitle.append(explorerParam.getTitle());
		String subtitle = getSubtitleText();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setTitle(sbTitle.toString());
		// trimToNull turns a blank subtitle into null, which hides the subtitle line.
		actionBar.setSubtitle(StringUtils.trimToNull(subtitle));
	}

	private String getSubtitleText() {
		String subtitle;
		// At the space root (folder id 0) with no explicit subtitle, the space name is used, or ""
		// without a space. Below the root, the subtitle stored in the param is used.
		if (explorerParam.getSubtitle() == null && explorerParam.getFolderId() == 0L) {
			Space space = explorerParam.getSpace();
			if (space != null) {
				subtitle = space.getSpaceName();
			} else {
				subtitle = "";
			}
		} else {
			subtitle = getParam().getSubtitle();
		}
		return subtitle;
	}

	@Override
	public boolean isAcceptable(YpFile file) {
		// Answers false for every file.
		return false;
	}

	@Override
	public void onActionMenuItemSelected(MenuItem item) {
		// Only action_ok is handled. The result always carries the current folder's spaceId and
		// folderId.
		switch (item.getItemId()) {
		case R.id.action_ok:
			Intent intent = new Intent();
			intent.putExtra("spaceId", explorerParam.getSpaceId());
			intent.putExtra("folderId", explorerParam.getFolderId());
			if (!explorerParam.isOnlyDirectory()) {
				ArrayList<YpFile> list = adapter.getSelectedFiles();
				// When files are required and none is selected, a toast is shown and the break
				// leaves the activity open with no result set.
				if (list == null || list.isEmpty()) {
					ToastUtils.showToastRes(activity, R.string.pls_select_file);
					break;
				}
				intent.putParcelableArrayListExtra("files", list);
			}

			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
			break;
		}
	}

	public void setCallback(Refreshable callback) {
		this.refreshCallback = callback;
	}

	@Override
	public void openFile(YpFile file) {
		try {
			// Anything that is not a directory is ignored.
			if (file != null && file.isDir()) {
				// The current param is pushed before it is replaced so navigateUp can restore it.
				// Example: from the root of a space named "Docs", opening "a" then "b" gives
				// subtitles "Docs/a" and "Docs/a/b", with two entries on the stack.
				paramStack.add(getParam());
				// The clone keeps the param already on the stack unchanged when the folder id and
				// subtitle are edited.
				ExplorerParam param = (ExplorerParam) getParam().clone();
				param.setSubtitle(getSubtitleText() + File.separator + file.getName());
				param.setFolderId(file.getFileId());
				// Because the folder id differs, setParam clears the adapter's selection before
				// the new folder loads.
				setParam(param);
				loadFiles(false);
				updateTitle();
			}
		} catch (Exception e) {
			YunPanLog.errorWithThrowable("FileChooserFragment", "FileChooser.onOpenFile encountered exception:", e);
		}
	}

	@Override
	public void setAdapter(ListAdapter baseAdatper) {
	}

	/**
	 * 设置文件筛选条件
	 */
	@Override
	public void setParam(ExplorerParam param) {
		// The selection is cleared only when an old and a new param both exist, the adapter is
		// built, and the folder id changes. The first call from newInstance comes before the
		// adapter exists, so it clears nothing.
		if (param != null && getParam() != null && adapter != null && param.getFolderId() != getParam().getFolderId())
			adapter.clearSelection(); // 文件夹变动则强制取消已选择
		super.setParam(param);
	}

	protected void updateFileList(Collection<YpFile> fileCollection) {
		// The list is refilled in place because the adapter holds this same list object. A null
		// collection leaves it empty.
		fileList.clear();
		if (fileCollection != null) {
			fileList.addAll(fileCollection);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 加载文件
	 * 
	 * @param refresh
	 *            是否下拉
	 */
	protected void loadFiles(boolean refresh) {
		boolean validNetWork = NetworkUtils.isNetworkAvailable(getActivity());
		// A pull-to-refresh without network only shows a toast and stops the spinner. Non-refresh
		// loads run even when offline.
		if (refresh && !validNetWork) {
			ToastUtils.showToastRes(getActivity(), R.string.common_network_invalid);
			pullToRefreshLayout.setRefreshing(false);
		} else {
			statusLayout.setStatus(LoadStatus.LOADING);
			if (refresh) {
				// restartLoader discards any running load with the same id, so repeated calls do
				// not stack up.
				loaderManager.restartLoader(12, null, loaderCallbacks);
			} else {
				loaderManager.restartLoader(11, null, loaderCallbacks);
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		navigateUp();
		return true;
	}

	public boolean navigateUp() {
		// Once onCreateView has run, refreshCallback is this fragment, so the finish branch is
		// reached only before that. Both branches return false.
		if (paramStack.isEmpty()) {
			if (refreshCallback != null) {
				refreshCallback.refresh();
			} else {
				activity.finish();
			}
			return false;
		} else {
			setParam(paramStack.removeLast());
			loadFiles(false);
			updateTitle();
			return false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getSherlockActivity();
		userId = AccountController.getInstance().getUserId();
		explorerController = FileManager.getInstance();
		explorerSettings = ExplorerController.getInstance();
		loaderManager = getLoaderManager();
		loaderCallbacks = new FileChooserLoaderCallbacks(this);
		fileList = new ArrayList<YpFile>();
		// A TRIBE space uses ShareRestrictedAdapter; every other space, and a missing one, uses
		// the plain ExplorerAdapter.
		Space space = explorerParam.getSpace();
		if (space != null && space.getSpaceType() == SpaceType.TRIBE)
			adapter = new ShareRestrictedAdapter(getSherlockActivity(), fileList);
		else
			adapter = new ExplorerAdapter(getSherlockActivity(), fileList);
		setListAdapter(adapter);
		selection = new ExplorerCacheController();
		setController(selection);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
		actionBar = getActionBar();
		// This replaces any callback given to newInstance with this fragment.
		setCallback(this);
		statusLayout.setNoResultTip(null);
		// The bar is inflated without attaching so it can get RelativeLayout params and be added
		// last.
		menuBar = (ActionMenuBar) inflater.inflate(R.layout.widget_file_chooser_action_menu_bar, rootView, false);
		// 注意要添加在pulltorefresh之后
		RelativeLayout.LayoutParams lytp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lytp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lytp.addRule(RelativeLayout.ABOVE, R.id.ptr_layout);
		menuBar.setLayoutParams(lytp);
		menuBar.setOnActionMenuSelectedListener(this);
		rootView.addView(menuBar);
		// MOVE gets the move menu; every other mode gets the OK menu.
		switch (mode) {
		case MOVE:
			menuBar.setMenus(R.menu.bar_move_file_menu);
			break;
		default:
			menuBar.setMenus(R.menu.bar_ok_menu);
			break;
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean processed = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			navigateUp();
			break;

		default:
			processed = false;
			break;
		}
		return processed;
	}

	@Override
	public void onRefreshStarted(View view) {
		loadFiles(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume redraws the title and reloads the current folder without a pull-to-refresh.
		updateTitle();
		loadFiles(false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The list's choice mode comes from the param.
		if (explorerParam != null)
			setSelectMode(explorerParam.getChoiceMode());
	}

}
