/*
 * Holds the method ("get" or "post"), URL, final headers and parameters of a request as
 * BaseHttpApi sent it, so RefreshTokenCallback can resend it after a token refresh. The headers
 * array and params object are kept by reference.
 */
package com.alibaba.yunpan.http;

import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 请求信息，用于刷新token后重发请求
 */
public class RequestInfo {
    private String method;
    private Header[] headers;
    private String url;
    private RequestParams params;

    public RequestInfo(String method, String url, Header[] headers, RequestParams params) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.params = params;
    }

    public Header[] getHeaders() {
        return headers;
    }

    public String getMethod() {
        return method;
    }

    public RequestParams getParams() {
        return params;
    }

    public String getUrl() {
        return url;
    }
}
