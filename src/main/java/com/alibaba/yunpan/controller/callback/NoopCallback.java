/*
 * Implements every Callback method as empty, for callers that must pass a callback but ignore all
 * its events.
 */
package com.alibaba.yunpan.controller.callback;

/**
 * 空实现的回调
 */
public class NoopCallback<T> implements Callback<T> {

    @Override
    public void onFinish() {
    }

    @Override
    public void onSuccess(T result) {
    }

    @Override
    public void onFailure(T status, Throwable e) {
    }

    @Override
    public void onStart() {
    }

}
