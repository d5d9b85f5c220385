/*
 * Holds the state of a demo, covering the file shown, page and position, status, type and its list
 * of sessions, and converts it to and from JSON. newInstance and toJsonString each build a fresh
 * Gson with the pattern "yyyy-MM-dd HH:mm:ss", so dates written by one are read back by the other.
 * Neither builder limits Gson to @Expose fields, so all non-transient fields take part in both
 * directions. The same pattern applies to the Date fields of nested DemoSession entries.
 */
package com.alibaba.yunpan.bean.demo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.util.Date;
import java.util.List;

public class Demo {
	@Expose
	private String demoId;
	@Expose
	private long spaceId;
	@Expose
	private long demoOwner;
	@Expose
	private long fileId;
	@Expose
	private long fileVersion;
	@Expose
	private String demoStatus;
	/**
	 * Must arrive in the "yyyy-MM-dd HH:mm:ss" form, read on a 24-hour clock in the JVM default
	 * time zone, because that is the pattern newInstance registers.
	 */
	@Expose
	private Date demoCreated;
	@Expose
	private Date gmtModified;
	@Expose
	private String contentType;
	@Expose
	private int totalPages;
	@Expose
	private int demoPage;
	@Expose
	private String pagePosition;
	@Expose
	private String desktopInfo;
	@Expose
	private String splittedSwf;
	@Expose
	private String demoType;
	/**
	 * Parsed with the same date pattern as the top-level fields; demoSessionCount is a separate
	 * field and is never derived from this list's size.
	 */
	@Expose
	private List<DemoSession> demoSessions;
	@Expose
	private int demoSessionCount;
	@Expose
	private String sessionId;
	@Expose
	private String listenId;
	@Expose
	private String action;

	/**
	 * Builds a new Gson on every call and maps JSON keys onto fields by name, so {"demoPage":3}
	 * gives getDemoPage() == 3, with every other field left at its default. A null json returns
	 * null rather than a Demo.
	 */
	public static Demo newInstance(String json) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		// Without this pattern, Gson would expect its default date text and could not read the
		// "yyyy-MM-dd HH:mm:ss" strings that toJsonString writes.
		gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss");
		Gson gson = gsonBuilder.create();
		Demo d = gson.fromJson(json, Demo.class);
		return d;
	}

	public String getAction() {
		return action;
	}

	public String getContentType() {
		return contentType;
	}

	public Date getDemoCreated() {
		return demoCreated;
	}

	public String getDemoId() {
		return demoId;
	}

	public long getDemoOwner() {
		return demoOwner;
	}

	public int getDemoPage() {
		return demoPage;
	}

	public int getDemoSessionCount() {
		return demoSessionCount;
	}

	public List<DemoSession> getDemoSessions() {
		return demoSessions;
	}

	public String getDemoStatus() {
		return demoStatus;
	}

	public String getDemoType() {
		return demoType;
	}

	public String getDesktopInfo() {
		return desktopInfo;
	}

	public long getFileId() {
		return fileId;
	}

	public long getFileVersion() {
		return fileVersion;
	}

	public Date getGmtModified() {
		return gmtModified;
	}

	public String getListenId() {
		return listenId;
	}

	public String getPagePosition() {
		return pagePosition;
	}

	public String getSessionId() {
		return sessionId;
	}

	public long getSpaceId() {
		return spaceId;
	}

	public String getSplittedSwf() {
		return splittedSwf;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setDemoCreated(Date demoCreated) {
		this.demoCreated = demoCreated;
	}

	public void setDemoId(String demoId) {
		this.demoId = demoId;
	}

	public void setDemoOwner(long demoOwner) {
		this.demoOwner = demoOwner;
	}

	public void setDemoPage(int demoPage) {
		this.demoPage = demoPage;
	}

	public void setDemoSessionCount(int demoSessionCount) {
		this.demoSessionCount = demoSessionCount;
	}

	public void setDemoSessions(List<DemoSession> demoSessions) {
		this.demoSessions = demoSessions;
	}

	public void setDemoStatus(String demoStatus) {
		this.demoStatus = demoStatus;
	}

	public void setDemoType(String demoType) {
		this.demoType = demoType;
	}

	public void setDesktopInfo(String desktopInfo) {
		this.desktopInfo = desktopInfo;
	}

	public void setFileId(long fileId) {
		this.fileId = fileId;
	}

	public void setFileVersion(long fileVersion) {
		this.fileVersion = fileVersion;
	}

	public void setGmtModified(Date gmtModified) {
		this.gmtModified = gmtModified;
	}

	public void setListenId(String listenId) {
		this.listenId = listenId;
	}

	public void setPagePosition(String pagePosition) {
		this.pagePosition = pagePosition;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setSpaceId(long spaceId) {
		this.spaceId = spaceId;
	}

	public void setSplittedSwf(String splittedSwf) {
		this.splittedSwf = splittedSwf;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	/**
	 * Uses the same date pattern as newInstance so the output can be parsed back; null fields are
	 * left out because the builder does not enable serializeNulls.
	 */
	public String toJsonString() {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss");
		Gson gson = gsonBuilder.create();
		String json = gson.toJson(this);
		return json;
	}

}
