/*
 * Downloads a new app package in the background and offers it for installation. onHandleIntent
 * runs on the IntentService worker thread and checks that the parcelable task_info has a local
 * path, remote URL and MD5. It then creates the notification builder and starts a DownloadTask
 * with this service as its listener. The listener callbacks drive one notification with id 111: a
 * progress bar while downloading, an install prompt plus a direct installer launch on finish, or a
 * failure message whose tap restarts the same request.
 */
package com.alibaba.yunpan.app.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.alibaba.commons.util.ErrorInfo;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.controller.trans.DownloadTask;
import com.alibaba.yunpan.controller.trans.TransTaskInfo;
import com.alibaba.yunpan.controller.trans.TransTaskListener;
import com.alibaba.yunpan.utils.CommonUtils;
import com.alibaba.yunpan.utils.YunPanLog;

import java.io.File;

import org.apache.commons.lang.StringUtils;

public class NewVersionDownloadService extends IntentService implements TransTaskListener<TransTaskInfo> {

    private NotificationManager notificationManager;

    private NotificationCompat.Builder notificationBuilder;

    /**
     * Last handled intent, kept so onError can build a retry PendingIntent from it.
     */
    private Intent intent;

    public NewVersionDownloadService() {
        super("NewVersionDownloadService");
    }

    /**
     * Determinate bar with a maximum of 100, so progress is read as a percentage; for example, 40
     * fills the bar to 40%.
     */
    private void updateProgress(int progress) {
        notificationBuilder.setTicker(getString(R.string.update_content_ticker_doing));
        notificationBuilder.setContentTitle(getString(R.string.update_content_ticker_doing));
        notificationBuilder.setContentText(getString(R.string.update_content_text_doing));
        notificationBuilder.setOngoing(true);
        notificationBuilder.setProgress(100, progress, false);
        notificationManager.notify(111, notificationBuilder.build());
    }

    private void showInstallNotification(String localPath) {
        // The package must exist as a non-empty regular file. Otherwise no install notification is
        // shown and the progress notification stays.
        if (!StringUtils.isBlank(localPath)) {
            File file = new File(localPath);
            if (file != null && file.length() > 0 && file.exists() && file.isFile()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // A file URI with the Android package MIME type makes the tap open the system
                // installer. FLAG_CANCEL_CURRENT replaces any earlier pending intent with this
                // one.
                intent.setDataAndType(Uri.parse("file://" + localPath), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent contentIntent = PendingIntent.getActivity(this,
                        0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

                notificationBuilder.setTicker(getString(R.string.update_content_ticker_done));
                notificationBuilder.setContentTitle(getString(R.string.update_content_title));
                notificationBuilder.setContentText(getString(R.string.update_content_text_done));
                notificationBuilder.setContentIntent(contentIntent);
                // A maximum and progress of zero remove the bar left by updateProgress.
                notificationBuilder.setProgress(0, 0, false);
                notificationBuilder.setOngoing(false);
                notificationBuilder.setDefaults(Notification.DEFAULT_LIGHTS);

                notificationManager.cancel(111);
                notificationManager.notify(111, notificationBuilder.build());
            }
        }
    }

    /**
     * 
     * Methods for TransTaskListener
     */
    @Override
    public void onProgress(int progress, long speed) {
        // Speed is ignored; only the percentage reaches the notification.
        updateProgress(progress);
    }

    @Override
    public void onStart(TransTaskInfo task) {
    }

    @Override
    public void onPause(TransTaskInfo task) {
        YunPanLog.verbose("NewVersionDownloadService", "onPause: " + task);
    }

    @Override
    public void onCancel(TransTaskInfo task) {
        YunPanLog.verbose("NewVersionDownloadService", "onCanceled: " + task);
    }

    @Override
    public void onFinish(TransTaskInfo task) {
        showInstallNotification(task.getLocalFilePath());
        Intent installIntent = CommonUtils.apkInstallIntent(task.getLocalFilePath());
        // Besides leaving the notification, the installer is started directly, so the user sees it
        // without tapping.
        startActivity(installIntent);
    }

    @Override
    public void onError(TransTaskInfo task, ErrorInfo errorInfo) {
        YunPanLog.warn("NewVersionDownloadService", "onError: " + task + " \n ErrorInfo:" + errorInfo);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setOngoing(false);
        notificationBuilder.setTicker(getString(R.string.update_content_title_failed));
        notificationBuilder.setContentTitle(getString(R.string.update_content_title_failed));
        notificationBuilder.setContentText(getString(R.string.update_content_text_failed));
        notificationBuilder.setProgress(0, 0, false);
        // Tapping the failure notification sends the saved intent back to this service, which
        // repeats the download. FLAG_ONE_SHOT lets it fire once.
        notificationBuilder.setContentIntent(PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_ONE_SHOT));
        this.notificationManager.cancel(111);
        this.notificationManager.notify(111, notificationBuilder.build());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        this.intent = intent;
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.containsKey("task_info")) {
            TransTaskInfo task = bundle.getParcelable("task_info");
            if (task == null || StringUtils.isBlank(task.getLocalFilePath()) || StringUtils.isBlank(task.getRemoteURL())
                    || StringUtils.isBlank(task.getMd5())) {
                YunPanLog.warn("NewVersionDownloadService", "参数不合法，无法下载新版云盘！" + task);
                return;
            }
            // The builder is created only after validation, and the listener methods above all use
            // it. This is why the listener is added to the DownloadTask only after the builder
            // exists.
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationBuilder = new NotificationCompat.Builder(this);
            notificationBuilder.setSmallIcon(R.drawable.ic_stat_notify_logo);
            notificationBuilder.setAutoCancel(false);
            notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 0, new Intent(), 0));

            DownloadTask dTask = new DownloadTask(task);
            dTask.addListener(this);
            dTask.execute();
        }
    }

}
