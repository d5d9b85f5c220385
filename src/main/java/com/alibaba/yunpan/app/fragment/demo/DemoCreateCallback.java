/*
 * Handles the result of a demo request made from a listen-id fragment. When the request succeeds
 * and the fragment still holds an activity, it starts the demo screen; any exception from building
 * or starting that intent is logged rather than thrown.
 */
package com.alibaba.yunpan.app.fragment.demo;

import android.content.Intent;

import com.alibaba.yunpan.app.activity.demo.DemoActivity;
import com.alibaba.yunpan.bean.demo.Demo;
import com.alibaba.yunpan.controller.demo.DemoResultListener;
import com.alibaba.yunpan.utils.YunPanLog;

class DemoCreateCallback implements DemoResultListener {
    final BaseListenIdFragment fragment;

    DemoCreateCallback(BaseListenIdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(boolean successful, Demo demo) {
        // A failed request, or a fragment whose activity is already null, does nothing at all.
        if (successful && fragment.activity != null) {
            try {
                // open the demo screen
                final Intent intent = DemoActivity.createIntent(this.fragment.activity);
                this.fragment.startActivity(intent);
            } catch (Exception exception) {
                YunPanLog.errorWithThrowable("BaseListenIdFragment", "onCreateDemoDone() encountered exception:", exception);
            }
        }
    }
}
