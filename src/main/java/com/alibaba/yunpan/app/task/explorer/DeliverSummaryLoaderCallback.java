/*
 * Loader callbacks for delivery summary counts. A SummaryLoader is created for each loader id, and
 * each result is forwarded to a LoaderResultListener. Loader 113 marks the RefreshThrottle as
 * refreshed. Results from other ids are also passed on as items, but only while the throttle
 * reports them stale.
 */
package com.alibaba.yunpan.app.task.explorer;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.alibaba.yunpan.controller.AccountController;
import com.alibaba.yunpan.controller.deliver.DeliverManager;
import com.alibaba.yunpan.controller.deliver.RefreshThrottle;

public class DeliverSummaryLoaderCallback implements LoaderManager.LoaderCallbacks<Object> {

    private Context context;
    private LoaderResultListener listener;

    /**
     * Package-visible so SummaryLoader can run its queries with this manager and userId.
     */
    DeliverManager summaryManager;
    long userId;

    private RefreshThrottle summaryFilter;

    public DeliverSummaryLoaderCallback(Context context, LoaderResultListener listener) {
        this.context = context;
        this.listener = listener;
        summaryManager = DeliverManager.getInstance();
        userId = AccountController.getInstance().getUserId();
        // The same throttle instance is shared by every loader this callback creates.
        summaryFilter = new RefreshThrottle(0);
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        return new SummaryLoader(this, context, id);
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        final int id = loader.getId();
        // Loader 113 only records a refresh and is never forwarded to onItemLoaded.
        if (id == 113) {
            summaryFilter.markRefreshed(null);
        } else if (summaryFilter.isStale(null)) {
            if (listener != null)
                listener.onItemLoaded(id, data);
        }

        // Every finished loader, 113 included, reaches onSummaryLoaded.
        if (listener != null)
            listener.onSummaryLoaded(id, data);
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }
}
