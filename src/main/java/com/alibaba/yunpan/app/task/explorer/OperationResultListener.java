package com.alibaba.yunpan.app.task.explorer;

import com.alibaba.yunpan.enums.FileOperation;

/**
 * Called on the UI thread, and only while the caller's fragment is resumed.
 */
public interface OperationResultListener {
    /**
     * Called when an operation finished. The object contains value which is related to operation.
     */
    void onOperationFinished(FileOperation operation, Object result);
}
