/*
 * Receives results from the delivery summary loaders, split into item-level and summary-level
 * callbacks.
 */
package com.alibaba.yunpan.app.task.explorer;

public interface LoaderResultListener {

    void onItemLoaded(int id, Object result);

    void onSummaryLoaded(int id, Object result);
}
