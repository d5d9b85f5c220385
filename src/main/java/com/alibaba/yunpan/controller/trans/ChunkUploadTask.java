/*
 * Uploads one local file to the server in chunks, in two phases that share the target record.
 * prepare() checks the network and the local file. It then has the server create a chunked upload,
 * stores the returned file id, version and md5 on the target, and saves the chunk list through
 * UploadedFileManager. upload() reads those chunks back by task id and sends each slice of the
 * file with uploadChunk. It marks each chunk finished and commits the file once every chunk has
 * been sent. cancel() sets a flag that the chunk loop checks, and each phase reports at most one
 * error, at its end.
 */
package com.alibaba.yunpan.controller.trans;

import com.alibaba.commons.util.ErrorInfo;
import com.alibaba.commons.util.NetworkUtils;
import com.alibaba.yunpan.YunPan;
import com.alibaba.yunpan.bean.BizResult;
import com.alibaba.yunpan.bean.SynFile;
import com.alibaba.yunpan.controller.FileApiClient;
import com.alibaba.yunpan.controller.explorer.UploadHelper;
import com.alibaba.yunpan.database.entity.UploadedFile;
import com.alibaba.yunpan.database.entity.UploadedFileChunk;
import com.alibaba.yunpan.enums.TaskStatus;
import com.alibaba.yunpan.utils.YunPanLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.util.List;

public class ChunkUploadTask extends TransTask<UploadedFile> {
	/**
	 * Volatile because cancel() may run on another thread while upload() loops; execute() resets
	 * it to false before each run.
	 */
	private volatile boolean cancelled = false;
	private UploadedFileManager uploadedFileManager;
	private FileApiClient fileApiClient;

	public ChunkUploadTask(UploadedFile target) {
		super(target);
		uploadedFileManager = UploadedFileManager.getInstance();
		fileApiClient = FileApiClient.getInstance();
	}

	/**
	 * 创建远程服务上的文件
	 * 
	 * @param localFile
	 *            可以为null
	 * @param remoteFolderId
	 * @return 创建失败时返回null
	 */
	private SynFile createRemoteFile(File localFile, long remoteFolderId) {
		// prepare() always passes an existing file, so this null check only matters for other
		// callers; null comes back without contacting the server.
		if (localFile == null)
			return null;
		try {
			SynFile remoteChunkFile = UploadHelper.buildSynFile(localFile,
					remoteFolderId);
			if (remoteChunkFile == null)
				return null;
			// The stream is closed before createChunkUpload is called, including when
			// constructChunks throws.
			BufferedInputStream is = null;
			boolean ok = false;
			try {
				is = new BufferedInputStream(new FileInputStream(localFile));
				// constructChunks fills in the chunk data of remoteChunkFile from the stream; the
				// server is contacted only when it returns true.
				ok = UploadHelper.constructChunks(is, remoteChunkFile);
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Exception ignore) {
					}
				}
			}

