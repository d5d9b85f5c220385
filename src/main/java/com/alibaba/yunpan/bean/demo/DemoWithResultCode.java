/*
 * Pairs a Demo with an int resultCode; the Gson the caller uses determines how the nested dates
 * are read.
 */
package com.alibaba.yunpan.bean.demo;

import com.google.gson.annotations.Expose;

public class DemoWithResultCode {
	@Expose
	private Demo demo;
	@Expose
	private int resultCode;

	public Demo getDemo() {
		return demo;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setDemo(Demo demo) {
		this.demo = demo;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

};
