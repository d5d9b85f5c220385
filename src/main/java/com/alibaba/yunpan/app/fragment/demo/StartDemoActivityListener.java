/*
 * Opens DemoActivity and finishes the current activity when the demo connection returns, whether
 * or not it succeeded, since success is ignored.
 */
package com.alibaba.yunpan.app.fragment.demo;

import android.content.Intent;

import com.alibaba.yunpan.app.activity.demo.DemoActivity;
import com.alibaba.yunpan.controller.demo.DemoConnectListener;

class StartDemoActivityListener implements DemoConnectListener {
    final BaseListenIdFragment fragment;

    StartDemoActivityListener(BaseListenIdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(boolean success) {
        Intent intent = DemoActivity.createIntent(this.fragment.getActivity());
        this.fragment.getActivity().startActivity(intent);
        this.fragment.getActivity().finish();
    }
}
