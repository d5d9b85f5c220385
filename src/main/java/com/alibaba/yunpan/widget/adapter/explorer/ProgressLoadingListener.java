/*
 * Shows a progress bar while the image loader fetches an image, and hides it once loading fails,
 * completes or is cancelled. The bar may be null, in which case each callback does nothing to it.
 */
package com.alibaba.yunpan.widget.adapter.explorer;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

/**
 * 图片加载进度监听器
 */
class ProgressLoadingListener implements ImageLoadingListener {

    /**
     * 进度条
     */
    ProgressBar progressBar;

    /**
     * 所属适配器
     */
    final ImageViewPagerAdapter adapter;

    /**
     * 初始化加载监听器
     *
     * @param viewPagerAdapter 图片浏览适配器
     * @param progressBar      进度条
     */
    ProgressLoadingListener(ImageViewPagerAdapter viewPagerAdapter, ProgressBar progressBar) {
        this.adapter = viewPagerAdapter;
        this.progressBar = progressBar;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // A null bar is tolerated so the listener can be used where there is no progress view.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏进度条
     */
    private void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
    
    /**
     * Failure, completion and cancellation all end in hideProgress, so the bar does not stay
     * visible once a load stops for any reason.
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        hideProgress();
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        hideProgress();
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        hideProgress();
    }

}
