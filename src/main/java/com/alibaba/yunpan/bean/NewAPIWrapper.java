/*
 * Holds three status fields of an API response (success flag, integer result code and async flag),
 * each marked @Expose so a Gson built to require that annotation reads and writes them.
 */
package com.alibaba.yunpan.bean;

import com.google.gson.annotations.Expose;

public class NewAPIWrapper {
	@Expose
	private boolean async;
	@Expose
	private int resultCode;
	@Expose
	private boolean succ;

	public int getResultCode() {
		return resultCode;
	}

	public boolean isAsync() {
		return async;
	}

	public boolean isSucc() {
		return succ;
	}

	public void setAsync(boolean async) {
		this.async = async;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public void setSucc(boolean succ) {
		this.succ = succ;
	}

	@Override
	public String toString() {
		return "NewAPIWrapper [succ=" + succ + ", resultCode=" + resultCode
				+ ", async=" + async + "]";
	}

}
