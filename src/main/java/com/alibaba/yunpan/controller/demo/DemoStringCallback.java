/*
 * Response handler that parses the body as a String and sends successful results straight to the
 * given ApiCallback, instead of using the parent's success handling.
 */
package com.alibaba.yunpan.controller.demo;

import android.content.Context;

import com.alibaba.yunpan.controller.callback.ApiCallback;
import com.alibaba.yunpan.http.JsonResponseHandler;

public class DemoStringCallback extends JsonResponseHandler {

    private ApiCallback listener;

    public DemoStringCallback(Context context, ApiCallback listener) {
        super(context, listener, String.class);
        this.listener = listener;
    }

    @Override
    public void onSuccess(String demo) {
        listener.onSuccess(demo);
    }
}
