/*
 * Builds TransTaskInfo request descriptions for three kinds of download: a file by id and version,
 * a user's avatar, and an image in a given mode. Each builder appends its query parameters to an
 * ApiPath base URL and fills in headers that carry the access token, and some also carry the
 * client type read once at class load. The file request is a POST with a JSON form body, and the
 * avatar and image requests are GETs. The image request also repeats the token as an access_token
 * parameter.
 */
package com.alibaba.yunpan.controller.trans;

import com.alibaba.yunpan.api.http.HttpMethod;
import com.alibaba.yunpan.app.fragment.explorer.ImageViewFragment.ImageViewFile;
import com.alibaba.yunpan.bean.YpFile;
import com.alibaba.yunpan.controller.AppSettings;
import com.alibaba.yunpan.controller.ApiPath;

import java.util.HashMap;
import java.util.Map;

public class TransTaskFactory {
	/**
	 * Computed once, when the class loads. Later changes in AppSettings are not picked up.
	 */
	private static String clientType;
	static{
		// Runs once, when the class is first used, so AppSettings must already be available at
		// that point.
		clientType = String.valueOf(AppSettings.getInstance().versionType.getCT());
	}

	/**
	 * 文件下载任务定义
	 * 
	 * @param spaceId
	 * @param userId
	 * @param accessToken
	 * @param fileId
	 * @param version
	 * @return
	 */
	public static TransTaskInfo createFileTaskInfo(long spaceId, long userId,
			String accessToken, long fileId, long version) {
		// Example: spaceId 7, fileId 42, version 3 gives "?spaceid=7&fileId=42&version=3" and the
		// body c={"files":[{"id":42,"version":3}]}.
		TransTaskInfo transTaskInfo = new TransTaskInfo(HttpMethod.POST);

		StringBuffer remoteUrl = new StringBuffer(
				ApiPath.OLDER_SERVICE_URL.getUrl());
		remoteUrl.append("?").append(
				String.format("%1$s=%2$s", "spaceid", String.valueOf(spaceId)));
		remoteUrl.append("&").append(
				String.format("%1$s=%2$s", "fileId", String.valueOf(fileId)));
		remoteUrl.append("&").append(
				String.format("%1$s=%2$s", "version", String.valueOf(version)));

		transTaskInfo.setRemoteURL(remoteUrl.toString());

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("t", "6000");
		headers.put("ct", clientType);
		headers.put("accessToken", accessToken);

		// A spaceId of zero or less falls back to the user id, e.g. spaceId 0 and userId 15 give
		// tuid "15".
		headers.put("tuid", String.valueOf(spaceId <= 0 ? userId : spaceId));

		transTaskInfo.setHeaders(headers);
		transTaskInfo.setOutputContent(String.format(
				"c={\"files\":[{\"id\":%d,\"version\":%d}]}", fileId, version));
		return transTaskInfo;
	}
	
	/**
	 * 头像下载
	 * @param userId
	 * @param accessToken
	 * @return
	 */
	public static TransTaskInfo createThumbnailTaskInfo(long userId,
			String accessToken) {
		// The avatar size is fixed at 160, and the request carries only the client type and the
		// access token headers.
		TransTaskInfo transTaskInfo = new TransTaskInfo(HttpMethod.GET);

		StringBuffer remoteUrl = new StringBuffer(
				ApiPath.USER_THUMBNAIL_URL.getUrl());

		remoteUrl.append("?").append(
				String.format("%1$s=%2$s", "userId", String.valueOf(userId)));
		remoteUrl.append("&").append(
				String.format("%1$s=%2$s", "zoomSize", "160"));

		transTaskInfo.setRemoteURL(remoteUrl.toString());

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("ct", clientType);
		headers.put("accessToken", accessToken);
		
		transTaskInfo.setHeaders(headers);
		
		return transTaskInfo;
	}
	
	/**
	 * 图片下载
	 * @param userId
	 * @param accessToken
	 * @param ivFile
	 * @param mode
	 * @return
	 */
	public static TransTaskInfo createImageTaskInfo(long userId,
			String accessToken,ImageViewFile ivFile,String mode) {
		TransTaskInfo transTaskInfo = new TransTaskInfo(HttpMethod.GET);

		// Unlike the other builders, this one sends spaceId as a header and has no ct header.
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("accessToken", accessToken);
		headers.put("spaceId", String.valueOf(ivFile.spaceId));
		transTaskInfo.setHeaders(headers);
		
		StringBuffer remoteUrl = new StringBuffer(
				ApiPath.IMAGE_DOWNLOAD_URL.getUrl());
		remoteUrl.append("?").append(
				String.format("%1$s=%2$s", "spaceid", String.valueOf(ivFile.spaceId)));
		remoteUrl.append("&").append(
				String.format("%1$s=%2$s", "fileId", String.valueOf(ivFile.fileId)));
		remoteUrl.append("&").append(
				String.format("%1$s=%2$s", "version", String.valueOf(ivFile.version)));
		// mode is inserted as given, so any characters with special meaning in a URL must already
		// be encoded by the caller.
		remoteUrl.append("&").append(
				String.format("mode=%1$s", mode));
		transTaskInfo.setRemoteURL(remoteUrl.toString());
		
		Map<String,String> params = new HashMap<String, String>();
		// The token is sent both as a header and as the access_token parameter, and
		// withoutCredentials in DownloadTask removes both.
		params.put("access_token", accessToken);
		transTaskInfo.setParams(params);
		
		return transTaskInfo;
	}
	
	public static TransTaskInfo createImageTaskInfo(String accessToken,YpFile ypFile,String mode){
		// A null file gives a null result; otherwise the user id is taken from the file itself.
		if(ypFile != null){
			return createImageTaskInfo(ypFile.getUserId(), accessToken,new ImageViewFile(ypFile), mode);
		}
		return null;
	}
}
