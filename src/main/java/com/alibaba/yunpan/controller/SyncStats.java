/*
 * Process-wide singleton holding four time values (sync, upload, download, scan) plus a
 * string-to-long map. The map is held through a SoftReference, so the garbage collector may drop
 * it under memory pressure. getCache recreates an empty map whenever the reference is empty, and
 * reset zeroes the times and clears the reference.
 */
package com.alibaba.yunpan.controller;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class SyncStats extends AbstractManager<SyncStats> {

    private static SyncStats instance;

    private SoftReference<Map<String, Long>> cache = new SoftReference<Map<String, Long>>(
            new HashMap<String, Long>());
    private long syncTime = 0;
    private long uploadTime = 0;
    private long downloadTime = 0;
    private long scanTime = 0;

    private SyncStats() {
    }

    /**
     * Synchronized, so concurrent first calls create a single instance.
     */
    public static synchronized SyncStats getInstance() {
        if (instance == null) {
            instance = new SyncStats();
        }
        return instance;
    }

    @Override
    public void reset() {
        // This clears the SoftReference, not the map, so the next getCache builds a fresh empty
        // map.
        cache.clear();
        syncTime = 0;
        uploadTime = 0;
        downloadTime = 0;
        scanTime = 0;
    }

    public synchronized void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public Map<String, Long> getCache() {
        Map<String, Long> mapt = cache.get();
        // The map was collected or cleared, so earlier entries are lost and a new empty map is
        // wrapped in a new reference.
        if (mapt == null) {
            mapt = new HashMap<String, Long>();
            cache = new SoftReference<Map<String, Long>>(mapt);
        }
        return mapt;
    }

    public synchronized void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public synchronized void setScanTime(long scanTime) {
        this.scanTime = scanTime;
    }

    public long getUploadTime() {
        return uploadTime;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public long getScanTime() {
        return scanTime;
    }
}
