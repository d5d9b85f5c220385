/*
 * Plain public fields for an error or status reply that Gson can fill from JSON; until a reply
 * overrides them, error and errorCode are 0, hasError is false, suc is true and resultCode is 60.
 */
package com.alibaba.yunpan.bean.common;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ApiError implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	public String error_description;
	@Expose
	public int error = 0;
	@Expose
	public boolean hasError = false;
	@Expose
	public String error_url;
	@Expose
	public int errorCode = 0;

	@Expose
	public boolean suc = true;
	@Expose
	public String errorMsg;
	/**
	 * Result code from server
	 */
	@Expose
	public int resultCode = 60;
	@Expose
	private String error_uri;
}
