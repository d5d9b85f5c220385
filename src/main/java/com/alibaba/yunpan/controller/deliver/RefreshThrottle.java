package com.alibaba.yunpan.controller.deliver;

import com.alibaba.yunpan.controller.ResultProcessor;
import com.alibaba.yunpan.controller.SyncStats;

/**
 * RefreshThrottle is a ResultProcessor which throttles back background sync frequency
 * based on previous sync time.
 */
public class RefreshThrottle implements ResultProcessor {

    // Operation mode (download or scan)
    private int mode = 0;

    // SyncStats storage
    private SyncStats store;

    /**
     * Constructor
     * 
     * @param mode 0 for download and 1 for scan
     */
    public RefreshThrottle(int mode) {
        store = SyncStats.getInstance();

        // Any mode other than 0 or 1 is rejected, so the time lookups only ever see these two
        // values.
        if (mode == 0 || mode == 1) {
            this.mode = mode;
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public void process(Object data) {
        // Void has no instances, so any non-null argument throws ClassCastException here; only
        // null passes.
        markRefreshed((null == data ? null : ((Void) data))); // Type cast
    }

    /**
     * Returns freshness status
     * 
     * @return true if stale.
     */
    public boolean isStale(Void t) {
        long now = System.currentTimeMillis();
        long last = (mode == 1) ? store.getScanTime() : store.getDownloadTime();
        // A refresh is due once an hour has passed since the last one: 60 * 60 * 1000 = 3,600,000
        // ms, which fits in an int.
        return (now - last) >= ((int) (60L * 60L * 1000L));
    }

    /**
     * Mark as refreshed
     */
    public void markRefreshed(Void t) {
        long value = System.currentTimeMillis();

        if (mode == 1) {
            store.setScanTime(value);
        } else {
            store.setDownloadTime(value);
        }
    }

    @Override
    public boolean validate(Object data) {
        // Returns true when a refresh is due. Any non-null argument throws ClassCastException,
        // just as in process.
        return isStale((null == data ? null : ((Void) data))); // Type cast
    }
}
