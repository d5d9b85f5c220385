package com.alibaba.yunpan.app.activity.demo;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.alibaba.yunpan.app.activity.BasicSherlockFragmentActivity;
import com.alibaba.yunpan.app.fragment.demo.CameraFragment;

/**
 * The scan screen opened from the main tabs. A scanned listen id starts a new demo on that screen
 * (listen-id source 0).
 */
public class AirShowActivity extends BasicSherlockFragmentActivity {

    public static void start(SherlockFragmentActivity activity) {
        activity.startActivity(new Intent(activity, AirShowActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CameraFragment fragment = CameraFragment.newInstance(CameraFragment.SOURCE_HOME);
        fragment.setListenIdSource(CameraFragment.SOURCE_HOME);
        // replace, so a recreated activity swaps the restored fragment instead of stacking a second.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitAllowingStateLoss();
    }
}
