package com.alibaba.yunpan.app.fragment;

/**
 * 后退监听器，处理后台返回键用户操作
 */
public interface BackPressHandler {

    /**
     * 返回键按下
     */
    public boolean onBackPressed();
}
