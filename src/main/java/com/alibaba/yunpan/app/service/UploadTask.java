/*
 * Uploads one UploadedFile and keeps its record, the service's task maps and the listeners in
 * step. upload(), which call() delegates to, handles zero-byte files with a single createEmptyFile
 * request. Any other file runs through a ChunkUploadTask with this object as listener. Progress
 * callbacks persist the status and uploaded size and forward to service.onUploadProgress, and
 * terminal callbacks set the status and go through notifyDone. After cancel(true) every callback
 * is ignored, so the record is neither updated nor moved to finishedFiles.
 */
package com.alibaba.yunpan.app.service;

import com.alibaba.commons.util.ErrorInfo;
import com.alibaba.yunpan.bean.explorer.CreateEmptyFileJsonObj;
import com.alibaba.yunpan.controller.FileApiClient;
import com.alibaba.yunpan.controller.trans.ChunkUploadTask;
import com.alibaba.yunpan.controller.trans.TransTaskListener;
import com.alibaba.yunpan.database.entity.UploadedFile;
import com.alibaba.yunpan.enums.TaskStatus;
import com.alibaba.yunpan.utils.YunPanLog;

import java.util.concurrent.Callable;

import org.apache.commons.io.FilenameUtils;

@SuppressWarnings("rawtypes")
class UploadTask implements TransTaskListener<UploadedFile>, Callable {
	final UploadService service;
	private UploadedFile file;
	private volatile boolean cancelled;
	private ChunkUploadTask transTask;

	UploadTask(UploadService service, UploadedFile uploadedFile) {
		this.service = service;
		file = null;
		cancelled = false;
		file = uploadedFile;
	}

	/**
	 * Single exit for a finished task of any status. It removes the task from runningTasks, adds
	 * it to finishedFiles, stamps the finish time, persists the record, then tells the service, so
	 * the maps already show the end when onUploadFinished runs.
	 */
	private void notifyDone(UploadedFile uploadedFile) {
		if (uploadedFile != null) {
			service.runningTasks.remove(uploadedFile.getTaskId());
			service.finishedFiles.add(uploadedFile);
			uploadedFile.setFinishTime(System.currentTimeMillis());
			service.controller.updateUploadedFile(uploadedFile.getUserId(),
					uploadedFile.getTaskId(), uploadedFile);
			service.onUploadFinished(uploadedFile);
		}
	}

	public Void upload() {
		try {
			// 处理0字节文件的秒传
			if (file.getSize() == 0L) {
				// Zero-byte files are created on the server directly, so no onStart or onProgress
				// events occur for them.
				CreateEmptyFileJsonObj fileJsonObj = new CreateEmptyFileJsonObj();
				fileJsonObj.dirId = file.getFolderId();
				fileJsonObj.md5 = "d41d8cd98f00b204e9800998ecf8427e"; // 0字节文件固定是这个MD5
				fileJsonObj.size = 0;
				String filename = file.getName();
				// Example: notes.txt is sent as fileName notes with extension txt; a name without
				// a dot gives an empty extension.
				fileJsonObj.extension = FilenameUtils.getExtension(filename);
				fileJsonObj.fileName = FilenameUtils.getBaseName(filename);
				// A false reply marks ABORT, and both outcomes go through notifyDone.
				if (FileApiClient.getInstance().createEmptyFile(
						file.getUserId(), file.getSpaceId(), fileJsonObj)) {
					file.setStatus(TaskStatus.FINISHED.getCode());
				} else {
					file.setStatus(TaskStatus.ABORT.getCode());
				}
				notifyDone(file);
				return null;
			}

			// 处理文件
			transTask = new ChunkUploadTask(file);
			transTask.addListener(this);
			transTask.execute();
		} catch (Exception e) {
			// A failure in the empty-file request or in starting the chunk transfer ends the
			// record as ABORT through notifyDone.
			YunPanLog.errorWithThrowable("UploadService", "处理上传任务时产生异常", e);
			if (file != null) {
				file.setStatus(TaskStatus.ABORT.getCode());
				notifyDone(file);
			}
		}
		return null;
	}

	@Override
	public void onProgress(int progress, long transedSize) {
		if (!cancelled) {
			YunPanLog.verbose("UploadService", "upload --> progress:"
					+ progress + "  transedSize:" + transedSize);
			// Each progress event writes the record to the database through the controller.
			file.setStatus(TaskStatus.RUNNING.getCode());
			file.setUploadedSize(transedSize);
			service.controller.updateUploadedFile(file.getUserId(), file
					.getTaskId(), file);
			service.onUploadProgress(file, progress);
		}
	}

	@Override
	public void onStart(UploadedFile transTask) {
		YunPanLog.verbose("UploadService", "upload -->onStart");
		if (!cancelled) {
			if (file != null) {
				file.setStatus(TaskStatus.RUNNING.getCode());
				file.setUploadedSize(0L);
				service.controller.updateUploadedFile(file.getUserId(), file
						.getTaskId(), file);
				service.onUploadProgress(file, 0);
			}
		}
	}

	@Override
	public void onError(UploadedFile transTask, ErrorInfo error) {
		YunPanLog.verbose("UploadService", "upload -->onError:" + error);
		if (!cancelled) {
			// Terminal callbacks update the record the transfer passes in, not the file field.
			transTask.setStatus(TaskStatus.ABORT.getCode());
			notifyDone(transTask);
		}
	}

	@Override
	public void onPause(UploadedFile transTask) {
		if (cancelled) {
			return;
		}
	}

	@Override
	public void onCancel(UploadedFile transTask) {
		YunPanLog.warn("UploadService", "upload --> onCanceled");
		if (!cancelled) {
			transTask.setStatus(TaskStatus.CANCELED.getCode());
			notifyDone(transTask);
		}
	}

	@Override
	public void onFinish(UploadedFile transTask) {
		YunPanLog.verbose("UploadService", "upload --> onFinish");
		if (!cancelled) {
			transTask.setStatus(TaskStatus.FINISHED.getCode());
			notifyDone(transTask);
		}
	}

	@Override
	public Object call() {
		return upload();
	}

	/**
	 * Before upload() creates transTask, or for a zero-byte file, only the flag is set.
	 * cancel(false) stops the chunk transfer but keeps callbacks active, so onCancel then marks
	 * CANCELED and calls notifyDone; cancel(true), as StopUploadTask uses, suppresses that.
	 */
	public void cancel(boolean b) {
		cancelled = b;
		if (transTask != null)
			transTask.cancel();
	}
}
