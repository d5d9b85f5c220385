/*
 * Downloads one favourite file through a DownloadTask and reports progress and outcome back to
 * FavourService. download(), which call() delegates to, builds the transfer info and writes to a
 * temporary name ending in .download under the item's folder. It then registers itself as the
 * transfer's listener. Listener callbacks update the shared FavourItem and forward to
 * service.onTaskProgress, or through handleResult to service.onTaskFinished. After cancel(true)
 * sets the cancelled flag, every later callback is ignored, so no final result reaches the
 * service.
 */
package com.alibaba.yunpan.app.service;

import com.alibaba.commons.util.ErrorInfo;
import com.alibaba.yunpan.bean.YpFile;
import com.alibaba.yunpan.controller.AccountController;
import com.alibaba.yunpan.controller.trans.DownloadTask;
import com.alibaba.yunpan.controller.trans.TransTaskFactory;
import com.alibaba.yunpan.controller.trans.TransTaskInfo;
import com.alibaba.yunpan.controller.trans.TransTaskListener;
import com.alibaba.yunpan.enums.TaskStatus;
import com.alibaba.yunpan.utils.YpFileUtils;
import com.alibaba.yunpan.utils.YunPanLog;

import java.io.File;
import java.util.concurrent.Callable;

class FavourTask implements TransTaskListener<TransTaskInfo>, Callable {
	final FavourService service;
	private FavourItem item;
	/**
	 * Written by cancel, possibly from another thread, and checked by each callback so that a
	 * cancelled task stops touching the item.
	 */
	private volatile boolean cancelled;
	private DownloadTask transTask;
	/**
	 * Set once download() has returned or thrown, or once cancel is called; isFinished reads it.
	 */
	private volatile boolean finished;

	FavourTask(FavourService service, FavourItem favourItem) {
		this.service = service;
		item = null;
		cancelled = false;
		finished = false;
		item = favourItem;
	}

	/**
	 * Finalises the temporary file: on FINISHED it is renamed from the .download name to the real
	 * file name in the same folder, and otherwise it is deleted. info is null when download()
	 * failed before any transfer existed; then only the service is notified.
	 */
	private void handleResult(FavourItem item, TransTaskInfo info) {
		if (item != null) {
			// 处理下载的文件
			if (info != null) {
				File file = new File(info.getLocalFilePath());
				if (item.state == TaskStatus.FINISHED) {
					// 下载成功
					file.renameTo(new File(file.getParentFile(), info
							.getFileName()));
				} else { // 下载不成功，删除文件
					file.delete();
				}
			}

			// 处理任务回调
			service.onTaskFinished(item);
		}
	}

	@Override
	public void onProgress(int progress, long transferSize) {
		if (!cancelled) {
			// Progress also forces RUNNING and stores the byte count on the shared item before the
			// service sees the progress value.
			item.state = TaskStatus.RUNNING;
			item.transferred = transferSize;
			service.onTaskProgress(item, progress);
		}
	}

	@Override
	public void onStart(TransTaskInfo transTask) {
		YunPanLog.verbose("FavourService", "favour download --> start");
		if (!cancelled) {
			// An unset item is tolerated here, so a start event then produces no progress report.
			if (item != null) {
				item.state = TaskStatus.RUNNING;
				item.transferred = 0;
				service.onTaskProgress(item, 0);
			}
		}
	}

	@Override
	public void onError(TransTaskInfo transTask, ErrorInfo error) {
		YunPanLog.error("FavourService", "favour download --> error:" + error);
		if (!cancelled) {
			// ABORT is not FINISHED, so handleResult deletes the partial file.
			item.state = TaskStatus.ABORT;
			handleResult(item, transTask);
		}
	}

	@Override
	public void onPause(TransTaskInfo transTask) {
		if (cancelled) {
			return;
		}
	}

	@Override
	public void onCancel(TransTaskInfo transTask) {
		YunPanLog
				.warn("FavourService", "favour download --> canceled");
		if (!cancelled) {
			// A cancel coming from the transfer itself, not silenced by cancel(true), reports
			// CANCELED and removes the partial file.
			item.state = TaskStatus.CANCELED;
			handleResult(item, transTask);
		}
	}

	@Override
	public void onFinish(TransTaskInfo transTask) {
		YunPanLog.verbose("FavourService", "favour download --> finish");
		if (!cancelled) {
			// Only this state makes handleResult rename the temp file instead of deleting it.
			item.state = TaskStatus.FINISHED;
			handleResult(item, transTask);
		}
	}

	/**
	 * Needs item and item.file set. A null item.file throws inside the try and ends as ABORT,
	 * while a null item ends with no callback at all.
	 */
	public Void download() {
		try {
			if (cancelled) {
				return null;
			}
			YpFile file = item.file;
			String token = AccountController.getInstance()
					.getAccessTokenValue();
			TransTaskInfo download = TransTaskFactory
					.createFileTaskInfo(file.getSpaceId(), item.id, token,
							file.getFileId(), file.getVersion());
			download.setTaskId(item.name);
			download.setFileName(YpFileUtils.getFileName(file));
			// Example: file name a.pdf under folder /x gives /x/a.pdf.download; on success
			// handleResult renames it to /x/a.pdf.
			download.setLocalFilePath(new File(item.localFile, download
					.getFileName()
					+ ".download").getAbsolutePath());
			transTask = new DownloadTask(download);
			transTask.addListener(this);
			transTask.execute();
		} catch (Exception e) {
			// Any exception while preparing or running ends the item as ABORT with null info, so
			// no temp file is renamed or deleted.
			YunPanLog.errorWithThrowable("FavourService", "收藏文件时产生异常", e);
			if (item != null) {
				item.state = TaskStatus.ABORT;
				handleResult(item, null);
			}
		} finally {
			// Marked finished whether the download ended normally or threw.
			finished = true;
		}
		return null;
	}

	@Override
	public Object call() {
		return download();
	}

	/**
	 * Before download() creates transTask, this only sets the flags; download() then returns early
	 * if b was true. cancel(false) stops the transfer but leaves callbacks active, so the
	 * resulting onCancel still reaches the service.
	 */
	public void cancel(boolean b) {
		cancelled = b;
		if (transTask != null)
			transTask.cancel();
		finished = true;
	}

	/**
	 * 判断任务是否完成
	 */
	public boolean isFinished() {
		return finished;
	}
}
