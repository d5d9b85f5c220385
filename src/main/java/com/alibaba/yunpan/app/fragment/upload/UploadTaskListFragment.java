/*
 * Shows the current user's upload tasks and offers menu actions to clear them. The list comes
 * through loader id 11, which is restarted on resume, on pull-to-refresh, after finished tasks are
 * cleared and on each upload service callback while resumed. Results pass through updateTasks into
 * UploadTaskAdapter and the status layout, and the options menu is then rebuilt from the adapter's
 * counts. The upload service stays bound between onStart and onStop through
 * UploadServiceConnection. The package-private fields transferController, uploadService and userId
 * are read by the helper classes of this package.
 */
package com.alibaba.yunpan.app.fragment.upload;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.commons.util.ViewUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.app.fragment.BasicSherlockFragment;
import com.alibaba.yunpan.app.service.UploadCallback;
import com.alibaba.yunpan.app.service.UploadService;
import com.alibaba.yunpan.controller.AccountController;
import com.alibaba.yunpan.controller.trans.UploadedFileManager;
import com.alibaba.yunpan.database.entity.UploadedFile;
import com.alibaba.yunpan.widget.LoadStatus;
import com.alibaba.yunpan.widget.StatusLayout;
import com.taobao.statistic.TBS;

import java.util.List;

import org.apache.commons.lang.BooleanUtils;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;
import uk.co.senab.actionbarpulltorefresh.library.viewdelegates.ScrollYDelegate;

