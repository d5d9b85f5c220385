/*
 * Creates the explorer's file-list loaders and applies their results to the fragment.
 * onCreateLoader builds a FileListLoader, which reads the param field on a background thread.
 * onLoadFinished forwards the list to onLoadResult. That method drops stale results, ends
 * pull-to-refresh, shows the files, may request a further reload and sets the load status.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.alibaba.commons.util.NetworkUtils;
import com.alibaba.commons.util.ToastUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.bean.YpFile;
import com.alibaba.yunpan.bean.explorer.ExplorerParam;
import com.alibaba.yunpan.widget.LoadStatus;

import java.util.List;

class ExplorerLoaderCallbacks implements LoaderManager.LoaderCallbacks {

    final ExplorerFragment fragment;
    ExplorerParam param;

    public ExplorerLoaderCallbacks(ExplorerFragment fragment, ExplorerParam param) {
        this.fragment = fragment;
        this.param = param;
    }

    public void onLoadResult(Loader<List<YpFile>> loader, List<YpFile> files) {
        // The result is dropped if the fragment is detached or if the user has since moved to
        // another space or folder, judged by comparing ids with the fragment's current
        // explorerParam.
        if (this.fragment.isDetached() || this.param.getSpaceId() != fragment.explorerParam.getSpaceId()
                || this.param.getFolderId() != fragment.explorerParam.getFolderId()) {
            return;
        }

        if (fragment.pullToRefreshLayout.isRefreshing()) {
            fragment.pullToRefreshLayout.setRefreshComplete();
        }

        // loader id 12 clears the cached list before querying it
        boolean refreshFromServer = loader.getId() == 12;
        if (files != null) {
            fragment.setFiles(files);

            if (fragment.controller != null && refreshFromServer) {
                fragment.controller.process(fragment.getParam());
            }

            // A further reload is requested only after a load other than id 12, and only when
            // there is a controller, the network is up and validate passes.
            boolean updateCache = !refreshFromServer && fragment.controller != null
                    && NetworkUtils.isNetworkAvailable(fragment.getActivity())
                    && fragment.controller.validate(fragment.explorerParam);

            if (updateCache) {
                fragment.reloadFiles(true);
            }

            if (!files.isEmpty()) {
                fragment.setStatus(LoadStatus.FINISH);
            } else {
                // An empty list with a reload pending keeps the current status, so no-result is
                // not shown before the reloaded list arrives.
                if (!updateCache) {
                    fragment.setStatus(LoadStatus.NO_RESULT);
                }
            }

            // The list is emptied only after setFiles and the isEmpty check, so both see it in
            // full.
            files.clear();
        } else {
            fragment.setStatus(LoadStatus.FAILED);
            ToastUtils.showToastRes(fragment.getActivity(), R.string.explorer_load_list_failed);
        }
    }

    @Override
    public Loader<List<YpFile>> onCreateLoader(int id, Bundle args) {
        return new FileListLoader(this, fragment.getActivity(), id);
    }

    @Override
    public void onLoadFinished(Loader arg0, Object arg1) {
        onLoadResult(arg0, (List<YpFile>) arg1);
    }

    @Override
    public void onLoaderReset(Loader arg0) {
    }

}
