/*
 * Holds a reply's body text and header map, plus a request error that marks the reply as failed
 * once it is set.
 */
package com.alibaba.yunpan.api.http;

import java.util.List;
import java.util.Map;

/**
 * 请求的响应，无请求错误时为成功
 */
public class Response {
    private final String content;
    private final Map<String, List<String>> headerFields;
    private RequestError requestError;

    public Response(String content, Map<String, List<String>> headerFields) {
        this.content = content;
        this.headerFields = headerFields;
    }

    public static Response fromError(Exception e, ApiErrorInfo errorInfo) {
        // Responses built here have null content and null headers, so callers check isSuccess
        // before reading them.
        Response response = new Response(null, null);
        response.setRequestError(new RequestError(e, errorInfo));
        return response;
    }

    public boolean isSuccess() {
        // Success depends only on whether an error was set; the HTTP code is not stored here, and
        // send's 2xx check sets the error.
        return requestError == null;
    }

    public String getContent() {
        return content;
    }

    /**
     * 响应头，名称不区分大小写
     */
    public Map<String, List<String>> getHeaderFields() {
        // Null for responses made by fromError.
        return headerFields;
    }

    public RequestError getRequestError() {
        return requestError;
    }

    public void setRequestError(RequestError requestError) {
        this.requestError = requestError;
    }
}
