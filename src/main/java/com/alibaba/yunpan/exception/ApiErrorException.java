/*
 * Checked exception that carries the ApiError of a failed call, next to either a message or a
 * cause; getApiError returns whatever ApiError the constructor received.
 */
package com.alibaba.yunpan.exception;

import com.alibaba.yunpan.bean.common.ApiError;

/**
 * 接口返回错误时的异常，带接口错误信息
 */
public class ApiErrorException extends Exception {
    private static final long serialVersionUID = 1L;
    private final ApiError apiError;

    public ApiErrorException(String message, ApiError apiError) {
        super(message);
        this.apiError = apiError;
    }

    public ApiErrorException(Throwable cause, ApiError apiError) {
        super(cause);
        this.apiError = apiError;
    }

    public ApiError getApiError() {
        return apiError;
    }
}
