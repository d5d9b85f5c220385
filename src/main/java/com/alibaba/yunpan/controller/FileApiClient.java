/*
 * Wraps file and folder server operations over the inherited call helper. These cover chunked
 * upload (create, chunk and commit endpoints), folder creation and listing, rename, batch move and
 * batch delete. Each method builds an ApiParameters carrying the space id and picks its endpoint
 * from ApiPath. Failure is reported differently per method: some return the BizResult as received,
 * moves and createChunkUpload return null, listFolder returns a null list, and the chunk upload,
 * empty-file and delete methods return a boolean read from the raw response.
 */
package com.alibaba.yunpan.controller;

import com.alibaba.commons.util.ErrorInfo;
import com.alibaba.yunpan.api.http.ApiParameters;
import com.alibaba.yunpan.api.http.FileItem;
import com.alibaba.yunpan.bean.BizResult;
import com.alibaba.yunpan.bean.SynFile;
import com.alibaba.yunpan.bean.YpFile;
import com.alibaba.yunpan.bean.explorer.CreateEmptyFileJsonObj;
import com.alibaba.yunpan.bean.explorer.FileFolderOperateResultFields;
import com.alibaba.yunpan.bean.explorer.FolderInfo;
import com.alibaba.yunpan.utils.FileListUtils;
import com.alibaba.yunpan.utils.YunPanLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文件相关API
 */
public class FileApiClient extends BaseClientApi {

	/**
	 * singleton for FileApiClient
	 */
	private static FileApiClient instance;

	/**
	 * Private, so the only way to obtain an instance is getInstance.
	 */
	private FileApiClient() {
	}

	/**
	 * get singleton instance of FileApiClient
	 */
	public static FileApiClient getInstance() {
		// Created on the first call; every later call returns that same object.
		if (instance == null) {
			instance = new FileApiClient();
		} 
		return instance;
	}

	/**
	 * 提交分块上传的文件
	 */
	public BizResult<SynFile> commitUploadChunk(long userId, long spaceId,
			long localId, long docId) {
		BizResult<SynFile> result = null;

		try {

			ApiParameters ypParams = new ApiParameters();
			// The local id is sent as "id" and docId as "version"; userId is not sent.
			ypParams.addParam("spaceid", String.valueOf(spaceId));
			ypParams.addParam("id", String.valueOf(localId));
			ypParams.addParam("version", String.valueOf(docId));
			result = call(ApiPath.UPLOAD_CHUNK_COMMIT_SERVICE_URL, ypParams,
					SynFile.class);
			// Only failure is logged here, and an unsuccessful BizResult is still returned. A null
			// result comes back only when the call returned null or threw.
			if ((result != null) && result.isSuccess()) {
			} else {
				YunPanLog.warn("YunPanClientApi", "提交文件块失败！fileId:" + localId
						+ "  version:" + docId);
			}
		} catch (Exception e) {
			YunPanLog.errorWithThrowable("YunPanClientApi",
					"requestUploadCommit() encountered exception !", e);
			result = null;
		}
		return result;
	}

	/**
	 * 创建文件夹
	 */
	public BizResult<YpFile> createFolder(long userId, long spaceId,
			long folderId, String name) {
		BizResult<YpFile> resultObj = null;
		// This method has no try block, so exceptions from call propagate to the caller.
		ApiParameters ypParams = new ApiParameters();
		ypParams.addParam("spaceid", String.valueOf(spaceId));
		ypParams.addParam("pid", String.valueOf(folderId));
		ypParams.addParam("name", name);

		// 发送创建请求：子文件夹父目录id,子文件名称
		resultObj = call(ApiPath.FOLDER_CREATE_SERVICE_URL, ypParams,
				YpFile.class);
		if (resultObj != null && resultObj.isSuccess()) {
			YpFile rawFile = resultObj.getResult();
			// 返回码为60代表成功，否则以错误码20127标记为失败
			if (rawFile != null) {
				if (rawFile.getResultCode() == 60) {
					// Stamps the local user, space and parent folder ids onto the returned file
					// and marks it as a directory.
					rawFile.setUserId(userId);
					rawFile.setSpaceId(spaceId);
					rawFile.setFolderId(folderId);
					rawFile.setDir(true);
				} else {
					resultObj.setSuccess(false);
					resultObj.setErrorInfo(new ErrorInfo(20127));
					resultObj.setResult(null);
				}
			}
		}
		return resultObj;
	}

