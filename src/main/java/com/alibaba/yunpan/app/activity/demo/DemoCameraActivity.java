package com.alibaba.yunpan.app.activity.demo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.yunpan.app.activity.BasicSherlockFragmentActivity;
import com.alibaba.yunpan.app.fragment.demo.CameraFragment;

/**
 * Scan screen of a running demo. Callers put the listen-id source under "listenIdSource" (1 adds
 * a listener, 2 joins after a demo was created elsewhere); without it the source is 0.
 */
public class DemoCameraActivity extends BasicSherlockFragmentActivity {

    /**
     * @param shareUrlEnabled whether a scanned share link opens its detail page
     */
    public static Intent createIntent(Context context, boolean shareUrlEnabled) {
        Intent intent = new Intent(context, DemoCameraActivity.class);
        intent.putExtra("shareUrlEnabled", shareUrlEnabled);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int listenIdSource = getIntent().getIntExtra("listenIdSource", 0);
        CameraFragment fragment = CameraFragment.newInstance(listenIdSource == 0 ? CameraFragment.SOURCE_HOME
                : CameraFragment.SOURCE_LISTEN_ID);
        fragment.setListenIdSource(listenIdSource);
        fragment.setShareUrlEnabled(getIntent().getBooleanExtra("shareUrlEnabled", false));
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitAllowingStateLoss();
    }
}
