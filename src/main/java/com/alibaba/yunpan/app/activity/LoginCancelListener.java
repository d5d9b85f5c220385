/*
 * When the dialog it is attached to is cancelled, shows the login-cancelled toast and then calls
 * the activity's cancelLogin.
 */
package com.alibaba.yunpan.app.activity;

import android.content.DialogInterface;

import com.alibaba.commons.util.ToastUtils;
import com.alibaba.yunpan.R;

/**
 * 登陆操作取消监听器
 */
class LoginCancelListener implements DialogInterface.OnCancelListener {

    final LoginActivity activity;

    LoginCancelListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        ToastUtils.showToastRes(activity, R.string.login_cancelled);
        activity.cancelLogin();
    }
}
