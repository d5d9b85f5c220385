/*
 * Callback that takes the entered file name as one String.
 */
package com.alibaba.yunpan.widget;

/**
 * 文件名输入框通过校验后的回调
 */
public interface FileNameCallback {

    void onNameEntered(String name);
}
