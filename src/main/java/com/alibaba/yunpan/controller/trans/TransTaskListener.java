/*
 * Callbacks that TransTask sends; onProgress carries no target, so each listener serves a single
 * task.
 */
package com.alibaba.yunpan.controller.trans;

import com.alibaba.commons.util.ErrorInfo;

/**
 * 上传任务监听器，同时也作为下载任务的监听器
 * 
 *
 */
public interface TransTaskListener<T> {
    void onProgress(int progress,long transferredBytes);

    void onFinish(T target);

    void onError(T target,ErrorInfo err);

    void onCancel(T target);

    void onPause(T target);

    void onStart(T target);
}
