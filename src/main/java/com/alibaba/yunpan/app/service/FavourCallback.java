/*
 * Callbacks a listener implements to hear about a favourite item's state changes and its progress.
 */
package com.alibaba.yunpan.app.service;

/**
 * 收藏列表回调
 * 
 * 
 */
public interface FavourCallback {
	void onStateChanged(FavourItem item);

	void onProgress(FavourItem item, int progress);
}
