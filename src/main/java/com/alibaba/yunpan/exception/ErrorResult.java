/*
 * Exception for a request that was never sent, whose message is errorDesc.
 */
package com.alibaba.yunpan.exception;

/**
 * 请求未发出（如无网络）时的错误结果
 */
public class ErrorResult extends Exception {
    private static final long serialVersionUID = 1L;

    public ErrorResult(Integer errorCode, String errorDesc, Object obj) {
        super(errorDesc);
    }
}