	/**
	 * 创建上传请求的文件
	 */
	public BizResult<SynFile> createChunkUpload(long userId, long spaceId,
			SynFile fileInfo) {
		// 将其转换为json
		BizResult<SynFile> resultObj = null;
		try {

			ApiParameters ypParams = new ApiParameters();

			ypParams.addParam("spaceid", String.valueOf(spaceId));
			// The whole file description is serialized to JSON and sent as one "file" parameter.
			ypParams.addParam("file", ErrorInfo.toJson(fileInfo));

			resultObj = call(ApiPath.UPLOAD_CHUNK_CREATE_SERVICE_URL,
					ypParams, SynFile.class, null);
			if (resultObj != null && resultObj.isSuccess()) {
			} else {
				YunPanLog.warn("YunPanClientApi", "请求创建分块上传的文件失败:" + resultObj);
				// Failure yields null rather than the unsuccessful BizResult, so callers cannot
				// read its error info.
				return null;
			}

		} catch (Exception e) {
			YunPanLog.errorWithThrowable("YunPanClientApi",
					"requestUploadCreate() encountered exception!", e);
			resultObj = null;
		}
		return resultObj;
	}

	/**
	 * 重命名文件和文件夹. 特别注意：文件扩展名只有在重命名文件时才可用，重命名文件夹时，将直接忽略extName参数
	 * 
	 * @return 重命名的结果
	 */
	public BizResult<Void> renameItem(long spaceId, long id, boolean isDirectory,
			String name, String extName) {
		BizResult<Void> resultObj = null;
		ApiParameters params = new ApiParameters();
		params.addParam("spaceid", String.valueOf(spaceId));
		params.addParam("id", String.valueOf(id));
		// Surrounding whitespace is removed from the name before sending.
		params.addParam("newName", StringUtils.trim(name));

		// The extension is sent only for files with a non-blank extName. For example,
		// isDirectory=false with extName " doc " sends "doc".
		if (!isDirectory && StringUtils.isNotBlank(extName)) {
			params.addParam("extension",
					StringUtils.trim(extName));
		}
		// isDirectory=true selects the folder rename endpoint; otherwise the file rename endpoint
		// is used.
		ApiPath shortUrl = isDirectory ? ApiPath.FOLDER_RENAME_SERVICE_URL
				: ApiPath.FILE_RENAME_SERVICE_URL;

		resultObj = call(shortUrl, params);
		if (resultObj != null && resultObj.isSuccess()) {
		} else {
			YunPanLog.warn("YunPanClientApi", "重命名文件失败：spaceId:" + spaceId + " id:"
					+ id);
		}
		// Unlike the move methods, an unsuccessful result is returned as is, not replaced by null.
		return resultObj;
	}

	/**
	 * 移动文件夹，批量移动
	 * 
	 * @return 失败时返回null
	 */
	public BizResult<FileFolderOperateResultFields[]> moveFolders(long spaceId,
			String idList, long toId) {
		BizResult<FileFolderOperateResultFields[]> result = null;
		try {
			ApiParameters ypParams = new ApiParameters();
			ypParams.addParam("spaceid", String.valueOf(spaceId));
			// idList is passed through unchanged, so its format is decided by the caller.
			ypParams.addParam("ids", idList);
			// The destination goes in "pid" here, while moveFiles sends it as "dirId".
			ypParams.addParam("pid", String.valueOf(toId));
			result = call(ApiPath.FOLDER_MOVE_DIRS_SERVICE_URL, ypParams,
					FileFolderOperateResultFields[].class);
			if (result != null && result.isSuccess()) {
			} else {
				YunPanLog.warn("YunPanClientApi", "移动文件夹失败：spaceId:" + spaceId
						+ " idList:" + idList);
				result = null;
			}
		} catch (Exception e) {
			YunPanLog.errorWithThrowable("YunPanClientApi",
					"requestMoveFiles() encountered exception:", e);
			result = null;
		}
		return result;
	}

