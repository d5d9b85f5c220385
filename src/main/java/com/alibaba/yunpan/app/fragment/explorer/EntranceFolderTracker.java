/*
 * Records when the entrance folders were last refreshed in the shared SyncStats cache; process
 * stores the current time and validate reports whether a day or more has passed since then.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import java.util.Map;

import com.alibaba.yunpan.controller.ResultProcessor;
import com.alibaba.yunpan.controller.SyncStats;

public class EntranceFolderTracker implements ResultProcessor {

    /**
     * Shared map from SyncStats, so the timestamp under the entrance_folders key is visible to
     * other users of the cache.
     */
    private Map<String, Long> timestamps = SyncStats.getInstance().getCache();

    @Override
    public void process(Object o) {
        markRefreshed((Void) o);
    }

    // stale once a day has passed since the last refresh
    public boolean isStale(Void unused) {
        Long lastRefresh = timestamps.get("entrance_folders");
        return lastRefresh == null
                || System.currentTimeMillis() - lastRefresh >= 86400000L;
    }

    public void markRefreshed(Void unused) {
        timestamps.put("entrance_folders", System.currentTimeMillis());
    }

    @Override
    public boolean validate(Object result) {
        // Casting to Void throws ClassCastException for any non-null argument, so only null can be
        // passed; its value is ignored.
        return isStale((Void) result);
    }
}
