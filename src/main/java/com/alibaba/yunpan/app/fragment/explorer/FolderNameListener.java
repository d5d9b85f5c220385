/*
 * Starts folder creation once the user enters a name, in the space and folder of the fragment's
 * current parameters. CreateFolderCallback keeps this listener so it can reach the fragment and
 * reload the list.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import com.alibaba.yunpan.app.task.explorer.CreateFolderTask;
import com.alibaba.yunpan.bean.explorer.ExplorerParam;
import com.alibaba.yunpan.widget.FileNameCallback;

class FolderNameListener implements FileNameCallback {

    final ExplorerFragment fragment;

    FolderNameListener(ExplorerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNameEntered(String folderName) {
        ExplorerParam param = fragment.getParam();
        new CreateFolderTask(fragment.activity, param.getSpaceId(), param.getFolderId(), folderName,
                new CreateFolderCallback(this)).execute();
    }
}
