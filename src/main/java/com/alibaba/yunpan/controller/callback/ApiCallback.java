/*
 * Handles the outcome of a request whose result is a String: success is left to subclasses, start
 * and finish are only logged, and failures become a toast or a forced return to login. The Context
 * given at construction is used for every string lookup, toast and login relaunch. Failure
 * handling picks one message by exception type. An ApiErrorException that carries one of three
 * listed codes closes all tracked activities and relaunches login instead of showing a toast.
 */
package com.alibaba.yunpan.controller.callback;

import android.content.Context;
import android.util.Log;

import com.alibaba.commons.util.ToastUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.YunPan;
import com.alibaba.yunpan.bean.common.ApiError;
import com.alibaba.yunpan.exception.ApiErrorException;
import com.alibaba.yunpan.exception.RequestException;
import com.alibaba.yunpan.fileopen.ActivityTracker;

/**
 * 网络请求时出现错误后异步回调(网络服务使用)
 */
public abstract class ApiCallback implements Callback<String> {

    /**
     * Used unconditionally in onFailure for getString and the toast, so it must be non-null
     * whenever a failure is reported.
     */
    private Context context;

    /**
     * 构造一个ApiCallback
     * 
     * @param context 上下文信息
     */
    public ApiCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onFinish() {
        Log.d(getClass().getName(), "ApiService onFinish.");
    }

    @Override
    public abstract void onSuccess(String result);

    @Override
    public void onFailure(String result, Throwable e) {
        Log.d(getClass().getName(), "ApiService onFailure.", e);
        // This default is what a null throwable ends up showing, e.g. onFailure(r, null) toasts
        // the unknown-error string.
        String errorMsg = context.getString(R.string.demo_unknown_error);
        if (null != e) {
            // RequestException is tested first. Every other throwable gets the unknown-access
            // message unless it is an ApiErrorException matching a listed code.
            if (e instanceof RequestException) {
                errorMsg = context.getString(R.string.demo_network_error);
            } else {
                errorMsg = context.getString(R.string.demo_unknown_access_error);
                if (e instanceof ApiErrorException) {
                    // Each code is compared against both the error and errorCode fields, so a
                    // match in either one triggers the relaunch.
                    ApiError error = ((ApiErrorException) e).getApiError();
                    // 遇到以下错误码时结束所有界面并重新登录
                    if (error.error == 20014 || error.errorCode == 20014
                            || error.error == 20009 || error.errorCode == 20009
                            || error.error == 20008 || error.errorCode == 20008) {
                        ActivityTracker.finishAll();
                        YunPan.relaunchLogin(context);

                        // Returning here skips the toast, so no error message appears while login
                        // is relaunched.
                        return;
                    }
                }
            }
        }

        // Reached for every case except the relaunch branch, showing whichever message the
        // branches above left in errorMsg.
        ToastUtils.showToastText(context, errorMsg);
    }

    @Override
    public void onStart() {
        Log.d(getClass().getName(), "ApiService onStart.");
    }
}
