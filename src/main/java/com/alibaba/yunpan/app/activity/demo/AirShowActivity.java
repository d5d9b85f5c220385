package com.alibaba.yunpan.app.activity.demo;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * The scan screen opened from the main tabs: DemoCameraActivity with listen-id source 0, so a
 * scanned listen id starts a new demo on that screen, and a scanned share link opens its detail.
 */
public class AirShowActivity extends DemoCameraActivity {

    public static void start(SherlockFragmentActivity activity) {
        activity.startActivity(createIntent(activity, true).setClass(activity, AirShowActivity.class));
    }
}
