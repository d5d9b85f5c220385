/*
 * Turns one favour intent into download jobs on FavourService's single-thread queue. run reads the
 * file list and user id, rejects missing data, and checks that external storage has room for the
 * summed file sizes. startDownloads then skips files already in runningTasks and prepares each
 * local folder. It either marks an identical existing file finished or deletes it and submits a
 * new FavourTask to the download pool. Problems reach the user as toasts through the service.
 */
package com.alibaba.yunpan.app.service;

import android.content.Intent;

import com.alibaba.commons.util.Md5Utils;
import com.alibaba.commons.util.StorageUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.bean.YpFile;
import com.alibaba.yunpan.enums.TaskStatus;
import com.alibaba.yunpan.utils.YpFileUtils;
import com.alibaba.yunpan.utils.YunPanLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 收藏任务线程
 */
class FavourStartTask implements Runnable {
    final FavourService service;

    private Intent intent;

    FavourStartTask(FavourService service, Intent it) {
        this.service = service;
        this.intent = it;
    }

    /**
     * Runs on the service's single queue thread, so two requests never interleave their duplicate
     * check and map insert.
     */
    private synchronized void startDownloads(long userId, List<YpFile> files) {
        for (YpFile file : files) {
            if (file != null) {
                final String taskId = FavourService.taskKey(file);
                if (service.runningTasks.containsKey(taskId)) {
                    YunPanLog.warn("FavourService", "已经存在相同的收藏任务在执行了，忽略：" + file);
                    continue;
                }

                // check local file exist
                File localDir = service.explorerController.getLocalFolder(service, userId, file.getSpaceId(), file.getFolderId());
                if (!localDir.exists()) {
                    localDir.mkdirs();
                }
                FavourItem item = new FavourItem();
                item.id = userId;
                item.name = taskId;
                item.file = file;
                item.localFile = localDir;
                item.transferred = 0;
                item.state = TaskStatus.STANDBY;

                // update state of host file db
                service.explorerController.updateFavourState(userId, file.getSpaceId(), file.getFileId());

                // A matching MD5 completes the item at once through onTaskFinished, with no
                // download. A blank MD5, a different one or a hashing error falls through to
                // deleting the file, so the download starts fresh.
                File existingDstFile = new File(localDir, YpFileUtils.getFileName(file));
                boolean existing = existingDstFile.exists();
                if (existing) {
                    // compare exist file md5
                    if (StringUtils.isNotBlank(file.getMd5())) {
                        try {
                            // 比较调整：如果判断相同，则直接修改状态为完成，并不下载
                            if (StringUtils.equals(file.getMd5(), Md5Utils.fileMd5(existingDstFile))) {
                                YunPanLog.warn("FavourService", "相同的文件已经存在，忽略下载任务：" + file);
                                item.state = TaskStatus.FINISHED;
                                service.onTaskFinished(item);
                                continue;
                            }
                        } catch (Exception e) {
                            YunPanLog.errorWithThrowable("FavourService", "比较已存在文件的MD5值出现异常", e);
                        }
                    }
                    YunPanLog.verbose("FavourService", "已存在文件的MD5值不同，将删除并重新下载 " + existingDstFile.getAbsolutePath());
                    existingDstFile.delete();
                }
                // start task
                final FavourTask fTask = new FavourTask(service, item);
                // Registered before submission, so a later request for the same file counts as a
                // duplicate even before the download begins.
                service.runningTasks.put(taskId, fTask);
                service.downloadExecutor.submit(fTask);
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        ArrayList<YpFile> files = intent.getParcelableArrayListExtra("files");
        // -1 is the default when no user id was sent, and it marks the request invalid.
        long userId = intent.getLongExtra("user_id", -1L);

        // parameter invalid check
        if (files == null || files.isEmpty() || userId == -1L) {
            service.showToast(service.getString(R.string.common_miss_param));
        } else {
            // external capacity check
            long totalSize = 0;
            // Null entries add nothing: sizes 100, null and 250 give 350, the figure checked
            // against free space.
            for (YpFile file : files) {
                totalSize = file != null ? totalSize + file.getSize() : totalSize;
            }

            // sdcard size check
            if (!StorageUtils.hasSpaceAvailable(totalSize)) {
                service.showToast(service.getString(R.string.favour_external_capacity_not_enough));
            } else {
                startDownloads(userId, files);
            }
        }
    }
}
