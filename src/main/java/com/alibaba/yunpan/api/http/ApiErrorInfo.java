package com.alibaba.yunpan.api.http;

/**
 * 接口返回的错误信息
 */
public class ApiErrorInfo {
    private Integer errorCode;
    private String errorDesc;
    /** The response body that the error was read from; null when it came in a header or from a failure. */
    private Object obj;

    public ApiErrorInfo() {
    }

    public ApiErrorInfo(int errorCode) {
        this.errorCode = errorCode;
    }

    public ApiErrorInfo(int errorCode, String errorDesc) {
        this.errorCode = errorCode;
        this.errorDesc = errorDesc;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public Object getObj() {
        return obj;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }
}
