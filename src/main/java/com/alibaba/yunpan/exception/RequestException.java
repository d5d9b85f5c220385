/*
 * Wraps a network failure: method GET, url /f and params p give the message "GET /f?" followed by
 * p's text, while null params give "GET /f".
 */
package com.alibaba.yunpan.exception;

import com.loopj.android.http.RequestParams;

/**
 * 网络请求失败的异常，消息中记录请求方法、URL和参数
 */
public class RequestException extends Exception {
    private static final long serialVersionUID = 1L;

    public RequestException(Throwable cause, String method, String url, RequestParams params) {
        super(method + " " + url + (params == null ? "" : "?" + params), cause);
    }
}
