/*
 * Gson-read reply to closing a share; an absent success field reads as false.
 */
package com.alibaba.yunpan.bean.share;

import com.google.gson.annotations.Expose;

/**
 * 关闭分享的结果
 */
public class ShareCloseResult {
    @Expose
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
