/*
 * Listener contract for upload progress, per-file completion, and a stop-all event sent by
 * StopUploadTask.
 */
package com.alibaba.yunpan.app.service;

import com.alibaba.yunpan.database.entity.UploadedFile;

public interface UploadCallback {
	void onFinished(UploadedFile file);

	void onProgress(UploadedFile file, int progress);

	void stop();
}
