/*
 * Holds the file chosen for renaming. When the user enters a new name, it runs a FileOperationTask
 * with that file and name, with the fragment supplied twice.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import com.alibaba.yunpan.app.task.explorer.FileOperationTask;
import com.alibaba.yunpan.bean.YpFile;
import com.alibaba.yunpan.widget.FileNameCallback;

class RenameListener implements FileNameCallback {

    final ExplorerFragment fragment;
    final YpFile file;

    RenameListener(ExplorerFragment fragment, YpFile file) {
        this.fragment = fragment;
        this.file = file;
    }

    @Override
    public void onNameEntered(String fileName) {
        new FileOperationTask(fragment.activity, fragment, file, fileName, fragment).execute();
    }
}
