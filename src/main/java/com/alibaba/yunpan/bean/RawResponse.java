/*
 * Holds a reply body as text, before any parsing.
 */
package com.alibaba.yunpan.bean;

/**
 * 未经解析的响应内容
 */
public class RawResponse {
    public final String content;

    public RawResponse(String content) {
        this.content = content;
    }
}
