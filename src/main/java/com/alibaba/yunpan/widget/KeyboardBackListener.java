/*
 * No-argument callback for the back key while the keyboard shows.
 */
package com.alibaba.yunpan.widget;

/**
 * 软键盘弹出时按下返回键的监听器
 */
public interface KeyboardBackListener {

    void onKeyboardBack();
}
