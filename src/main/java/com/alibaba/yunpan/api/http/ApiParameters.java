/*
 * Collects what one API request sends: named parameters in insertion order, extra HTTP headers,
 * and optional file attachments.
 */
package com.alibaba.yunpan.api.http;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 接口请求的参数、http headers和multipart form data
 */
public class ApiParameters {
    /**
     * LinkedHashMap keeps insertion order; adding a key again replaces its value but keeps its
     * first position.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private final List<Header> headers = new ArrayList<Header>();
    /**
     * Stays null until it is set; AbstractWebUtils.doPost treats a null or empty map as no
     * attachments.
     */
    private Map<String, FileItem> attachments;

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public void addHeader(Header header) {
        headers.add(header);
    }

    public void addHeaders(Header... headers) {
        Collections.addAll(this.headers, headers);
    }

    /**
     * The getters return the live map and list, not copies, so a caller's changes reach this
     * object.
     */
    public Map<String, String> getParams() {
        return params;
    }

    public List<Header> getHeaders() {
        return headers;
    }

    public Map<String, FileItem> getAttachments() {
        return attachments;
    }

    public void setAttachments(Map<String, FileItem> attachments) {
        this.attachments = attachments;
    }
}
