/*
 * Reports the outcome of a take-over request to the helper's listener: a server error reports
 * false, a success reports true, and nothing happens when no listener is set.
 */
package com.alibaba.yunpan.controller.demo;

import android.content.Context;

import com.alibaba.yunpan.bean.demo.Demo;
import com.alibaba.yunpan.controller.callback.DemoCallback;

class DemoOccupyCallback extends DemoCallback {

    final DemoListenHelper helper;

    DemoOccupyCallback(DemoListenHelper helper, Context context) {
        super(context);
        this.helper = helper;
    }

    @Override
    public void showResultError(int code) {
        if (helper.listener != null) {
            helper.listener.onResult(false);
        }
    }

    @Override
    public void onDemoResult(Demo demo) {
        if (helper.listener != null) {
            helper.listener.onResult(true);
        }
    }
}
