/*
 * Runs a login off the UI thread for LoginActivity. onPreExecute shows progress, doInBackground
 * reads the account and password fields and calls the session manager, and onPostExecute dismisses
 * the dialog and branches on the kind of result. The background step folds three outcomes into one
 * Object: null when there is no result, a UserInfo on success, or an ErrorInfo on failure. Success
 * clears the persistent cache and leaves the login screen for either the YunOs entrance or the
 * main screen.
 */
package com.alibaba.yunpan.app.activity;

import android.os.AsyncTask;
import android.os.Bundle;

import com.alibaba.commons.util.ErrorInfo;
import com.alibaba.commons.util.ToastUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.YunPan;
import com.alibaba.yunpan.bean.BizResult;
import com.alibaba.yunpan.database.entity.UserInfo;
import com.alibaba.yunpan.fileopen.ErrorMessages;
import com.alibaba.yunpan.utils.PersistentCache;

import org.apache.commons.lang.StringUtils;

class LoginTask extends AsyncTask<Void, Void, Object> {

    final LoginActivity activity;

    LoginTask(LoginActivity activity) {
        this.activity = activity;
    }

    private void onLoginSucceeded(UserInfo userInfo) {
        // 登录成功，清理缓存
        PersistentCache.clear();

        // 判断登录来源，来自 YunOs 时回到 YunOs 入口页
        if (activity.fromYunOs) {
            // The token goes in as the ipFromYunOs argument, which YunOsEntranceActivity writes
            // back with setToken in its onCreate.
            YunOsEntranceActivity.start(activity,YunPan.getInstance().getToken());
        } else {
            Bundle args = activity.getIntent().getExtras();
            activity.goToMain(args);
        }
        activity.finish();
    }

    /*
     * (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    protected Object loginInBackground(Void... params) {
        // Only the account name is trimmed of surrounding whitespace; the password is sent exactly
        // as typed.
        String username = StringUtils.trim(activity.accountField.getText().toString());// 用户输入的用户名（登录账户）
        String password = activity.passwordField.getText().toString();// 用户输入的密码

        BizResult<UserInfo> bizResult = activity.sessionManager.login(username, password);// 接口类查询登录结果
        // A null BizResult maps to null, and onPostExecute shows the generic retry toast for it.
        return bizResult == null ? null : bizResult.isSuccess() ? bizResult.getResult()
                : bizResult.getErrorInfo();
    }

    @Override
    protected Object doInBackground(Void... params) {
        return loginInBackground(params);
    }

    @Override
    protected void onCancelled() {
        // A cancelled AsyncTask never reaches onPostExecute, so the progress dialog has to be
        // dismissed here instead.
        super.onCancelled();
        activity.progressDialog.dismiss();
    }

    /*
     * (non-Javadoc)
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected void onPreExecute() {
        activity.showProgress();
    }

    /*
     * (non-Javadoc)
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(Object respObj) {
        activity.progressDialog.dismiss();
        if (respObj == null) {
            ToastUtils.showToastRes(activity, R.string.login_failed_retry);
        } else if (respObj instanceof UserInfo) {
            onLoginSucceeded((UserInfo) respObj);
        } else if (respObj instanceof ErrorInfo) {
            ErrorInfo errorInfo = (ErrorInfo) respObj;
            String errorMessage = ErrorMessages.getMessage(errorInfo, new Object[0]);
            // Falls back to the generic retry toast when ErrorMessages has no text for this error.
            if (errorMessage == null) {
                ToastUtils.showToastRes(activity, R.string.login_failed_retry);
            } else {
                ToastUtils.showToastText(activity, errorMessage);
            }
        }
    }
    
}