	/**
	 * 请求文件夹下的文件列表
	 */
	public List<YpFile> listFolder(long userId, long spaceId, long id) {

		BizResult<FolderInfo> result = null;
		List<YpFile> list = null;

		ApiParameters params = new ApiParameters();
		params.addParam("spaceid", String.valueOf(spaceId));
		params.addParam("dirId", String.valueOf(id));
		result = call(ApiPath.FOLDER_LIST_SERVICE_URL, params, FolderInfo.class);
		if (result != null && result.isSuccess()) {
			FolderInfo rawFolderInfo = result.getResult();
			// The raw folder info is turned into YpFile entries tagged with the given user, space
			// and folder id. On failure the method returns null, not an empty list.
			list = FileListUtils.prepareFolderFiles(rawFolderInfo, userId, spaceId, Long.valueOf(id));
		} else {
			YunPanLog.warn("YunPanClientApi", "请求文件夹下的文件列表失败：spaceId:" + spaceId
					+ " folderId:" + id);
		}
		return list;
	}

	/**
	 * 上传文件块
	 */
	public boolean uploadChunk(long userId, long spaceId, long chunkId,
			long chunkSize, byte[] data) {
		boolean result = false;
		try {
			ApiParameters ypParams = new ApiParameters();
			ypParams.addParam("spaceid", String.valueOf(spaceId));
			ypParams.addParam("chunkId", String.valueOf(chunkId));
			ypParams.addParam("size", String.valueOf(chunkSize));
			// The chunk bytes travel as an attachment under the key "chunk", alongside the text
			// parameters.
			Map<String, FileItem> attachments = new HashMap<String, FileItem>();
			attachments.put("chunk", new FileItem("chunk", data));
			ypParams.setAttachments(attachments);

			BizResult<Void> resultObj = call(ApiPath.UPLOAD_CHUNK_SERVICE_URL, ypParams);
			if (resultObj != null && resultObj.isSuccess()) {
				// A successful call only means the request went through; the upload outcome is the
				// "value" flag in the raw response. A missing flag or a parse error leaves the
				// result false.
				String original = resultObj.getOriginalResp();
				// 上传结果取自原始响应中的value字段
				try {
					JSONObject jsonObject = new JSONObject(original);
					result = jsonObject.optBoolean("value", false);
				} catch (Exception e) {
					YunPanLog
							.error("YunPanClientApi", "Parse upload chunk result failed: " + original);
					YunPanLog.warn("YunPanClientApi", "上传文件块失败！chunkId:" + chunkId);
				}
			} else {
				YunPanLog.warn("YunPanClientApi", "上传文件块失败！chunkId:" + chunkId);
			}
		} catch (Exception e) {
			YunPanLog.errorWithThrowable("YunPanClientApi",
					"requestUploadChunk() encountered exception !", e);
		}
		return result;
	}

	/**
	 * 创建空文件，例如新建word之类的
	 */
	public boolean createEmptyFile(long userId, long spaceId, CreateEmptyFileJsonObj obj ) {
		boolean result = false;
		try {
			ApiParameters ypParams = new ApiParameters();
			ypParams.addHeader(new BasicHeader("t", "26000"));
			// spaceId无效时使用userId
			long tuid = spaceId > 0 ? spaceId : userId;
			ypParams.addHeader(new BasicHeader("tuid", String.valueOf(tuid)));
			// An empty JSON array is sent as chunkParam, since no data chunks accompany an empty
			// file.
			ypParams.addParam("chunkParam", "[]");
			ypParams.addParam("fileString", ErrorInfo.toJson(obj));
			BizResult<Void> resultObj = call(ApiPath.OLDER_SERVICE_URL, ypParams);
			if (resultObj != null && resultObj.isSuccess()) {
				result = true;
			} else {
				YunPanLog.warn("YunPanClientApi", "创建空文件失败：spaceId:" + spaceId
						+ " file:" + obj);
			}
		} catch (Exception e) {
			YunPanLog.errorWithThrowable("YunPanClientApi",
					"requestCreateEmptyFile() encountered exception:", e);
		}
		return result;
	}

