/*
 * Unwraps a DemoWithResultCode and hands its Demo to the abstract onDemoResult only when the
 * result code marks success. Any other code toasts the message ErrorMessages gives for that code,
 * and a null wrapper toasts a fixed string. Failure handling uses the same branching as
 * ApiCallback: a network message, an unknown-access message, or, for the listed API error codes,
 * closing all tracked activities and relaunching login. The Context from the constructor backs
 * every toast and string lookup.
 */
package com.alibaba.yunpan.controller.callback;

import android.content.Context;
import android.util.Log;

import com.alibaba.commons.util.ToastUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.YunPan;
import com.alibaba.yunpan.bean.common.ApiError;
import com.alibaba.yunpan.bean.demo.Demo;
import com.alibaba.yunpan.bean.demo.DemoWithResultCode;
import com.alibaba.yunpan.exception.ApiErrorException;
import com.alibaba.yunpan.exception.RequestException;
import com.alibaba.yunpan.fileopen.ActivityTracker;
import com.alibaba.yunpan.fileopen.ErrorMessages;

/**
 * 网络请求时出现错误后异步回调
 */
public abstract class DemoCallback implements Callback<DemoWithResultCode> {

    /**
     * Needed by every toast and getString call here, so it must be non-null before onSuccess,
     * onFailure or showResultError runs.
     */
    private Context context;

    /**
     * 构造一个DemoCallback
     * 
     * @param context 上下文信息
     */
    public DemoCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onFinish() {
        Log.d(getClass().getName(), "DemoService onFinish.");
    }

    /**
     * Public, so subclasses can reuse it for their own codes. The text comes straight from
     * ErrorMessages.getMessage for the given code.
     */
    public void showResultError(int resultCode) {
        String errorMsg = ErrorMessages.getMessage(resultCode);
        ToastUtils.showToastText(context, errorMsg);
    }

    /**
     * Called only from onSuccess on the success code. It receives getDemo() as returned, with no
     * null check.
     */
    public abstract void onDemoResult(Demo demo);

    @Override
    public void onSuccess(DemoWithResultCode demoWithStatus) {
        // A null wrapper only toasts. Neither showResultError nor onDemoResult runs.
        if (null == demoWithStatus) {
            ToastUtils.showToastRes(context, R.string.demo_return_null_DemoWithResultCode);
        } else {
            Log.d(getClass().getName(), "DemoService onSuccess.");

            int resultCode = demoWithStatus.getResultCode();
            Demo demo = demoWithStatus.getDemo();

            // 60 为成功的结果码
            if (resultCode != 60) {
                // E.g. resultCode 61 toasts ErrorMessages.getMessage(61), and onDemoResult is
                // never called for it.
                showResultError(resultCode);
            } else {
                onDemoResult(demo);
            }
        }
    }

    @Override
    public void onFailure(DemoWithResultCode o, Throwable e) {
        Log.d(getClass().getName(), "DemoService onFailure.", e);
        String errorMsg = context.getString(R.string.demo_unknown_error);
        if (null != e) {
            // Network failures are recognised first. Any other non-null throwable falls back to
            // the unknown-access message unless a listed API code matches below.
            if (e instanceof RequestException) {
                errorMsg = context.getString(R.string.demo_network_error);
            } else {
                errorMsg = context.getString(R.string.demo_unknown_access_error);
                if (e instanceof ApiErrorException) {
                    // A code in either the error or the errorCode field is enough to force the
                    // relaunch.
                    ApiError error = ((ApiErrorException) e).getApiError();
                    // 遇到以下错误码时结束所有界面并重新登录
                    if (error.error == 20014 || error.errorCode == 20014
                            || error.error == 20009 || error.errorCode == 20009
                            || error.error == 20008 || error.errorCode == 20008) {
                        ActivityTracker.finishAll();
                        YunPan.relaunchLogin(context);

                        // Skips the toast, so the user sees the login screen with no error
                        // message.
                        return;
                    }
                }
            }
        }

        // Shows the message chosen above. A null throwable leaves the unknown-error string.
        ToastUtils.showToastText(context, errorMsg);
    }

    @Override
    public void onStart() {
        Log.d(getClass().getName(), "DemoService onStart.");
    }
}
