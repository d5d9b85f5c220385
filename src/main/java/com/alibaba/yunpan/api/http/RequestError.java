/*
 * Describes why a request failed: an exception, API error info, or both, and either may be null.
 */
package com.alibaba.yunpan.api.http;

/**
 * 请求错误：异常和/或接口错误信息
 */
public class RequestError {
    private final Exception exception;
    /**
     * Unlike the exception, this field is not final, so setErrorInfo can replace it after
     * construction.
     */
    private ApiErrorInfo errorInfo;

    public RequestError(ApiErrorInfo errorInfo) {
        this(null, errorInfo);
    }

    public RequestError(Exception exception, ApiErrorInfo errorInfo) {
        this.exception = exception;
        this.errorInfo = errorInfo;
    }

    public Exception getException() {
        return exception;
    }

    public ApiErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(ApiErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }
}
