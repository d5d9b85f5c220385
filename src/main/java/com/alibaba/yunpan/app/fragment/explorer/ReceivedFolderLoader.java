/*
 * Background loader for a received folder that works entirely through its ReceivedFolderCallbacks.
 * It reads the sender id from the param extras, refreshes data through the controllers when its id
 * is 12, queries the folder's files, merges deliver summaries or details, and updates download
 * state on the result.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.commons.app.AsyncLoader;
import com.alibaba.yunpan.bean.YpFile;
import com.alibaba.yunpan.enums.FileFilterType;

import java.util.List;

/**
 * Loader for the files of the received folder.
 */
class ReceivedFolderLoader extends AsyncLoader<List<YpFile>> {
    final ReceivedFolderCallbacks callback;
    final int loaderId;

    ReceivedFolderLoader(ReceivedFolderCallbacks cb, Context context, int id) {
        super(context);
        this.callback = cb;
        this.loaderId = id;
    }

    @Override
    public List<YpFile> loadInBackground() {
        return loadFiles();
    }

    public List<YpFile> loadFiles() {
        Bundle extras = callback.param.getExtras();
        // senderId is stored on the shared callbacks; without extras the previous value is kept.
        if (extras != null) {
            callback.senderId = extras.getLong("senderId", 0L);
        }
        // Id 12 refreshes the file list and, by mode, the deliver summary or deliver list before
        // querying; other ids skip these refresh calls.
        if (loaderId == 12) {
            callback.fragment.explorerController.refreshFileList(callback.fragment.spaceId,
                    callback.spaceId, callback.folderId);
            if (callback.showDeliverSummary) {
                callback.fragment.configController.refreshDeliverSummary(callback.fragment.spaceId);
                // The unread count is re-read right after the refresh, so the tab bubble uses the
                // new data.
                callback.refreshUnreadCount();
            } else if (callback.senderId > 0) {
                callback.fragment.configController.refreshDeliverList(callback.fragment.spaceId, callback.senderId);
                callback.refreshUnreadCount();
            }
        }
        List<YpFile> files = callback.fragment.explorerController.queryFiles(callback.fragment.spaceId,
                callback.spaceId, callback.folderId, FileFilterType.BOTH,
                callback.fragment.sortOrder, null, null, null);
        // Summary mode takes priority over sender mode; with neither, files are returned as
        // queried.
        if (callback.showDeliverSummary) {
            files = callback.addDeliverSummaries(files);
        } else if (callback.senderId > 0) {
            files = callback.addDeliverDetails(files, callback.senderId);
        }
        // Null files skip the download-state update and reach handleLoadResult as a failure.
        if (null != files) {
            callback.fragment.explorerHistoryController.updateDownloadState(callback.fragment.spaceId, files);
        }
        return files;
    }
}
