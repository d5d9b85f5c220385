/*
 * Background loader for delivery summary counts. It uses the manager and user id held by its
 * DeliverSummaryLoaderCallback, and its id decides whether a refresh runs first.
 */
package com.alibaba.yunpan.app.task.explorer;

import android.content.Context;

import com.alibaba.commons.app.AsyncLoader;

class SummaryLoader extends AsyncLoader<Object> {

    /**
     * Supplies the summaryManager and userId used by loadInBackground.
     */
    final DeliverSummaryLoaderCallback callback;
    final int loaderId;

    SummaryLoader(DeliverSummaryLoaderCallback callback, Context context, int id) {
        super(context);
        this.callback = callback;
        this.loaderId = id;
    }

    @Override
    public Object loadInBackground() {
        // loader 113 refreshes the summary before querying it
        if (loaderId == 113)
            callback.summaryManager.refreshDeliverSummary(callback.userId);
        // Every id returns the same count query, so ids differ only in whether the refresh above
        // runs.
        return callback.summaryManager.queryDeliverSummaryCount(callback.userId);
    }
}
