/*
 * Limits how often feedback may be sent, using one timestamp held in the SyncStats singleton:
 * validate compares it with the clock, and process overwrites it with the current time.
 */
package com.alibaba.yunpan.controller.feedback;

import com.alibaba.yunpan.controller.ResultProcessor;
import com.alibaba.yunpan.controller.SyncStats;

/**
 * 平台反馈的流量控制
 */
public class FeedbackThrottle implements ResultProcessor<Void> {

    private SyncStats store = SyncStats.getInstance();

    @Override
    public boolean validate(Void result) {
        long syncTime = store.getSyncTime();
        final long DIFF_18H = 2 * 60 * 60 * 1000; // 间隔2小时才能提交一次
        // An unset or non-positive time passes at once; otherwise the limit is 7,200,000 ms, so a
        // stamp 7,200,000 ms old passes and one 7,199,999 ms old does not.
        if (syncTime <= 0 || System.currentTimeMillis() - syncTime >= DIFF_18H) {
            return true;
        }

        return false;
    }

    @Override
    public void process(Void result) {
        store.setSyncTime(System.currentTimeMillis());
    }

}
