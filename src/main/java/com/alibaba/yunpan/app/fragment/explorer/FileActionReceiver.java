/*
 * Reacts to upload-finished and favourite-finished broadcasts by comparing the broadcast's space
 * and folder ids with the folder the explorer currently shows.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.apache.commons.lang.StringUtils;

class FileActionReceiver extends BroadcastReceiver {

    final ExplorerFragment fragment;

    FileActionReceiver(ExplorerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // Missing extras read as -1, so they match only if the shown ids are also -1.
            long spaceId = intent.getLongExtra("space_id", -1);
            long folderId = intent.getLongExtra("folder_id", -1);
            boolean shouldRefresh = fragment.getParam() != null
                    && (fragment.getParam().getSpaceId() == spaceId && fragment.getParam().getFolderId() == folderId);

            if (StringUtils.equals(intent.getAction(), "upload_done_broadcast")) {
                if (shouldRefresh) {
                    fragment.reloadFiles(true);
                } else {
                    // An upload into another folder still refreshes the cache, keyed by the shown
                    // folder's parameters rather than by the broadcast's ids.
                    fragment.cacheController.refreshCache(fragment.getParam());
                }
            } else if (StringUtils.equals(intent.getAction(), "favour_file_done_broadcast")) {
                // Favourite changes in other folders are ignored, and any other action is ignored
                // entirely.
                if (shouldRefresh) {
                    fragment.reloadFiles(false);
                }
            }
        }
    }
}
