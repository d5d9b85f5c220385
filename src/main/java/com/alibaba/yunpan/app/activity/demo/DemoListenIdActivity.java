/*
 * Hosts the listenId demo fragment from activity_listenid_wrapper_, passing it the integer
 * listenIdSource extra and, when a listenId string extra is present, that id too before opening
 * its file chooser at once.
 */
package com.alibaba.yunpan.app.activity.demo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.yunpan.R;
import com.alibaba.yunpan.app.activity.BasicSherlockFragmentActivity;
import com.alibaba.yunpan.app.fragment.demo.DemoListenIdFragment;

/**
 * @ClassName: DemoListenIdActivity
 * @Description: listenId测试页
 * 
 */
public class DemoListenIdActivity extends BasicSherlockFragmentActivity {
    
    public static Intent createIntent(Context context, int listenIdSource) {
        Intent intent = new Intent(context, DemoListenIdActivity.class);
        // Only listenIdSource is set here; the listenId extra read in onCreate must be added by
        // the caller.
        intent.putExtra("listenIdSource", listenIdSource);
        return intent;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_listenid_wrapper_);
        
        int listenIdSource = getIntent().getIntExtra("listenIdSource", 0);
        
        // Found by id once setContentView has inflated the layout, and configured before the
        // activity finishes creating.
        DemoListenIdFragment demoListenIdFragment = (DemoListenIdFragment) getSupportFragmentManager().findFragmentById(R.id.demo_listen_id_fragment);
        demoListenIdFragment.setListenIdSource(listenIdSource);
        
        String listenId = getIntent().getStringExtra("listenId");
        if (listenId != null) {
            demoListenIdFragment.setListenId(listenId);
            demoListenIdFragment.openFileChooser();
        }
    }
}
