/*
 * Generic serializable envelope for a business call's outcome: a success flag, an ErrorInfo
 * describing a failure, the typed result payload and the raw response text kept alongside it.
 * Callers fill it through setters. setApiErrorInfo lets an ApiErrorInfo be stored by copying its
 * code, description and object into a fresh ErrorInfo.
 */
package com.alibaba.yunpan.bean;

import com.alibaba.commons.util.ErrorInfo;
import com.alibaba.yunpan.api.http.ApiErrorInfo;

import java.io.Serializable;

/**
 * 标准业务接口返回 <br/>
 */
public class BizResult<T> implements Serializable {
	private static final long serialVersionUID = -9204335129494075960L;
	private boolean success;
	private ErrorInfo errorInfo;
	private T result;
	private String originalResp;

	public ErrorInfo getErrorInfo() {
		return errorInfo;
	}

	public String getOriginalResp() {
		return originalResp;
	}

	public T getResult() {
		return result;
	}

	public boolean isSuccess() {
		return success;
	}

	/**
	 * Copies the three fields into a new ErrorInfo rather than keeping the ApiErrorInfo itself;
	 * passing null clears any error set earlier.
	 */
	public void setApiErrorInfo(ApiErrorInfo info) {
		if (info != null) {
			ErrorInfo errorInfo = new ErrorInfo();
			errorInfo.setErrorCode(info.getErrorCode());
			errorInfo.setErrorDesc(info.getErrorDesc());
			errorInfo.setObj(info.getObj());
			this.errorInfo = errorInfo;
		} else {
			this.errorInfo = null;
		}
	}

	public void setErrorInfo(ErrorInfo errorInfo) {
		this.errorInfo = errorInfo;
	}

	public void setOriginalResp(String originalResp) {
		this.originalResp = originalResp;
	}

	public void setResult(T result) {
		this.result = result;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	@Override
	public String toString() {
		return "BizResult [success=" + success + ", errorInfo=" + errorInfo
				+ ", result=" + result + ", originalResp=" + originalResp + "]";
	}

}
