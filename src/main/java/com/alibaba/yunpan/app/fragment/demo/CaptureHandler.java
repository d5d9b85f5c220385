/*
 * Handles the capture fragment's UI messages on the looper of the thread that created it. A what
 * of 0 shows the zoom bar, 1 hides it, and 2 shows msg.obj as a toast.
 */
package com.alibaba.yunpan.app.fragment.demo;

import android.os.Handler;
import android.os.Message;

import com.alibaba.commons.util.ToastUtils;

class CaptureHandler extends Handler {
    final YpCaptureCodeFragment fragment;

    CaptureHandler(YpCaptureCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // The bar is shown only when zoom is supported. setVisibility(0) is VISIBLE.
                if (this.fragment.zoomBarLayout != null && this.fragment.zoomSupported) {
                    this.fragment.zoomBarLayout.setVisibility(0);
                    return;
                }
                return;
            case 1:
                if (this.fragment.zoomBarLayout != null) {
                    // 4 is INVISIBLE, so the bar keeps its layout space while hidden.
                    this.fragment.zoomBarLayout.setVisibility(4);
                    return;
                }
                return;
            case 2:
                // msg.obj must be a String here, or the cast throws.
                ToastUtils.showToastText(this.fragment.getActivity(), (String) msg.obj);
                return;
            default:
                return;
        }
    }
}
