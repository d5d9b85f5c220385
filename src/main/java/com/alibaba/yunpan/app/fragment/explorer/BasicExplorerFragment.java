/*
 * Base for list-based file explorers. It keeps an ExplorerParam taken from saved state, then from
 * the fragment arguments, or else built for the user's personal space. It builds a pull-to-refresh
 * list with a status view. Item clicks either open the file through ExplorerCallback or change the
 * selection in an adapter that implements SelectionListener, depending on SelectMode. The adapter
 * must be set before onViewCreated attaches it. Scroll position is captured in onPause and
 * reapplied in onResume.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.commons.util.ViewUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.app.fragment.BasicSherlockFragment;
import com.alibaba.yunpan.bean.YpFile;
import com.alibaba.yunpan.bean.explorer.ExplorerParam;
import com.alibaba.yunpan.bean.space.Space;
import com.alibaba.yunpan.controller.AccountController;
import com.alibaba.yunpan.controller.ResultProcessor;
import com.alibaba.yunpan.controller.space.SpaceManager;
import com.alibaba.yunpan.enums.SelectMode;
import com.alibaba.yunpan.utils.YunPanLog;
import com.alibaba.yunpan.widget.LoadStatus;
import com.alibaba.yunpan.widget.StatusLayout;
import com.alibaba.yunpan.widget.adapter.explorer.SelectionListener;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ScrollYDelegate;

public abstract class BasicExplorerFragment extends BasicSherlockFragment implements OnItemClickListener, OnItemLongClickListener,
		OnRefreshListener {

	protected PullToRefreshLayout			pullToRefreshLayout;
	protected StatusLayout					statusLayout;
	protected ListView						listView;

	protected ExplorerCallback				callback;
	protected ResultProcessor				controller;

	protected SelectMode					selectMode		= SelectMode.NONE;
	/**
	 * Two-value scroll state from ViewUtils.getScrollPosition, handed back to
	 * restoreScrollPosition; null until the first pause.
	 */
	protected int[]							scrollPosition	= null;
	protected ExplorerParam					explorerParam;
	protected ListAdapter					listAdapter;

	/**
	 * Optional replacements for this fragment's own click handlers; onCreateView reads them, so
	 * they must be set before the view is built.
	 */
	protected OnItemClickListener			itemClickListener;
	protected OnItemLongClickListener		itemLongClickListener;

	/**
	 * 构造探门参数
	 * 
	 * @param showUpAtRoot
	 *            在根节点是否显示返回上一层标记项
	 */
	public static ExplorerParam createExplorerParam(boolean showUpAtRoot) {
		// The personal space is looked up by the current user id, and its name serves as both
		// title and folder name.
		Space space = SpaceManager.getInstance().getPersonalSpace(AccountController.getInstance().getUserId());
		Bundle extras = new Bundle();
		extras.putBoolean("SHOW_UP_AT_ROOT", showUpAtRoot);
		ExplorerParam param = new ExplorerParam(space.getSpaceId());
		param.setSpace(space);
		param.setTitle(space.getSpaceName());
		param.setFolderName(space.getSpaceName());
		param.setExtras(extras);
		return param;
	}

	/**
	 * 构造探门默认参数
	 */
	public static ExplorerParam createDefaultParam() {
		// The default shows the up item even at the root.
		return createExplorerParam(true);
	}

	public void restoreParam(Bundle savedInstanceState) {
		// Precedence: the saved "exp_param" comes first, then the same key in the arguments, then
		// the default param. A saved value wins even when the arguments hold another.
		if (savedInstanceState != null && savedInstanceState.containsKey("exp_param")) {
			setParam((ExplorerParam) savedInstanceState.getParcelable("exp_param"));
		}
		if (explorerParam == null) {
			setParam((getArguments() != null && getArguments().containsKey("exp_param")) ? (ExplorerParam) getArguments()
					.getParcelable("exp_param") : createDefaultParam());
		}
	}

	/**
	 * 设置列表事件回调
	 * 
	 * @param callback
	 */
	public void setCallback(ExplorerCallback callback) {
		this.callback = callback;
	}

	/**
	 * 设置选择模式
	 * 
	 * @param selectMode
	 */
	public void setSelectMode(SelectMode selectMode) {
		// Null counts as NONE, and the adapter is told only when the mode really changes.
		if (selectMode == null) {
			selectMode = SelectMode.NONE;
		}
		if (this.selectMode != selectMode) {
			this.selectMode = selectMode;
			if (listAdapter instanceof SelectionListener) {
				ListAdapter adapter = (ListAdapter) listAdapter;
				((SelectionListener) adapter).setSelectionMode(selectMode);
			}
		}
	}

	/**
	 * 设置探门参数
	 * 
	 * @param param
	 */
	public void setParam(ExplorerParam param) {
		this.explorerParam = param;
	}

	/**
	 * 设置Folder处理器
	 * 
	 * @param controller
	 */
	public void setController(ResultProcessor controller) {
		this.controller = controller;
	}

	/**
	 * 设置状态(FINISH、FAILED、LOADING、NO_RESULT)
	 * 
	 * @param status
	 */
	protected void setStatus(LoadStatus status) {
		statusLayout.setStatus(status);
	}

	/**
	 * 设置数据源
	 * 
	 * @param listAdapter
	 */
	public void setListAdapter(ListAdapter listAdapter) {
		this.listAdapter = listAdapter;
	}

	protected ExplorerParam getParam() {
		return this.explorerParam;
	}

	public SelectMode getSelectMode() {
		return selectMode;
	}

	public ListView getListView() {
		return listView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		restoreParam(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_basic_explorer, container, false);

		statusLayout = (StatusLayout) rootView.findViewById(R.id.lyt_status);
		// Starts in LOADING; subclasses move it on through setStatus.
		statusLayout.setStatus(LoadStatus.LOADING);
		statusLayout.setNoResultTip(getString(R.string.empty_dir));

		pullToRefreshLayout = (PullToRefreshLayout) ViewUtils.findViewInView(rootView, R.id.ptr_layout);
		// A ScrollYDelegate is registered for StatusLayout so the pull gesture can be detected
		// while that view is showing instead of the list.
		ActionBarPullToRefresh.from(getActivity()).useViewDelegate(StatusLayout.class, new ScrollYDelegate()).allChildrenArePullable()
				.listener(this).setup(pullToRefreshLayout);

		listView = (ListView) ViewUtils.findViewInView(rootView, R.id.lv_explorer);
		// Falls back to this fragment's own handlers when no replacement was set.
		listView.setOnItemClickListener(itemClickListener == null ? this : itemClickListener);
		listView.setOnItemLongClickListener(itemLongClickListener == null ? this : itemLongClickListener);

		// The status layout takes the list's place whenever the adapter is empty.
		listView.setEmptyView(statusLayout);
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Any exception, such as a ClassCastException for an item that is not a YpFile, is logged
		// and swallowed.
		try {
			YpFile f = (YpFile) parent.getAdapter().getItem(position);
			// In the _NO_DIR modes folders cannot be selected, so clicking one opens it as in NONE
			// mode. For example, under SINGLE_NO_DIR a folder calls openFile and a file calls
			// selectSingle.
			boolean selectNoDir = selectMode == SelectMode.MULTIPLY_NO_DIR || selectMode == SelectMode.SINGLE_NO_DIR;
			// 打开文件或文件夹
			if (selectMode == SelectMode.NONE || (f.isDir() && selectNoDir)) {
				if (callback != null) {
					callback.openFile(f);
				}
			} else {
				// Selection happens only when the adapter implements SelectionListener; otherwise
				// a click in a selection mode does nothing.
				if (listAdapter instanceof SelectionListener) {
					ListAdapter adapter = (ListAdapter) listAdapter;
					SelectionListener selectionListener = ((SelectionListener) adapter);
					if (selectMode == SelectMode.MULTIPLY || selectMode == SelectMode.MULTIPLY_NO_DIR) {
						selectionListener.toggleSelection(position);
					} else if (selectMode == SelectMode.SINGLE || selectMode == SelectMode.SINGLE_NO_DIR) {
						selectionListener.selectSingle(position);
					}
					if (callback != null) {
						callback.setAdapter(listAdapter);
					}
				}
			}
		} catch (Exception e) {
			YunPanLog.error("BasicExplorerFragment", e.getMessage());
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The long click is consumed only when the callback accepts the file; with no callback it
		// returns false and the event passes on.
		YpFile f = (YpFile) parent.getAdapter().getItem(position);
		if (callback != null) {
			return callback.isAcceptable(f);
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		scrollPosition = ViewUtils.getScrollPosition(getListView());
	}

	/**
	 * Left empty, so a pull starts no reload in this class.
	 */
	@Override
	public void onRefreshStarted(View view) {
	}

	@Override
	public void onResume() {
		super.onResume();
		if (scrollPosition != null) {
			ViewUtils.restoreScrollPosition(listView, scrollPosition[0], scrollPosition[1]);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stored under the key restoreParam reads first, so a recreated fragment keeps this param
		// rather than the one in its arguments.
		outState.putParcelable("exp_param", this.explorerParam);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// listAdapter must be set by now; a later setListAdapter does not reach the list view.
		listView.setAdapter(listAdapter);
	}

}
