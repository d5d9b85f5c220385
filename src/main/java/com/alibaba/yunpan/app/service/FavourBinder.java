/*
 * Binder that hands the bound FavourService back to a client in the same process through
 * getService.
 */
package com.alibaba.yunpan.app.service;

import android.os.Binder;

/**
 * 收藏下载服务绑定类
 * 
 */
public class FavourBinder extends Binder {
	final FavourService service;

	public FavourBinder(FavourService service) {
		this.service = service;
	}

	/**
	 * 获取服务
	 */
	public FavourService getService() {
		return service;
	}
}
