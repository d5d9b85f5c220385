/*
 * Throttles refreshes of the share list. validate reports a refresh as due when no time is stored
 * or when at least two hours have passed, and process stores the current time. The time is kept in
 * the SyncStats singleton through its upload-time getter and setter.
 */
package com.alibaba.yunpan.app.fragment.share;

import com.alibaba.yunpan.controller.ResultProcessor;
import com.alibaba.yunpan.controller.SyncStats;

class ShareRefreshCallback implements ResultProcessor<Void> {

	// 上传时间缓存
	private SyncStats refreshTimeStore;
	final SharedFilesFragment fragment;

	/**
	 * 创建上传结果的回调。
	 */
	public ShareRefreshCallback(SharedFilesFragment fragment) {
		this.fragment = fragment;
		refreshTimeStore = SyncStats.getInstance();
	}

	@Override
	public void process(Void result) {
		markRefreshed(result);
	}

	@Override
	public boolean validate(Void result) {
		return isRefreshDue(result);
	}

	/**
	 * 比较当前时间，上次上传时间，看是否需要上传。
	 */
	public boolean isRefreshDue(Void result) {
		long lastTime = refreshTimeStore.getUploadTime();
		// 2 * 60 * 60 * 1000 = 7,200,000 ms. A last time 7,199,999 ms ago gives false; 7,200,000
		// ms ago gives true.
		if ((lastTime <= 0)
				|| (System.currentTimeMillis() - lastTime >= (2 * 60 * 60 * 1000))) {
			return true;
		}
		return false;
	}

	/**
	 * 标志已上传。
	 */
	public void markRefreshed(Void result) {
		refreshTimeStore.setUploadTime(System.currentTimeMillis());
	}

}
