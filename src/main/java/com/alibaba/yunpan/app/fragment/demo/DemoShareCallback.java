/*
 * Shows a share-success toast on the DemoFragment's activity when the share request succeeds. The
 * result text is not used, and other outcomes are left to ApiCallback's own handling.
 */
package com.alibaba.yunpan.app.fragment.demo;

import android.content.Context;

import com.alibaba.commons.util.ToastUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.controller.callback.ApiCallback;

class DemoShareCallback extends ApiCallback {
    final DemoFragment fragment;

    DemoShareCallback(DemoFragment demoFragment, Context context) {
        super(context);
        this.fragment = demoFragment;
    }

    @Override
    public void onSuccess(String result) {
        ToastUtils.showToastRes(this.fragment.activity, R.string.demo_share_success);
    }
}
