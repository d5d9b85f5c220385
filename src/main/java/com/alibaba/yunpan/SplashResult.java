/*
 * Mutable result record for the splash task: the activity, a numeric state that starts at -1, and
 * an untyped payload read according to that state.
 */
package com.alibaba.yunpan;

/**
 * 启动页任务结果
 */
class SplashResult {
    final SplashScreenActivity activity;
    int state;
    Object payload;

    SplashResult(SplashScreenActivity activity) {
        this.activity = activity;
        this.state = -1;
    }
}
