/*
 * Gson fills only the Expose fields, named as the reply's JSON keys; the error fields come from
 * ApiError. A missing expires_in reads as 0 and a missing string as null.
 */
package com.alibaba.yunpan.bean.login;

import com.alibaba.yunpan.bean.common.ApiError;
import com.google.gson.annotations.Expose;

/**
 * OAuth获取/刷新token的结果
 */
public class LoginResult extends ApiError {
    private static final long serialVersionUID = 1L;
    @Expose
    private String access_token;
    @Expose
    private long expires_in;
    @Expose
    private String refresh_token;
    @Expose
    private String site;

    public String getAccess_token() {
        return access_token;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getSite() {
        return site;
    }
}
