package com.alibaba.yunpan.controller.trans;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;

import com.alibaba.yunpan.api.http.HttpMethod;

import java.util.HashMap;
import java.util.Map;

/**
 * 下载任务信息
 * 
 */
public class TransTaskInfo implements Parcelable {
	private String taskId;
	private String remoteURL;
	/**
	 * Only the no-argument constructor and the Parcel constructor keep this POST default. The
	 * HttpMethod constructor replaces it.
	 */
	private HttpMethod httpMethod = HttpMethod.POST;
	private String localFilePath;
	private String fileName;
	private long size;
	private String md5;
	private Map<String, String> headers;
	private Map<String, String> params;
	private String outputContent;

	public TransTaskInfo() {

	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Reordering, adding or removing
	 * a field in one method needs the same change in the other, or every later field is read from
	 * the wrong position.
	 */
	public TransTaskInfo(Parcel in) {
		setTaskId(in.readString());
		setLocalFilePath(in.readString());
		setFileName(in.readString());
		setRemoteURL(in.readString());
		setMd5(in.readString());
		setSize(in.readLong());
		// The method travels as its enum name. POST is passed here as the default.
		setHttpMethod(HttpMethod.valueOf(in.readString(), HttpMethod.POST));
		// A map written as null by Parcel.writeMap reads back as null, so null headers or params
		// stay null after the round trip.
		setHeaders(in.readHashMap(HashMap.class.getClassLoader()));
		setParams(in.readHashMap(HashMap.class.getClassLoader()));
		setOutputContent(in.readString());
	}

	/**
	 * Passing null here leaves httpMethod null, and writeToParcel would then throw on name().
	 */
	public TransTaskInfo(HttpMethod method) {
		this.httpMethod = method;
	}

	/**
	 * @return the remoteURL
	 */
	public String getRemoteURL() {
		return remoteURL;
	}

	/**
	 * @param remoteURL
	 *            the remoteURL to set
	 */
	public void setRemoteURL(String remoteURL) {
		this.remoteURL = remoteURL;
	}

	public HttpMethod getHttpMethod() {
		return httpMethod;
	}

	/**
	 * @param from
	 *            the httpMethod to set
	 */
	public void setHttpMethod(HttpMethod from) {
		this.httpMethod = from;
	}

	/**
	 * @return the localFilePath
	 */
	public String getLocalFilePath() {
		return localFilePath;
	}

	/**
	 * @param localFilePath
	 *            the localFilePath to set
	 */
	public void setLocalFilePath(String localFilePath) {
		this.localFilePath = localFilePath;
	}

	/**
	 * @return the size
	 */
	public long getSize() {
		return size;
	}

	/**
	 * @param size
	 *            the size to set
	 */
	public void setSize(long size) {
		this.size = size;
	}

	/**
	 * @return the md5
	 */
	public String getMd5() {
		return md5;
	}

	/**
	 * @param md5
	 *            the md5 to set
	 */
	public void setMd5(String md5) {
		this.md5 = md5;
	}

	/**
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * @param fileName
	 *            the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * @return the headers
	 */
	public Map<String, String> getHeaders() {
		return headers;
	}

	/**
	 * @param headers
	 *            the headers to set
	 */
	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	/**
	 * @return the taskId
	 */
	public String getTaskId() {
		return taskId;
	}

	/**
	 * @param taskId
	 *            the taskId to set
	 */
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	/**
	 * @return the params
	 */
	public Map<String, String> getParams() {
		return params;
	}

	/**
	 * @param params
	 *            the params to set
	 */
	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	/**
	 * @return the outputContent
	 */
	public String getOutputContent() {
		return outputContent;
	}

	/**
	 * @param outputContent
	 *            the outputContent to set
	 */
	public void setOutputContent(String outputContent) {
		this.outputContent = outputContent;
	}

	@Override
	public String toString() {
		// Prints headers and params in full, including any values the factory methods put there.
		return "TransTaskInfo [taskId=" + taskId + ", remoteURL=" + remoteURL
				+ ", httpMethod=" + httpMethod + ", localFilePath="
				+ localFilePath + ", fileName=" + fileName + ", size=" + size
				+ ", md5=" + md5 + ", headers=" + headers + ", params="
				+ params + ", outputContent=" + outputContent + "]";
	}

	/**
	 * No file descriptors are written, so there are no special contents to report.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android finds this static field by name when it rebuilds instances from a Parcel.
	 */
	public static final Creator<TransTaskInfo> CREATOR = ParcelableCompat
			.newCreator(new TransTaskInfoCreator());

	@Override
	public void writeToParcel(Parcel dst, int flags) {
		dst.writeString(getTaskId());
		dst.writeString(getLocalFilePath());
		dst.writeString(getFileName());
		dst.writeString(getRemoteURL());
		dst.writeString(getMd5());
		dst.writeLong(getSize());
		// httpMethod must be non-null at this point, or name() throws NullPointerException.
		dst.writeString(getHttpMethod().name());
		dst.writeMap(getHeaders());
		dst.writeMap(getParams());
		dst.writeString(getOutputContent());
	}

}