public class UploadTaskListFragment extends BasicSherlockFragment implements LoaderManager.LoaderCallbacks,
        ExpandableListView.OnChildClickListener, UploadCallback, OnRefreshListener {

    /**
     * Set in onCreate; TaskListLoader and ClearTasksTask read it through this fragment.
     */
    UploadedFileManager     transferController;

    /**
     * Null until UploadServiceConnection reports a connection; ClearConfirmListener calls it
     * through this field.
     */
    UploadService           uploadService;

    /**
     * Read once in onCreate from AccountController; every load, clear and cancel uses this id.
     */
    long                    userId;

    private SherlockFragmentActivity activity;

    private LoaderManager   loaderManager;
    private PullToRefreshLayout refreshLayout;

    private StatusLayout    statusLayout;
    private ExpandableListView taskListView;
    private UploadTaskAdapter adapter;
    private UploadServiceConnection serviceConnection = new UploadServiceConnection(this);
    /**
     * Set to true when bindService succeeds, so onStop unbinds whether or not the connection has
     * been reported.
     */
    boolean                 serviceBound              = false;

    public static UploadTaskListFragment newInstance() {
        UploadTaskListFragment fragment = new UploadTaskListFragment();
        return fragment;
    }

    private void setupActionBar() {
        getActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        getActionBar().setTitle(R.string.profile_item_upload_list);
    }

    final void reloadTasks() {
        // restartLoader starts a fresh TaskListLoader each time and replaces any load still
        // running under id 11.
        loaderManager.restartLoader(11, null, this);
    }

    /**
     * A null list is shown as a failed load and an empty one shows the no-result tip. Invalidating
     * the menu makes onPrepareOptionsMenu recompute item visibility from the new counts.
     */
    public void updateTasks(Loader<List<UploadedFile>> loader, List<UploadedFile> taskes) {
        refreshLayout.setRefreshComplete();
        if (taskes != null) {
            if (taskes.isEmpty()) {
                statusLayout.setStatus(LoadStatus.NO_RESULT);
            } else {
                statusLayout.setStatus(LoadStatus.FINISH);
            }
        } else {
            statusLayout.setStatus(LoadStatus.FAILED);
        }
        adapter.setTasks(taskes);
        adapter.notifyDataSetChanged();
        activity.supportInvalidateOptionsMenu();
    }

    @Override
    public void onFinished(UploadedFile file) {
        // Service callbacks reload only while resumed; onResume reloads on return, so changes made
        // while paused still appear.
        if (this.isResumed()) {
            reloadTasks();
        }
    }

    @Override
    public void onProgress(UploadedFile file, int progress) {
        // Each progress report reloads the whole list through the loader rather than updating a
        // single row.
        if (this.isResumed()) {
            reloadTasks();
        }
    }

    @Override
    public void stop() {
        if (this.isResumed()) {
            reloadTasks();
        }
    }

    public void clearFinishedTasks() {
        // Deletion runs on an AsyncTask, and the list refreshes in that task's onPostExecute.
        new ClearTasksTask(this).execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached for later use in pull-to-refresh setup, the adapter, service binding and menu
        // invalidation; onCreate runs before onCreateView and onStart, so it is set in time.
        activity = getSherlockActivity();
        transferController = UploadedFileManager.getInstance();
        loaderManager = getLoaderManager();
        userId = AccountController.getInstance().getUserId();
        setHasOptionsMenu(true);
    }

    @Override
    public Loader<List<UploadedFile>> onCreateLoader(int id, Bundle args) {
        // Every id gets the same TaskListLoader; this fragment uses only id 11.
        return new TaskListLoader(this, getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.bar_upload_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_uploadlist, container, false);
        // 数据状态设置
        statusLayout = (StatusLayout) ViewUtils.findViewInView(layout, R.id.lyt_status);
        // Loading stays shown until the first result reaches updateTasks.
        statusLayout.setStatus(LoadStatus.LOADING);
        statusLayout.setNoResultTip(getString(R.string.no_upload_task));
        // 滑动刷新
        refreshLayout = (PullToRefreshLayout) ViewUtils.findViewInView(layout, R.id.ptr_layout);
        // The StatusLayout is given a ScrollYDelegate so the pull-to-refresh library can check its
        // scroll position. Refresh gestures call onRefreshStarted here.
        ActionBarPullToRefresh.from(activity).useViewDelegate(StatusLayout.class, new ScrollYDelegate())
                .allChildrenArePullable().listener(this).setup(refreshLayout);
        // 列表界面设置
        taskListView = (ExpandableListView) ViewUtils.findViewInView(layout, R.id.lv_upload_tasks);
        adapter = new UploadTaskAdapter(this, activity);
        taskListView.setAdapter(adapter);
        // 去掉子表项指示器
        taskListView.setChildIndicator(null);
        taskListView.setOnChildClickListener(this);
        taskListView.setGroupIndicator(null);
        // 空数据状态设置
        taskListView.setEmptyView(statusLayout);
        // 组默认展开
        taskListView.expandGroup(0);
        taskListView.expandGroup(1);
        // 事件监听
        taskListView.setOnGroupClickListener(new GroupClickListener(this));
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Any exception while destroying the loader is printed rather than thrown out of view
            // teardown.
            loaderManager.destroyLoader(11);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onLoadFinished(Loader loader, Object taskes) {
        // The raw LoaderCallbacks interface delivers an Object; TaskListLoader returns a list of
        // UploadedFile, which this cast restores.
        updateTasks(loader, (List<UploadedFile>) taskes);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // do nothing
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                activity.finish();
                break;
            case R.id.action_clear_unfinished:
                TBS.Page.buttonClicked("ClearUnfinished");
                showClearDialog();
                break;
            case R.id.action_clear_finished:
                TBS.Page.buttonClicked("ClearFinished");
                clearFinishedTasks();
                break;
            // Finished tasks are deleted at once. The confirmation for running ones appears only
            // if the adapter holds any, and it uses the count from before this deletion.
            case R.id.action_clear_all:
                TBS.Page.buttonClicked("ClearAll");
                clearFinishedTasks();
                if (adapter.getRunningCount() > 0) {
                    showClearDialog();
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The adapter is null until onCreateView, so the menu keeps its inflated defaults until
        // then.
        if (adapter != null) {
            // Example: 2 running and 0 finished shows clear-unfinished and the parent clear item,
            // but hides clear-finished and clear-all.
            boolean noRunning = (0 == adapter.getRunningCount());
            menu.findItem(R.id.action_clear_unfinished).setVisible(BooleanUtils.negate(noRunning));
            boolean noFinished = (0 == adapter.getFinishedCount());
            menu.findItem(R.id.action_clear_finished).setVisible(BooleanUtils.negate(noFinished));
            menu.findItem(R.id.action_clear_all).setVisible(!noRunning && !noFinished);
            menu.findItem(R.id.action_clear).setVisible(!noRunning || !noFinished);
        }
    }

    @Override
    public void onRefreshStarted(View paramView) {
        // The status returns to loading until the new result arrives in updateTasks.
        statusLayout.setStatus(LoadStatus.LOADING);
        reloadTasks();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes that happened while callbacks were ignored.
        reloadTasks();
        setupActionBar();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The return of bindService decides whether onStop unbinds, even if the connection was
        // never reported.
        serviceBound = activity.bindService(new Intent(activity, UploadService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (serviceBound) {
            activity.unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    public void showClearDialog() {
        // The dialog keeps this fragment as its owner; a copy the framework recreates has none and
        // closes itself in onCreate.
        new ClearConfirmDialog(this).show(getFragmentManager(), null);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Child taps are consumed with no action.
        return true;
    }

}
