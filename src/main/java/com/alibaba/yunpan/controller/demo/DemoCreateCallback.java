/*
 * Handles the server reply to a create-demo request sent by DemoCreator. On success it stores the
 * demo and the file selection through DemoUtils. It then either reports straight to the creator's
 * listener or, when a listen id was given, sends a connect-listen request whose result returns
 * through DemoConnectCallback. On error it shows a dialog that cannot be cancelled, and its OK
 * button reports failure.
 */
package com.alibaba.yunpan.controller.demo;

import android.app.AlertDialog;
import android.content.Context;

import com.alibaba.yunpan.R;
import com.alibaba.yunpan.bean.demo.Demo;
import com.alibaba.yunpan.bean.demo.DemoData;
import com.alibaba.yunpan.controller.callback.DemoCallback;
import com.alibaba.yunpan.fileopen.ErrorMessages;
import com.alibaba.yunpan.utils.YunPanLog;

import org.apache.commons.lang.StringUtils;

class DemoCreateCallback extends DemoCallback {

    final DemoCreator creator;

    DemoCreateCallback(DemoCreator creator, Context context) {
        super(context);
        this.creator = creator;
    }

    @Override
    public void showResultError(int code) {
        String errorMessage = ErrorMessages.getMessage(code);
        // When no message is known for the code, the raw code is shown instead; for example, code
        // 123 with no message shows "resultCode: 123".
        if (StringUtils.isBlank(errorMessage)) {
            errorMessage = "resultCode: " + code;
        }
        new AlertDialog.Builder(creator.context).setTitle(R.string.demo_can_not_create_demo).setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DemoCreateOkListener(this)).setMessage(errorMessage).show();
    }

    @Override
    public void onDemoResult(Demo demo) {
        // Saving comes first because the connect-listen request below reads DemoData.demo, and
        // this call sets it.
        DemoUtils.saveDemo(demo, creator.demoFile, creator.demoImageFiles, creator.demoImageIndex);

        if (StringUtils.isBlank(creator.listenId)) {
            YunPanLog.info("DemoHelper", "Blank listenId.");
            creator.listener.onResult(true, DemoData.demo);
        } else {
            YunPanLog.info("DemoHelper", "connnect demo listen.");
            DemoListenHelper demoHelper = new DemoListenHelper(creator.context, creator.listenId);
            demoHelper.setListener(new DemoConnectCallback(this));
            demoHelper.connectListen();
        }
    }

}
