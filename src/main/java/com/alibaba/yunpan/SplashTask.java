/*
 * Background routing for the splash screen: decides on a worker thread which screen follows the
 * splash, then starts it on the UI thread through the activity's launchHome. onPreExecute records
 * the start time. checkLaunchTarget compares the stored last version code with the current one and
 * pads the run to at least 800 ms. dispatchResult then acts on the resulting state code.
 */
package com.alibaba.yunpan;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.alibaba.commons.util.ErrorInfo;
import com.alibaba.commons.util.ToastUtils;
import com.alibaba.yunpan.app.activity.LoginActivity;
import com.alibaba.yunpan.app.activity.SlideActivity;
import com.alibaba.yunpan.utils.YunPanLog;

import java.util.concurrent.TimeUnit;

/**
 * 启动页的AsyncTask，根据上次启动的版本号决定跳转到引导页还是登录页，至少停留800毫秒
 */
class SplashTask extends AsyncTask<Void, Void, SplashResult> {

    private YunPan app;

    final SplashScreenActivity activity;
    /**
     * Milliseconds at onPreExecute. If checkLaunchTarget runs without it, this stays -1, the
     * elapsed time becomes huge, and no padding sleep happens.
     */
    private long startTime = -1;

    SplashTask(SplashScreenActivity activity) {
        super();
        this.activity = activity;
        this.app = YunPan.getInstance();
    }

    protected SplashResult checkLaunchTarget(Void... numUsers) {
        SplashResult result = new SplashResult(activity);
        try {
            // 获取版本号
            int versionCode = activity.settings.versionCode;
            int lastVersionCode;

            // 非首次启动
            lastVersionCode = activity.prefs.getInt("LAST_VERSION_CODE", 0);
            // A stored code of 0 means no earlier launch. A stored code at least the current one,
            // e.g. 7 stored with 7 running, goes straight to login.
            if (lastVersionCode != 0 && lastVersionCode >= versionCode) {
                // 3: 跳转到payload中的Intent
                result.state = 3;
                result.payload = LoginActivity.createIntent(activity, null);
                return result;
            }

            // Reached on first launch or after an upgrade: 5 stored with 7 running gives IS_NEW
            // false, while 0 stored gives IS_NEW true.
            boolean isNew = lastVersionCode == 0;
            Bundle extras = new Bundle();
            extras.putBoolean("IS_NEW", isNew);
            result.state = 3;
            result.payload = SlideActivity.newIntent(activity, extras);
            return result;
        } catch (Exception e) {
            YunPanLog.errorWithThrowable("SplashScreen", "初始化SplashScreen异常", e);
            // 2: 出错，payload为错误信息
            result.state = 2;
            result.payload = new ErrorInfo(20000, e.getMessage());
        } finally {
            // Runs after both returns and the error path, so every outcome waits until 800 ms have
            // passed; a check taking 150 ms sleeps 650 ms. An interrupted sleep, as from
            // cancel(true), just ends the wait early.
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed < 800) {
                try {
                    TimeUnit.MILLISECONDS.sleep(800 - elapsed);
                } catch (InterruptedException ignored) {
                }
            }
        }
        return result;
    }

    protected void dispatchResult(SplashResult result) {
        super.onPostExecute(result);

        Intent launch;
        // State -1 or any other unhandled code falls through to default and starts nothing.
        switch (result.state) {
        case 3:
            launch = (Intent) result.payload;

            if (launch == null) {
                // 防止意外
                return;
            }

            activity.launchHome(launch);
            break;
        case 2:
            ErrorInfo error = (ErrorInfo) result.payload;

            if (error != null) {
                ToastUtils.showToastText(app, error.getErrorDesc());
            }
            // 防止意外
            launch = LoginActivity.createIntent(activity, null);
            activity.launchHome(launch);
            break;
        default:
            break;
        }
    }

    @Override
    protected SplashResult doInBackground(Void... params) {
        return checkLaunchTarget(params);
    }

    @Override
    protected void onPostExecute(SplashResult result) {
        dispatchResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        startTime = System.currentTimeMillis();
    }
}
