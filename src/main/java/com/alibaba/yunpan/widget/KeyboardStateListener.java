/*
 * No-argument callback; the listener must look up the keyboard state itself.
 */
package com.alibaba.yunpan.widget;

/**
 * 软键盘显示或隐藏引起布局变化的监听器
 */
public interface KeyboardStateListener {

    void onKeyboardStateChanged();
}
