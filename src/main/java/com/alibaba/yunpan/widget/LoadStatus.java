package com.alibaba.yunpan.widget;

/**
 * 列表加载状态，由 StatusLayout 展示
 */
public enum LoadStatus {
    LOADING, FINISH, FAILED, NO_RESULT, NO_NETWORK
}
