/*
 * Stops every upload of UploadService: shuts down the upload pool and cancels each running
 * UploadTask. When asked, it also deletes their records for the given space. It then resets the
 * service's task maps, tells each listener to stop and cancels the upload notification.
 */
package com.alibaba.yunpan.app.service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

class StopUploadTask implements Runnable {
	final UploadService service;
	final boolean cancelRemote;
	final long spaceId;

	StopUploadTask(UploadService service, boolean cancelRemote, long spaceId) {
		this.service = service;
		this.cancelRemote = cancelRemote;
		this.spaceId = spaceId;
	}

	public void run() {
		if (!service.runningTasks.isEmpty()) {
			List<String> arraylist = new ArrayList<String>();
			synchronized (service.runningTasks) {
				service.uploadExecutor.shutdownNow();
				for (Map.Entry<String, UploadTask> entry : service.runningTasks
						.entrySet()) {
					// cancel(true) silences the task's callbacks, so these tasks never reach
					// notifyDone; that is why runningTasks is cleared below.
					entry.getValue().cancel(true);
					arraylist.add(entry.getKey());
				}
			}
			// 清除数据库
			if (cancelRemote && spaceId > 0) {
				for (String key : arraylist) {
					service.controller.deleteTask(spaceId, key);
				}
			}
			// 关闭
			service.shutdownExecutors();
			// A new five-thread pool replaces the one shut down, so later UploadFilesTask
			// submissions still have somewhere to run.
			service.uploadExecutor = Executors.newFixedThreadPool(5);
		}
		// This runs even when no task was running.
		if (cancelRemote && spaceId > 0) {
			service.controller.deleteActiveTasks(spaceId);
		}
		service.runningTasks.clear();
		service.finishedFiles.clear();
		for (UploadCallback listener : service.listeners) {
			listener.stop();
		}
		service.notificationManager.cancel(122);
	}
}
