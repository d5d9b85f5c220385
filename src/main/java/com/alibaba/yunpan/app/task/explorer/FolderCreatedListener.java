/*
 * Receives the folder created on the server by CreateFolderTask.
 */
package com.alibaba.yunpan.app.task.explorer;

import com.alibaba.yunpan.bean.YpFile;

public interface FolderCreatedListener {
    void onFolderCreated(YpFile file);
}
