/*
 * Opens a screen that only inflates the activity_sessions_wrapper layout; createIntent carries no
 * extras.
 */
package com.alibaba.yunpan.app.activity.demo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.yunpan.R;
import com.alibaba.yunpan.app.activity.BasicSherlockFragmentActivity;

public class DemoSessionsActivity extends BasicSherlockFragmentActivity {
    
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, DemoSessionsActivity.class);
        return intent;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All content comes from this layout; the activity adds no logic of its own.
        setContentView(R.layout.activity_sessions_wrapper);
    }
}
