/*
 * Bridges FileChooserLoader results into FileChooserFragment. Each finished load stops the
 * pull-to-refresh spinner, pushes the rows into the fragment and sets its load status. A load
 * whose id is not 12 may then chain a second, network load through chooser.loadFiles(true).
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.alibaba.commons.util.NetworkUtils;
import com.alibaba.commons.util.ToastUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.bean.YpFile;
import com.alibaba.yunpan.widget.LoadStatus;

import java.util.List;

class FileChooserLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<YpFile>> {
    final FileChooserFragment chooser;

    FileChooserLoaderCallbacks(FileChooserFragment _chooser) {
        chooser = _chooser;
    }

    public void onListLoaded(Loader<List<YpFile>> loader, List<YpFile> list) {
        // Results that arrive after the fragment is detached are dropped.
        if (!chooser.isDetached()) {
            if (chooser.pullToRefreshLayout.isRefreshing()) {
                chooser.pullToRefreshLayout.setRefreshComplete();
            }

            final boolean fromNetwork = loader.getId() == 12;

            if (list != null) {
                chooser.updateFileList(list);

                if (chooser.controller != null && fromNetwork) {
                    chooser.controller.process(chooser.getParam());
                }

                final boolean reload;
                // Example: a local load (id not 12) with network available, and a controller that
                // validates the param, starts a network reload; the id-12 load that follows never
                // reloads again.
                if (!fromNetwork && chooser.controller != null
                        && NetworkUtils.isNetworkAvailable(chooser.getActivity())
                                && chooser.controller.validate(chooser.explorerParam))
                    reload = true;
                else
                    reload = false;

                if (reload) {
                    chooser.loadFiles(true);
                }

                if (!list.isEmpty()) {
                    chooser.setStatus(LoadStatus.FINISH);
                } else if (!reload) {
                    chooser.setStatus(LoadStatus.NO_RESULT);
                }

                // The list is emptied after being handed to updateFileList, so anything holding
                // this same list sees it empty afterwards.
                list.clear();

            } else {
                chooser.setStatus(LoadStatus.FAILED);
                ToastUtils.showToastRes(chooser.getActivity(), R.string.explorer_load_list_failed);
            }
        }
    }

    @Override
    public Loader<List<YpFile>> onCreateLoader(int id, Bundle args) {
        return new FileChooserLoader(this, chooser.getActivity(), id);
    }

    @Override
    public void onLoadFinished(Loader<List<YpFile>> loader, List<YpFile> list) {
        onListLoaded(loader, list);
    }

    @Override
    public void onLoaderReset(Loader<List<YpFile>> loader) {
    }
}
