/*
 * Uploads local files in the background, as a service that can be both started and bound.
 * uploadFiles and stopUpload send intents. onStartCommand queues an UploadFilesTask or, for a stop
 * request, a StopUploadTask on one single-thread executor, so requests are handled in order, while
 * uploads run on a five-thread pool. Upload tasks are tracked in runningTasks and completed files
 * in finishedFiles. onUploadProgress and onUploadFinished read both to update one ongoing
 * notification, then send a local broadcast and call the UploadCallback listeners.
 */
package com.alibaba.yunpan.app.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.yunpan.R;
import com.alibaba.yunpan.app.activity.pref.UploadTaskActivity;
import com.alibaba.yunpan.controller.AccountController;
import com.alibaba.yunpan.controller.trans.UploadedFileManager;
import com.alibaba.yunpan.database.entity.UploadedFile;
import com.alibaba.yunpan.utils.YunPanLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * 作用：上传文件
 */
public class UploadService extends Service {

    /**
     * Five fixed threads, so at most five uploads run at once.
     */
    ExecutorService uploadExecutor;

    private ExecutorService queueExecutor;

    UploadedFileManager controller;

    ConcurrentHashMap<String, UploadTask> runningTasks = new ConcurrentHashMap<String, UploadTask>();

    /**
     * Files completed in the current batch, counted in the notification title. onUploadFinished
     * clears it once no task is running.
     */
    ConcurrentLinkedQueue<UploadedFile> finishedFiles = new ConcurrentLinkedQueue<UploadedFile>();

    /**
     * Copy-on-write, so listeners can change while upload threads notify them.
     */
    List<UploadCallback> listeners = new CopyOnWriteArrayList<UploadCallback>();

    private IBinder binder = new UploadBinder(this);

    NotificationManager notificationManager;

    private NotificationCompat.Builder notificationBuilder;

    private LocalBroadcastManager broadcastManager;

    private PendingIntent contentIntent;

    final void shutdownExecutors() {
        if (uploadExecutor != null && !uploadExecutor.isShutdown()) {
            try {
                uploadExecutor.shutdownNow();
            } catch (Exception e) {
                YunPanLog.error("UploadService", "Shutdown upload executors failed !");
            }
        }
    }

    public static void stopUpload(Context context) {
        Intent intent = new Intent(context, UploadService.class);
        intent.putExtra("stop", true);
        Long userId = AccountController.getInstance().getCurrentUserId();
        // Sends the current user's id, or -1 when there is none. The stop flag makes
        // onStartCommand call cancelUploads marked as coming from the notification.
        intent.putExtra("user_id", userId == null ? -1L : userId.longValue());
        context.startService(intent);
    }

    public static void uploadFiles(Context context, long spaceId, long userId, long folderId, ArrayList<String> files) {
        Intent intent = new Intent(context, UploadService.class);
        intent.putExtra("space_id", spaceId);
        intent.putExtra("user_id", userId);
        intent.putExtra("folder_id", folderId);
        intent.putStringArrayListExtra("files", files);
        context.startService(intent);
    }

    /**
     * Reads both counts as they stand and changes neither collection apart from clearing, so
     * callers must update them first. With 2 running and 3 done, the title joins the doing and
     * done strings. With none running, the done list is cleared and notification 122 is cancelled.
     * The broadcast and listeners fire in either case.
     */
    synchronized void onUploadFinished(UploadedFile finishedFile) {
        StringBuffer strTitle = new StringBuffer();
        int runningSize = runningTasks.size();
        final int doneSize = finishedFiles.size();
        if (runningSize > 0) {
            strTitle.append(getString(R.string.upload_notification_title_doing, runningSize));
            if (doneSize > 0) {
                strTitle.append(getString(R.string.upload_notification_title_done, doneSize));
            }
            showProgressNotification(strTitle.toString());
        } else {
            finishedFiles.clear();
            notificationManager.cancel(122);
        }

        // fire broadcast(Local-Only)
        Intent intent = new Intent("upload_done_broadcast");
        intent.putExtra("upload_task_id", finishedFile.getTaskId());
        intent.putExtra("space_id", finishedFile.getSpaceId());
        intent.putExtra("folder_id", finishedFile.getFolderId());
        broadcastManager.sendBroadcast(intent);

        // notify single callback
        for (UploadCallback listener : listeners) {
            listener.onFinished(finishedFile);
        }
    }

    synchronized void onUploadProgress(UploadedFile uploadedFile, int progress) {
        // Only a progress of 0 refreshes the notification, so each task start updates the counts
        // while later progress reaches only the listeners.
        boolean shouldNotify = progress == 0;
        StringBuffer strTitle = new StringBuffer();
        if (shouldNotify) {
            final int runningSize = runningTasks.size();
            if (runningSize > 0) {
                strTitle.append(getString(R.string.upload_notification_title_doing, runningSize));
                final int doneSize = finishedFiles.size();
                if (doneSize > 0) {
                    strTitle.append(getString(R.string.upload_notification_title_done, doneSize));
                }
            }
            if (strTitle.length() > 0) {
                showProgressNotification(strTitle.toString());
            }
        }

        // notify single callback
        for (UploadCallback listener : listeners) {
            listener.onProgress(uploadedFile, progress);
        }
    }

    private void showProgressNotification(String title) {
        // The same id 122 is used each time, so the notification is replaced. It stays ongoing
        // until onUploadFinished cancels it.
        notificationBuilder.setAutoCancel(false);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setTicker(getString(R.string.upload_notification_ticker_doing));
        notificationBuilder.setContentTitle(getString(R.string.upload_notification_ticker_doing));
        notificationBuilder.setContentText(title);
        notificationBuilder.setContentIntent(contentIntent);
        notificationManager.notify(122, notificationBuilder.build());
    }

    public void cancelUploads(long userId, boolean fromNotification) {
        // Uses the same single-thread queue as upload requests, so it runs after any start request
        // queued before it.
        queueExecutor.execute(new StopUploadTask(this, fromNotification, userId));
    }

    public void addListener(UploadCallback listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(UploadCallback listener) {
        listeners.remove(listener);
    }

    /**
     * 
     * Method for System
     */

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        controller = UploadedFileManager.getInstance();
        uploadExecutor = Executors.newFixedThreadPool(5);
        queueExecutor = Executors.newSingleThreadExecutor();

        // queue-textual-notification init
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setSmallIcon(R.drawable.ic_stat_notify_logo);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentIntent(PendingIntent.getActivity(this,
                0, new Intent(), 0));

        broadcastManager = LocalBroadcastManager.getInstance(this);
        // Tapping the progress notification opens the upload task list.
        contentIntent = PendingIntent.getActivity(this, 0,
                UploadTaskActivity.createIntent(this), 0);
    }

    @Override
    public void onDestroy() {
        shutdownExecutors();
        // shutdownExecutors stops only the upload pool, so the queue executor is stopped here.
        queueExecutor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent from a sticky restart is ignored.
        if (intent != null) {
            boolean shouldStop = intent.getBooleanExtra("stop", false);
            if (shouldStop) {
                cancelUploads(intent.getLongExtra("user_id", -1L), true);
            } else {
                synchronized (runningTasks) {
                    queueExecutor.execute(new UploadFilesTask(this, intent));
                }
            }
        }
        return START_STICKY;
    }

}
