/*
 * Loads one folder's file list in the background, taking the space and folder ids from the
 * callbacks' param. For id 12 it first calls refreshFileList, then queries files and folders in
 * the fragment's sort order. It marks download state and sets the received-folder bubble. The
 * list, or null, goes back to onLoadFinished, which treats null as a failure.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.content.Context;

import com.alibaba.commons.app.AsyncLoader;
import com.alibaba.yunpan.bean.YpFile;
import com.alibaba.yunpan.controller.space.SpaceManager;
import com.alibaba.yunpan.enums.FileFilterType;

import java.util.List;

class FileListLoader extends AsyncLoader {

    final ExplorerLoaderCallbacks callbacks;
    final int loaderId;

    FileListLoader(ExplorerLoaderCallbacks callbacks, Context context, int loaderId) {
        super(context);
        this.callbacks = callbacks;
        this.loaderId = loaderId;
    }

    @Override
    public Object loadInBackground() {
        return loadFiles();
    }

    public List<YpFile> loadFiles() {
        long spaceId = callbacks.param.getSpaceId();
        long folderId = callbacks.param.getFolderId();

        // loader id 12 syncs the stored list with the server, keeping local attributes, before querying it
        if (loaderId == 12) {
            callbacks.fragment.explorerController.refreshFileList(callbacks.fragment.spaceId, spaceId, folderId);
        }

        List<YpFile> files = callbacks.fragment.explorerController.queryFiles(callbacks.fragment.spaceId,
                spaceId, folderId, FileFilterType.BOTH, callbacks.fragment.sortOrder, null, null, null);
        if (files != null) {
            callbacks.fragment.explorerHistoryController.updateDownloadState(callbacks.fragment.spaceId, files);
            // This applies only in the user's own root, where the param space equals the user id
            // looked up from fragment.spaceId and the folder id is 0.
            if (spaceId == SpaceManager.getInstance().getUserId(callbacks.fragment.spaceId) && folderId == 0) {
                for (YpFile file : files) {
                    if (file != null && file.isReceivedFolder()) {
                        file.setBubbleMsg(callbacks.fragment.pendingSpaceId == 0 ? null
                                : String.valueOf(callbacks.fragment.pendingSpaceId));
                        break;
                    }
                }
            }
        }

        return files;
    }
}
