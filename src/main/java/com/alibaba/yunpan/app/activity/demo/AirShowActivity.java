package com.alibaba.yunpan.app.activity.demo;

import android.content.Intent;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * The scan screen opened from the main tabs: DemoCameraActivity with its defaults, so a scanned
 * listen id starts a new demo on that screen (listen-id source 0) and share links are not opened.
 */
public class AirShowActivity extends DemoCameraActivity {

    public static void start(SherlockFragmentActivity activity) {
        activity.startActivity(new Intent(activity, AirShowActivity.class));
    }
}
