package com.alibaba.yunpan.controller.callback;

/**
 * 网络请求的异步回调
 */
public interface Callback<T> {

    /**
     * 成功
     * 
     * @param result 返回结果
     */
    public void onSuccess(T result);

    /**
     * 失败
     * 
     * @param result 返回结果
     * @param e Throwable
     */
    public void onFailure(T result, Throwable e);

    /**
     * 开始前回调
     */
    public void onStart();

    /**
     * 结束后回调
     */
    public void onFinish();

}
