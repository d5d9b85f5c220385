/*
 * Handles the reply to a close-demo request. On error, the base error display runs first. On
 * either outcome, the stored demo is cleared and the owning activity is finished unless it is
 * already finishing.
 */
package com.alibaba.yunpan.app.fragment.demo;

import android.content.Context;

import com.alibaba.yunpan.bean.demo.Demo;
import com.alibaba.yunpan.controller.callback.DemoCallback;
import com.alibaba.yunpan.controller.demo.DemoUtils;

class CloseDemoCallback extends DemoCallback {
    final CloseDemoClickListener task;

    CloseDemoCallback(CloseDemoClickListener closeDemoClickListener, Context context) {
        super(context);
        this.task = closeDemoClickListener;
    }

    @Override
    public void showResultError(int resultCode) {
        super.showResultError(resultCode);
        DemoUtils.clearDemo();
        // The activity is reached through the listener, dialog and DemoFragment chain. A null or
        // finishing activity is left alone.
        if (this.task.dialogFragment.fragment.activity != null && !this.task.dialogFragment.fragment.activity.isFinishing()) {
            this.task.dialogFragment.fragment.activity.finish();
        }
    }

    @Override
    public void onDemoResult(Demo demo) {
        DemoUtils.clearDemo();
        if (this.task.dialogFragment.fragment.activity != null && !this.task.dialogFragment.fragment.activity.isFinishing()) {
            this.task.dialogFragment.fragment.activity.finish();
        }
    }
}
