/*
 * Reloads the explorer list once a folder has been created, reaching the fragment through the
 * folder-name listener that started the task; the created folder object is not used.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import com.alibaba.yunpan.app.task.explorer.FolderCreatedListener;
import com.alibaba.yunpan.bean.YpFile;

class CreateFolderCallback implements FolderCreatedListener {

    final FolderNameListener parentListener;

    CreateFolderCallback(FolderNameListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void onFolderCreated(YpFile folder) {
        parentListener.fragment.reloadFiles(true);
    }
}
