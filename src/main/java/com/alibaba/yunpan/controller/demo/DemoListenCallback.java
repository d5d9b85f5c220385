/*
 * Handles the server reply to a connect-listen request sent by DemoListenHelper. Success is passed
 * on to the helper's listener. Failures are sorted by result code. One code opens a dialog whose
 * buttons either take over the session through DemoOccupyConfirmListener or give up through
 * DemoOccupyCancelListener. Codes 40003 and 40009 show a toast that includes the listen id, and
 * any other code shows a toast that includes the code.
 */
package com.alibaba.yunpan.controller.demo;

import android.app.AlertDialog;
import android.content.Context;

import com.alibaba.commons.util.ToastUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.bean.demo.Demo;
import com.alibaba.yunpan.controller.callback.DemoCallback;
import com.alibaba.yunpan.utils.YunPanLog;

class DemoListenCallback extends DemoCallback {

    final DemoListenHelper helper;

    DemoListenCallback(DemoListenHelper helper, Context context) {
        super(context);
        this.helper = helper;
    }

    @Override
    public void showResultError(int code) {
        YunPanLog.warn("DemoListenHelper", "onServiceFailure, code" + code);
        // 40008: the screen is held by another session, ask whether to take it over
        if (code == 40008) {
            new AlertDialog.Builder(this.helper.context).setTitle(R.string.demo_occupy_screen).setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DemoOccupyConfirmListener(this))
                    .setNegativeButton(android.R.string.cancel, new DemoOccupyCancelListener(this))
                    .setMessage(R.string.demo_occupy_screen_prompt).show();
        } else if (code == 40003) {
            ToastUtils.showFormattedToast(this.helper.context, R.string.listen_id_not_exist, this.helper.listenId);
        } else if (code == 40009) {
            ToastUtils.showFormattedToast(this.helper.context, R.string.listen_id_inactive, this.helper.listenId);
        } else {
            // For example, code 50000 is formatted into the unknown-handle message; the listener
            // is not called on these toast paths.
            ToastUtils.showFormattedToast(this.helper.context, R.string.unknown_demo_handle, code);
        }
    }

    @Override
    public void onDemoResult(Demo demo) {
        YunPanLog.info("DemoListenHelper", "onServiceSuccess");
        if (this.helper.listener != null) {
            this.helper.listener.onResult(true);
        }
    }

}
