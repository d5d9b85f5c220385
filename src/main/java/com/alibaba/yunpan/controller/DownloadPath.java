/*
 * Client download endpoints, each a relative path plus an HTTP method. prependBaseUrl rewrites
 * every url in place with a base prefix, so repeated calls stack the prefix. DEMO_SHARE_URL ends
 * with an empty demoId query value.
 */
package com.alibaba.yunpan.controller;

import com.alibaba.yunpan.api.http.HttpMethod;

/**
 * 客户端下载地址
 */
public enum DownloadPath {
    // 版本下载地址
    VERSION_DOWNLOAD("/downloadClient.do", HttpMethod.POST),
	// demo分享
	DEMO_SHARE_URL("/show?spm=a1z1l.2197393.0.0&demoId=", HttpMethod.POST);

    private String url;
    private HttpMethod method;

    private DownloadPath(String url, HttpMethod method) {
        this.url = url;
        this.method = method;
    }

    static void prependBaseUrl(String baseUrl) {
        for (DownloadPath info : DownloadPath.values()) {
            info.url = baseUrl + info.url;
        }
    }

    public String getUrl() {
        return url;
    }
}
