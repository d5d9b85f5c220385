/*
 * Carries an error code, a description and an attached object, and has a static Gson helper that
 * turns any object into JSON.
 */
package com.alibaba.commons.util;

import com.google.gson.GsonBuilder;

import java.io.Serializable;

/**
 * 错误信息：错误码、描述及附带对象
 */
public class ErrorInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Boxed, so it stays null when the no-argument constructor is used; the other two constructors
     * always set it.
     */
    private Integer errorCode;
    private String errorDesc;
    private Object obj;

    public ErrorInfo() {
    }

    public ErrorInfo(int errorCode) {
        this.errorCode = errorCode;
    }

    public ErrorInfo(int errorCode, String errorDesc) {
        this.errorCode = errorCode;
        this.errorDesc = errorDesc;
    }

    /**
     * 转换为json，只输出带@Expose注解的字段
     */
    public static String toJson(Object obj) {
        // Builds a new Gson on each call and accepts any object, not only an ErrorInfo.
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(obj);
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }
}
