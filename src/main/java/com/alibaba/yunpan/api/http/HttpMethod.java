/*
 * The request methods, with a name lookup that returns a default instead of throwing.
 */
package com.alibaba.yunpan.api.http;

/**
 * 请求方法
 */
public enum HttpMethod {
    GET, POST;

    /**
     * 按名称取方法，名称为空或未知时返回defaultMethod
     */
    public static HttpMethod valueOf(String name, HttpMethod defaultMethod) {
        try {
            // The lookup is case-sensitive, so "get" gives the default.
            return valueOf(name);
        } catch (RuntimeException e) {
            return defaultMethod;
        }
    }
}