			if (ok) {
				BizResult<SynFile> result = fileApiClient.createChunkUpload(
						target.getUserId(), target.getSpaceId(),
						remoteChunkFile);
				if (result != null && result.isSuccess()) {
					// The server's SynFile is returned, not the local one, so prepare() gets the
					// id, version, md5 and chunk list the server assigned.
					return result.getResult();
				}
			}
		} catch (Exception e) {
			// Any exception, including one from createChunkUpload, is logged and turned into a
			// null result, which prepare() reports as error 112.
			YunPanLog.errorWithThrowable("ChunkUploader",
					"uploadCreate() encountered exception!", e);
		}
		return null;
	}

	public void execute() {
		// Resets a cancel left over from an earlier run; upload() runs only if prepare()
		// succeeded, since prepare() has already reported its own error.
		this.cancelled = false;
		boolean prepareOK = prepare();
		if (prepareOK) {
			upload();
		}
	}

	public void cancel() {
		cancelled = true;
	}

	protected boolean prepare() {
		// Each failing branch sets err before returning false, and the finally block sends it, so
		// each failed prepare() gives listeners exactly one onError.
		ErrorInfo err = null;
		try {
			// 1.网络检测
			boolean networkOk = NetworkUtils.isNetworkAvailable(YunPan
					.getInstance());
			if (!networkOk) {
				err = new ErrorInfo(111);
				return false;
			}
			String localPath = target.getLocalPath();
			try {
				// 如果文件不存在，则报错误返回
				File file = new File(localPath);
				if (!file.exists()) {
					err = new ErrorInfo(112);
					return false;
				}
				// 准备上传,发出通知
				notifyState(TaskState.START);
				// 对应到远端创建文件
				SynFile synFile = createRemoteFile(file,
						target.getFolderId());
				if (synFile == null) {
					YunPanLog.error("ChunkUploader",
							"AddUploadTask - 无法创建分块上传文件");
					err = new ErrorInfo(112);
					return false;
				}
				
				// The target now points at the server-side file; upload() later commits it with
				// getFileId() and getVersion().
				target.setFileId(synFile.getId());
				target.setVersion(synFile.getUpdateVersion());
				target.setMd5(synFile.getMd5());
				// Progress restarts from zero and the status goes back to STANDBY, because a new
				// remote upload was just created.
				target.setUploadedSize(0L);
				target.setStatus(TaskStatus.STANDBY.getCode());
				// 更新UploadedFile表
				uploadedFileManager.updateUploadedFile(target.getUserId(),
						target.getTaskId(), target);
				// 保存chunk块信息
				uploadedFileManager.saveChunks(target.getUserId(),
						target.getTaskId(), synFile.getChunks());
			} catch (Exception e) {
				YunPanLog.errorWithThrowable("ChunkUploader", "上传时无法对文件["
						+ localPath + "]进行操作", e);
				err = new ErrorInfo(112);
				return false;
			}

			return true;
		} finally {
			if (err != null) {
				this.notifyError(err);
			}
		}
	}

	protected void upload() {
		ErrorInfo err = null;
		RandomAccessFile is = null;
		try {
			// Chunks are read from storage, not from synFile, so this depends on saveChunks in
			// prepare() having run first.
			List<UploadedFileChunk> chunks = this.uploadedFileManager
					.getChunksByTaskId(target.getUserId(), target.getTaskId());

			// With no stored chunks the task reports FINISH with no upload and no commit.
			if (chunks == null || chunks.isEmpty()) {
				YunPanLog.warn("ChunkUploader",
						"No chunks to upload for upload task:"+target.getTaskId());
				notifyState(TaskState.FINISH);
				return;
			}

			long userId = target.getUserId();
			long spaceId = target.getSpaceId();
			String taskId = target.getTaskId();
			File localFile = new File(target.getLocalPath());
			is = new RandomAccessFile(localFile, "r");
			long fileSize = localFile.length();
			long uploadedSize = 0;
			boolean chunkError = false;
			boolean stopped = false;
			for (UploadedFileChunk chunk : chunks) {
				// The flag is checked only between chunks, so a chunk that is already being sent
				// finishes first.
				if (cancelled) {
					notifyState(TaskState.CANCEL);
					stopped = true;
					break;
				}

				// 先判读chunkId是否为null,不为null调用客户端上传
				Long chunkId = chunk.getChunkId();
				// A chunk without an id is skipped: its bytes are not sent or counted in
				// uploadedSize, and it is not marked finished.
				if (chunkId == null) {
					YunPanLog.warn("ChunkUploader",
							"Chunk Id is null ,continue !");
					continue;
				}
				// 计算偏移量（每块 2097143 字节）
				long offset = (chunk.getIndex() - 1L) * 2097143L;
				is.seek(offset);
				int chunkSize = (int) chunk.getSize();
				byte[] buffer = new byte[chunkSize];
				int read = is.read(buffer);
				// 分块上传
				boolean flag = fileApiClient.uploadChunk(userId, spaceId,
						chunk.getChunkId(), chunk.getSize(), buffer);
				// Chunks sent before a failure stay marked finished in storage; the loop stops and
				// the commit is skipped.
				if (!flag) {
					//上传出错，直接跳出循环，通知用户状态
					chunkError = true;
					break;
				}

				// Counts the bytes actually read. For example, a 5,000,000-byte file after a
				// 2,097,143-byte chunk gives 41 percent, and listeners hear only when the whole
				// percentage changes.
				uploadedSize += read;
				target.setUploadedSize(uploadedSize);

				int _progress = Math.min(
						(int) (((float) uploadedSize / (float) fileSize) * 100),
						100);
				if (_progress != getProgress()) {
					// 进度更新
					updateProgress(_progress, uploadedSize);
				}
				// 分块提交到服务端成功，更新chunk上传状态
				uploadedFileManager.updateChunkFinished(userId, taskId,
						chunkId, true);
			}

			// After a cancel there is neither an error nor a commit. Listeners receive only CANCEL,
			// also when the cancel comes after the last chunk.
			if (cancelled && !stopped) {
				notifyState(TaskState.CANCEL);
			}
			// The commit runs only when no cancel and no chunk failure happened, and it uses the
			// id and version set in prepare().
			if(!cancelled){
				if (chunkError) {
					err = new ErrorInfo(115,
							"Upload chunk failed !");
				} else {
					BizResult<SynFile> result = fileApiClient
							.commitUploadChunk(userId, spaceId,
									target.getFileId(), target.getVersion());
					// A null or unsuccessful commit becomes error 116; only a successful commit
					// sends FINISH.
					if (result == null || !result.isSuccess()) {
						err = new ErrorInfo(116,
								"Commit uploaded file failed!");
					}else{
						// 执行成功,发送完成通知
						notifyState(TaskState.FINISH);
					}
				}
			}
		} catch (Exception e) {
			YunPanLog.errorWithThrowable("ChunkUploader", "上传出现异常: ", e);
			// Any exception, such as a missing local file or a failing seek, becomes error 110
			// carrying the exception message.
			err = new ErrorInfo(110, e.getMessage());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception ignore) {
				}
			}
		}
		// The error is sent after the file has been closed, so listeners never see it while the
		// file is still open.
		if (err != null) {
			this.notifyError(err);
		}
	}
}
