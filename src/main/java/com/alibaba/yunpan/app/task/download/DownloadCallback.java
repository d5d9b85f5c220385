/*
 * Receives the outcome of a download: either abandoned, or finished together with the local file
 * it was written to.
 */
package com.alibaba.yunpan.app.task.download;

import com.alibaba.yunpan.bean.YpFile;

import java.io.File;

public interface DownloadCallback {

    void onDownloadCancelled(YpFile file);

    void onDownloadFinished(YpFile file, File targetFile);
}
