/*
 * Explorer screen for received files that adds its own navigation and file actions on top of
 * ExplorerFragment. A folder with a sender opens in place: the current param is pushed onto
 * backStack, a cloned param carrying sender extras is loaded, and goBack pops that stack before it
 * leaves the screen. Accept runs a ReceiveRejectTask kept in acceptTask, and reject goes through a
 * confirm dialog. onDestroy cancels that task and destroys loaders 100 and 101.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.alibaba.commons.util.NetworkUtils;
import com.alibaba.commons.util.ToastUtils;
import com.alibaba.commons.util.ViewUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.bean.YpFile;
import com.alibaba.yunpan.bean.explorer.ExplorerParam;
import com.alibaba.yunpan.utils.YunPanLog;
import com.alibaba.yunpan.widget.adapter.explorer.ReceivedFileAdapter;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

/**
 * 「收到的文件」目录
 * 
 */
public class ReceivedFolderFragment extends ExplorerFragment {
    long pendingId;

    private ReceiveRejectTask acceptTask;

    public static ReceivedFolderFragment newInstance(ExplorerParam param) {
        ReceivedFolderFragment fragment = new ReceivedFolderFragment();
        fragment.setParam(param);
        return fragment;
    }

    private void showRejectDialog(final YpFile file) {
        // Shown on the child fragment manager, so the dialog belongs to this fragment.
        final RejectConfirmDialog dialog = new RejectConfirmDialog(this, file);
        dialog.show(childFragmentManager, null);
    }

    @Override
    public void onFileMenuItemSelected(MenuItem item, Object tag) {
        // A tag that is not a YpFile is ignored, even for items the base class would handle.
        if (tag != null && tag instanceof YpFile) {
            final YpFile file = (YpFile) tag;
            switch (item.getItemId()) {
            case R.id.action_accept:
                TBS.Page.ctrlClicked(CT.MenuItem, "received_accept");

                // Without network no task is started. The reference is replaced on each accept, so
                // only the latest task is cancelled in onDestroy.
                if (checkNetwork()) {
                    acceptTask = new ReceiveRejectTask(this, 1);
                    acceptTask.execute(file);
                }
                break;
            case R.id.action_reject:
                showRejectDialog(file);
                break;
            default:
                super.onFileMenuItemSelected(item, tag);
            }
        }
    }

    @Override
    public void openFile(YpFile file) {
        // The item menu closes before any early return.
        fileAdapter.dismissMenu();

        if (file == null || file.isGroupHeader()) {
            return;
        }

        if (file.isDir()) {
            // open folder
            openFolder(file);

        } else if (file.isVirtual()) {
            // show message
            ToastUtils.showToastRes(activity, R.string.can_not_open_unaccept_file);

        } else {
            // Only files that are neither directories nor virtual reach openFile2.
            openFile2(file);
        }

    }

    @Override
    protected void reloadDeliverSummary(boolean bool) {
    }

    @Override
    protected void openFolder(YpFile file) {

        // Only folders with a positive sender id open in place; the rest use base navigation.
        if (file.getSenderId() > 0) {
            // 虚拟目录

            try {
                // The current param is pushed before the switch so goBack can restore it.
                backStack.add(explorerParam);

                ExplorerParam param = (ExplorerParam) explorerParam.clone();
                param.setTitle(file.getName());
                param.setFolderId(file.getFileId());
                param.setFolderName(file.getName());

                Bundle extras = new Bundle();
                extras.putBoolean("isVirtual", file.isVirtual());
                extras.putLong("senderId", file.getSenderId());
                param.setExtras(extras);

                setParam(param);
                fileAdapter.reset();

                // The reload flag follows network availability at this moment; goBack always
                // passes false.
                reloadFiles(NetworkUtils.isNetworkAvailable(activity));
                updateActionBar();
                ViewUtils.restoreScrollPosition(getListView(), 0, 0);
            } catch (CloneNotSupportedException e) {
                YunPanLog.errorWithThrowable("ReceivedFolderFragment", "switchFolder() encountered exception", e);
            }
        } else {
            super.openFolder(file);
        }
    }

    @Override
    protected void initAdapter() {
        fileAdapter = new ReceivedFileAdapter(getSherlockActivity(), files);
        fileAdapter.setListener(this);
        setListAdapter(fileAdapter);
    }

    @Override
    protected LoaderManager.LoaderCallbacks<?> createFileLoaderCallbacks() {
        return new ReceivedFolderCallbacks(this, getParam(), isRootLevel());
    }

    @Override
    public boolean goBack() {
        // With no level pushed, back leaves the screen by popping the parent's back stack and
        // returns that result.
        if (backStack.isEmpty()) {
            return parentFragmentManager.popBackStackImmediate();
        } else {
            // Example: from the root, opening sender folder A pushes the root param; back pops it,
            // reloads with false and scrolls to the top.
            ExplorerParam param = backStack.removeLast();
            setParam(param);
            reloadFiles(false);
            ViewUtils.restoreScrollPosition(getListView(), 0, 0);
            updateActionBar();
            return true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The inherited items are cleared so only the received-files menu shows.
        menu.clear();
        inflater.inflate(R.menu.bar_received_explorer_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle args) {
        View view = super.onCreateView(inflater, group, args);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Loaders 100 and 101 are destroyed explicitly, after the base teardown.
        if (loaderManager != null) {
            loaderManager.destroyLoader(100);
            loaderManager.destroyLoader(101);
        }
        if (acceptTask != null) {
            acceptTask.cancel(true);
            acceptTask = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
    }

    @Override
    public void onRefreshStarted(View view) {
        TBS.Page.ctrlClicked(CT.List, "Refresh");
        if (checkNetwork()) {
            // 触发下拉刷新
            reloadFiles(true);
        } else {
            // Without network the pull-to-refresh indicator stops at once.
            pullToRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
