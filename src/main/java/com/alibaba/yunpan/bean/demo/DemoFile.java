/*
 * Identifies one file of a demo by space, id, version, name and extension, and converts it to and
 * from JSON with a default Gson. There are no Date fields, so no date pattern is set.
 */
package com.alibaba.yunpan.bean.demo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

public class DemoFile {
	@Expose
	private long spaceId;
	@Expose
	private long fileId;
	@Expose
	private long fileVersion;
	@Expose
	private String fileName;
	@Expose
	private String fileExtension;

	/**
	 * Maps keys by field name, so {"fileId":7} leaves every other field at 0 or null; a null json
	 * returns null.
	 */
	public static DemoFile newInstance(String json) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		DemoFile d = gson.fromJson(json, DemoFile.class);
		return d;
	}

	public String getFileExtension() {
		return fileExtension;
	}

	public long getFileId() {
		return fileId;
	}

	public String getFileName() {
		return fileName;
	}

	public long getFileVersion() {
		return fileVersion;
	}

	public long getSpaceId() {
		return spaceId;
	}

	public void setFileExtension(String fileExtension) {
		this.fileExtension = fileExtension;
	}

	public void setFileId(long fileId) {
		this.fileId = fileId;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileVersion(long fileVersion) {
		this.fileVersion = fileVersion;
	}

	public void setSpaceId(long spaceId) {
		this.spaceId = spaceId;
	}

	/**
	 * Default Gson omits null fields, so an instance with no name or extension set produces JSON
	 * without those keys.
	 */
	public String toJsonString() {
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		String json = gson.toJson(this);
		return json;
	}

}
