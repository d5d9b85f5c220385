/*
 * Receives a demo detail reply for DemoDetailFragment. On success, it saves the demo with no file,
 * no image list and index 0, and shows it only if the fragment is resumed. On error, it clears the
 * stored demo before the base error display.
 */
package com.alibaba.yunpan.app.fragment.demo;

import android.content.Context;

import com.alibaba.yunpan.bean.demo.Demo;
import com.alibaba.yunpan.controller.callback.DemoCallback;
import com.alibaba.yunpan.controller.demo.DemoUtils;

class DemoDetailCallback extends DemoCallback {
    final DemoDetailFragment fragment;

    DemoDetailCallback(DemoDetailFragment demoDetailFragment, Context context) {
        super(context);
        this.fragment = demoDetailFragment;
    }

    @Override
    public void showResultError(int errorCode) {
        DemoUtils.clearDemo();
        super.showResultError(errorCode);
    }

    @Override
    public void onDemoResult(Demo demo) {
        // Saving happens even when the fragment is not resumed.
        DemoUtils.saveDemo(demo, null, null, 0);
        if (this.fragment.isResumed()) {
            this.fragment.showDemo(demo);
        }
    }
}
