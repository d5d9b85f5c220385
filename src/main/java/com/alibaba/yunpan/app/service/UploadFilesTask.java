/*
 * Reads a file list and user, space and folder ids from an Intent and queues an upload for each
 * file. Each path gets a key built from the ids and the path. Unreadable paths are recorded as
 * ABORT in finishedFiles, and keys already in runningTasks are skipped. The remaining files are
 * saved, registered in runningTasks and submitted to uploadExecutor as UploadTasks.
 */
package com.alibaba.yunpan.app.service;

import android.content.Intent;

import com.alibaba.yunpan.controller.explorer.UploadHelper;
import com.alibaba.yunpan.database.entity.UploadedFile;
import com.alibaba.yunpan.enums.TaskStatus;
import com.alibaba.yunpan.utils.YunPanLog;

import java.io.File;
import java.util.List;

import org.apache.commons.lang.StringUtils;

class UploadFilesTask implements Runnable {
	final UploadService service;
	private Intent intent;

	UploadFilesTask(UploadService uploadService, Intent intent) {
		this.service = uploadService;
		this.intent = intent;
	}

	private synchronized void addFiles(long userId, long spaceId, long folderId,
			List<String> fileNames) {
		for (String fileName : fileNames) {
			// Blank entries are dropped without creating any record.
			if (StringUtils.isBlank(fileName))
				continue;
			File file = new File(fileName);
			UploadedFile uploadedFile = new UploadedFile(userId, spaceId,
					folderId);
			String key = UploadHelper.buildUploadKey(userId, spaceId, folderId,
					fileName);
			uploadedFile.setTaskId(key);
			uploadedFile.setName(file.getName());
			uploadedFile.setLocalPath(fileName);
			uploadedFile.setCreateTime(System.currentTimeMillis());

			// Missing paths, directories and unreadable files are stored with size 0 and ABORT and
			// go straight to finishedFiles without a task. This check runs before the duplicate
			// check below.
			if (!file.exists() || !file.isFile() || !file.canRead()) {
				// 文件不存在或是不能读取
				uploadedFile.setSize(0L);
				uploadedFile.setStatus(TaskStatus.ABORT.getCode());
				service.controller.updateUploadedFile(userId, uploadedFile
						.getTaskId(), uploadedFile);
				service.finishedFiles.add(uploadedFile);
				continue;
			}
			// The same path into the same folder is already queued, so the record built above is
			// discarded.
			if (service.runningTasks.containsKey(key)) {
				YunPanLog.warn("UploadService", "文件[" + fileName
						+ "]已经在上传了,忽略...");
				continue;
			}
			// The size is taken now; a length of 0 sends UploadTask down its empty-file path.
			uploadedFile.setSize(file.length());
			service.controller.saveUploadedFile(uploadedFile);
			UploadTask uploadTask = new UploadTask(service, uploadedFile);
			// Registered before submission, so a repeat request for the same key is ignored even
			// before the task starts.
			service.runningTasks.put(uploadedFile.getTaskId(), uploadTask);
			service.uploadExecutor.submit(uploadTask);
		}
	}

	public void run() {
		List<String> fileNames = intent
				.getStringArrayListExtra("files");
		long userId = intent.getLongExtra("user_id", -1);
		long spaceId = intent.getLongExtra("space_id", -1);
		long folderId = intent
				.getLongExtra("folder_id", -1);
		// Each id defaults to -1 when absent, so an Intent missing any id, or with no files, is
		// rejected.
		if (fileNames == null || fileNames.isEmpty() || userId == -1
				|| spaceId == -1 || folderId == -1) {
			YunPanLog.warn("UploadService", "参数错误，无法上传文件");
			return;
		}

		// 添加文件, 并开始上传
		addFiles(userId, spaceId, folderId, fileNames);
	}
}
