/*
 * Opens the demo camera screen after a demo starts successfully and ignores failure. It sets the
 * extra listenIdSource to 2 for the opened activity to read.
 */
package com.alibaba.yunpan.controller.demo;

import android.content.Context;
import android.content.Intent;

import com.alibaba.yunpan.app.activity.demo.DemoCameraActivity;
import com.alibaba.yunpan.bean.demo.Demo;

final class DemoStartCallback implements DemoResultListener {
    final Context context;

    DemoStartCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onResult(boolean success, Demo demo) {
        if (success) {
            Intent i = DemoCameraActivity.createIntent(context, false);
            i.putExtra("listenIdSource", 2);
            context.startActivity(i);
        }
    }
}
