/*
 * Finishes the fragment's activity once a demo connection reports success. A failed result leaves
 * the activity open.
 */
package com.alibaba.yunpan.app.fragment.demo;

import com.alibaba.yunpan.controller.demo.DemoConnectListener;

class FinishOnSuccessListener implements DemoConnectListener {
    final BaseListenIdFragment fragment;

    FinishOnSuccessListener(BaseListenIdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            this.fragment.getActivity().finish();
        }
    }
}
