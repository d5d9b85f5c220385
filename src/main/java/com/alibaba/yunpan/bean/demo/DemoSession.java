/*
 * One session of a demo, with its ids and two timestamps; it has no parser of its own and is read
 * as part of a Demo's session list.
 */
package com.alibaba.yunpan.bean.demo;

import com.google.gson.annotations.Expose;

import java.util.Date;

public class DemoSession {
	@Expose
	private String demoId;
	@Expose
	private String listenId;
	@Expose
	private String sessionId;
	/**
	 * Filled through Demo.newInstance, so this text must use that method's "yyyy-MM-dd HH:mm:ss"
	 * pattern.
	 */
	@Expose
	private Date sessionCreated;
	@Expose
	private Date gmtModified;

	public String getDemoId() {
		return demoId;
	}

	public Date getGmtModified() {
		return gmtModified;
	}

	public String getListenId() {
		return listenId;
	}

	public Date getSessionCreated() {
		return sessionCreated;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setDemoId(String demoId) {
		this.demoId = demoId;
	}

	public void setGmtModified(Date gmtModified) {
		this.gmtModified = gmtModified;
	}

	public void setListenId(String listenId) {
		this.listenId = listenId;
	}

	public void setSessionCreated(Date sessionCreated) {
		this.sessionCreated = sessionCreated;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

}
