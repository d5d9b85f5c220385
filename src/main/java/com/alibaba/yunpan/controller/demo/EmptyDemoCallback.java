/*
 * Callback that ignores every event. DemoRequest uses it when the caller passes no callback, so a
 * request can be sent without handling the reply.
 */
package com.alibaba.yunpan.controller.demo;

import com.alibaba.yunpan.bean.demo.DemoWithResultCode;
import com.alibaba.yunpan.controller.callback.Callback;

class EmptyDemoCallback implements Callback<DemoWithResultCode> {
    final DemoRequest request;

    EmptyDemoCallback(DemoRequest demoRequest) {
        this.request = demoRequest;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(DemoWithResultCode response) {

    }

    @Override
    public void onFailure(DemoWithResultCode response, Throwable error) {
    }

    @Override
    public void onFinish() {
    }
}
