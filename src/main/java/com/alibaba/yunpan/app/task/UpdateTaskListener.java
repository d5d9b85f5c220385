/*
 * Callbacks through which VersionUpdateTask reports a check's outcome and its end.
 */
package com.alibaba.yunpan.app.task;

public interface UpdateTaskListener {

    void onNoUpdate();

    void onResult(UpdateResult result);

    void onFinished();
}