	/**
	 * 删除文件夹
	 */
	public boolean removeFolders(long spaceId, String idList) {
		ApiParameters ypParams = new ApiParameters();
		ypParams.addParam("spaceid", String.valueOf(spaceId));
		ypParams.addParam("ids", idList);
		// direct is always sent as false.
		ypParams.addParam("direct", String.valueOf(false));

		BizResult<Void> resultObj = call(ApiPath.FOLDER_REMOVE_DIRS_SERVICE_URL,
				ypParams);
		boolean result = false;
		if (resultObj != null) {
			try {
				// The raw response is parsed even when isSuccess is false. A response that is not
				// a JSON array lands in the catch and leaves the result false.
				JSONArray jsonArray = new JSONArray(resultObj.getOriginalResp());
				if (jsonArray != null) {
					// 每一项都删除成功才算成功
					for (int i = 0, len = jsonArray.length(); i < len; i++) {
						if (!jsonArray.getJSONObject(i).optBoolean("suc")) {
							result = false;
							break;
						}
						result = true;
					}
				}
			} catch (Exception e) {
				YunPanLog.warnWithThrowable("YunPanClientApi", "parse result failed:", e);
			}

		}

		// One warning covers every failure path: null response, parse error, empty array or a
		// failed item.
		if (!result) {
			YunPanLog.warn("YunPanClientApi", "删除文件夹失败：spaceId:" + spaceId
					+ " idList:" + idList);
		}
		return result;
	}

	/**
	 * 文件批量移动，保留原文件名称
	 * 
	 * @return 失败时返回null
	 */
	public BizResult<FileFolderOperateResultFields[]> moveFiles(long spaceId, String idList,
			long toId) {

		BizResult<FileFolderOperateResultFields[]> result = null;
		try {
			ApiParameters ypParams = new ApiParameters();
			ypParams.addParam("spaceid", String.valueOf(spaceId));
			ypParams.addParam("ids", idList);
			// The destination folder goes in "dirId" here, while moveFolders sends it as "pid".
			ypParams.addParam("dirId", String.valueOf(toId));
			result = call(ApiPath.FILE_MOVE_FILES_SERVICE_URL, ypParams,
					FileFolderOperateResultFields[].class);
			if (result != null && result.isSuccess()) {
			} else {
				YunPanLog.warn("YunPanClientApi", "移动文件失败：spaceId:" + spaceId
						+ " idList:" + idList);
				// A failed result is replaced by null, so callers test for null rather than
				// isSuccess.
				result = null;
			}
		} catch (Exception e) {
			YunPanLog.errorWithThrowable("YunPanClientApi",
					"requestMoveFiles() encountered exception:", e);
			result = null;
		}
		return result;
	}

	/**
	 * 删除文件
	 */
	public boolean removeFiles(long spaceId, String idList) {

		ApiParameters ypParams = new ApiParameters();
		ypParams.addParam("spaceid", String.valueOf(spaceId));
		ypParams.addParam("ids", idList);
		ypParams.addParam("direct", String.valueOf(false));

		BizResult<Void> resultObj = call(ApiPath.FILE_REMOVE_FILES_SERVICE_URL,
				ypParams);
		boolean result = false;
		if (resultObj != null) {
			try {
				// Same all-items rule as removeFolders: an empty array or any item without "suc"
				// true yields false.
				JSONArray jsonArray = new JSONArray(resultObj.getOriginalResp());
				if (jsonArray != null) {
					// 每一项都删除成功才算成功
					for (int i = 0, len = jsonArray.length(); i < len; i++) {
						if (!jsonArray.getJSONObject(i).optBoolean("suc")) {
							result = false;
							break;
						}
						result = true;
					}
				}
			} catch (Exception e) {
				YunPanLog.warnWithThrowable("YunPanClientApi", "parse result failed:", e);
			}

		}

		if (!result) {
			YunPanLog.warn("YunPanClientApi", "删除文件失败：spaceId:" + spaceId
					+ " idList:" + idList);
		}
		return result;
	}

}
