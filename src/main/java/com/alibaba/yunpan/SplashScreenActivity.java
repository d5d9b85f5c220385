/*
 * Shows the splash screen with the app version, then decides when to run the launch routing. When
 * the network is reachable, it first runs a version-update task with this activity as listener,
 * and each update callback starts the splash task. When offline, it starts the splash task at
 * once. The splash task reads prefs and settings from this activity and finally calls launchHome,
 * so those fields must be set before either task starts. Running tasks are cancelled on destroy,
 * and page lifecycle events are reported for statistics.
 */
package com.alibaba.yunpan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.alibaba.commons.util.NetworkUtils;
import com.alibaba.yunpan.app.task.UpdateResult;
import com.alibaba.yunpan.app.task.UpdateTaskListener;
import com.alibaba.yunpan.app.task.VersionUpdateTask;
import com.alibaba.yunpan.controller.AppSettings;
import com.alibaba.yunpan.utils.StoreUtils;
import com.taobao.statistic.TBS;

/**
 * Splash Screen界面Activity
 */
public class SplashScreenActivity extends SherlockFragmentActivity implements UpdateTaskListener {

    /**
     * Default shared preferences, from which SplashTask reads the LAST_VERSION_CODE value.
     */
    SharedPreferences prefs;

    AppSettings settings;

    private SplashTask splashTask;

    private VersionUpdateTask startupTask;

    /**
     * Starts the chosen screen with clear-top and home category, then finishes the splash. A null
     * intent is ignored and leaves the splash showing.
     */
    void launchHome(Intent intent) {
        if (intent != null)
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            finish();

            // Called after finish so neither the splash exit nor the next screen's entry animates.
            overridePendingTransition(0, 0);
        }
    }

    private void startSplashTask() {
        splashTask = new SplashTask(this);
        splashTask.execute();
    }

    @Override
    public void onNoUpdate() {
        startSplashTask();
    }

    @Override
    public void onResult(UpdateResult result) {
        startSplashTask();
    }

    @Override
    public void onFinished() {
        startSplashTask();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.actionbarsherlock.app.SherlockFragmentActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StoreUtils.ad(this);

        setContentView(R.layout.activity_splash_screen);

        TBS.Page.create("SplashScreen");

        // Assigned before either task is created, because SplashTask reads prefs and settings on
        // its background thread.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        settings = AppSettings.getInstance();
        ((TextView) findViewById(R.id.tv_version)).setText("V" + settings.versionName);

        if (NetworkUtils.isNetworkAvailable(this)) {
            startupTask = new VersionUpdateTask(this);
            startupTask.setListener(this);
            startupTask.execute();
        } else {
            startSplashTask();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        TBS.Page.destroy("SplashScreen");

        // Only running tasks are cancelled and cleared. A cancelled AsyncTask calls onCancelled
        // instead of onPostExecute, so no navigation happens after the activity is gone.
        if (startupTask != null && startupTask.getStatus() == AsyncTask.Status.RUNNING) {
            startupTask.cancel(true);
            startupTask = null;
        }

        if (splashTask != null && splashTask.getStatus() == AsyncTask.Status.RUNNING) {
            splashTask.cancel(true);
            splashTask = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        TBS.Page.leave("SplashScreen");
    }

    @Override
    protected void onResume() {
        super.onResume();
        TBS.Page.enter("SplashScreen");
    }
}
