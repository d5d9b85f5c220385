/*
 * Downloads files to local folders in the background, as a service that can be both started and
 * bound. The static helpers pack a user id and a list of files into an intent. onStartCommand
 * hands each intent to a single-thread queue executor as a FavourStartTask, which registers
 * FavourTask jobs in runningTasks and submits them to a three-thread download pool. Tasks report
 * through onTaskProgress and onTaskFinished, which refresh one ongoing notification, send a local
 * broadcast and call the FavourCallback listeners. A stop intent, cancelAll or cancelFavour asks
 * running tasks to cancel through the shared runningTasks map.
 */
package com.alibaba.yunpan.app.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.commons.util.Md5Utils;
import com.alibaba.commons.util.StorageUtils;
import com.alibaba.commons.util.ToastUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.app.activity.MainActivity;
import com.alibaba.yunpan.app.activity.MainTab;
import com.alibaba.yunpan.app.fragment.explorer.ImageViewFragment;
import com.alibaba.yunpan.bean.YpFile;
import com.alibaba.yunpan.controller.explorer.ExplorerController;
import com.alibaba.yunpan.utils.YpFileUtils;
import com.alibaba.yunpan.utils.YunPanLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 *  收藏文件服务
 *  <br /><br /> 在后台执行收藏动作。
 */
public class FavourService extends Service {

    private static final String TAG = "FavourService";

    /** favour service message identify **/
    private static final int NOTIFICATION_ID = 123;

    /**
     * Keyed by taskKey of the file. FavourStartTask fills it before each download is submitted,
     * and onTaskFinished removes entries. Its size is the running count shown in the notification,
     * and its monitor is the lock in onStartCommand, cancelAll and cancelFavour.
     */
    ConcurrentHashMap<String, FavourTask> runningTasks = new ConcurrentHashMap<String, FavourTask>();

    /**
     * Copy-on-write, so listeners can be added or removed from other threads while a task thread
     * iterates to notify them.
     */
    private List<FavourCallback> listeners = new CopyOnWriteArrayList<FavourCallback>();

    ExplorerController explorerController;

    private Handler handler;

    /**
     * Three fixed threads, so at most three FavourTask downloads run at once.
     */
    ExecutorService downloadExecutor;

    /**
     * One thread, so start requests are processed one after another in arrival order.
     */
    private ExecutorService queueExecutor;

    private NotificationManager notificationManager;

    private NotificationCompat.Builder notificationBuilder;

    private PendingIntent contentIntent;

    private LocalBroadcastManager broadcastManager;

    private IBinder binder = new FavourBinder(this);

    /**
     * Goes through startService so the stop flag reaches onStartCommand, which cancels all tasks
     * and stops the service.
     */
    public static void stopFavour(Context context) {
        Intent intent = new Intent(context, FavourService.class);
        intent.putExtra("stop", true);
        context.startService(intent);
    }

    /**
     * Copies the viewer's fields into a new YpFile with the given user id and forwards it as a
     * one-element list.
     */
    public static void favourImageFile(Context context, long userId, ImageViewFragment.ImageViewFile imageViewFile) {
        YpFile file = new YpFile();

        file.setUserId(userId);
        file.setSpaceId(imageViewFile.spaceId);
        file.setFolderId(imageViewFile.folderId);
        file.setFileId(imageViewFile.fileId);
        file.setName(imageViewFile.name);
        file.setExtension(imageViewFile.extension);
        file.setSize(imageViewFile.size);
        file.setVersion(imageViewFile.version);
        file.setFavour(imageViewFile.favour);
        List<YpFile> files = new ArrayList<YpFile>(1);
        files.add(file);
        favourFiles(context, userId, files);
    }

    /**
     * 收藏单个文件.
     *
     * @param userId 用户
     * @param file 单个文件
     * @param context
     */
    public static void favourFile(Context context, long userId, YpFile file) {
        List<YpFile> files = new ArrayList<YpFile>(1);
        files.add(file);
        favourFiles(context, userId, files);
    }

    /**
     * putParcelableArrayListExtra takes only an ArrayList, so any other collection is copied
     * first. A null or empty collection is logged and no intent is sent.
     */
    public static void favourFiles(Context context, long userId, Collection<YpFile> files) {
        if (files != null && !files.isEmpty()) {
            Intent intent = new Intent(context, FavourService.class);
            intent.putExtra("user_id", userId);
            if (files instanceof ArrayList) {
                intent.putParcelableArrayListExtra("files", (ArrayList<YpFile>) files);
            } else {
                intent.putParcelableArrayListExtra("files", new ArrayList<YpFile>(files));
            }
            context.startService(intent);
        } else {
            YunPanLog.error(TAG, "文件列表为空，不能收藏");
        }
    }

    /**
     * Synchronized with onTaskProgress so notification updates from download threads don't
     * interleave. Removing first keeps this task out of the count: with three tasks registered,
     * the title shows two, and when none remain the notification is cancelled. Files skipped as
     * identical also arrive here without being in the map, so the remove is then a no-op.
     */
    synchronized void onTaskFinished(FavourItem item) {
        runningTasks.remove(item.name);
        StringBuffer strTitle = new StringBuffer();
        int runningSize = runningTasks.size();
        if (runningSize > 0) {
            strTitle = strTitle.append(getString(R.string.favour_notification_title_doing, runningSize));
            showProgressNotification(strTitle.toString());
        } else {
            notificationManager.cancel(NOTIFICATION_ID);
        }

        // Same path FavourStartTask checks: the local folder plus the YpFileUtils file name.
        File file = new File(item.localFile, YpFileUtils.getFileName(item.file));
        YpFileUtils.scanMedia(this, file);

        // fire broadcast(Local-Only)
        Intent intent = new Intent("favour_file_done_broadcast");
        intent.putExtra("favour_task_id", item.name);
        intent.putExtra("space_id", item.file.getSpaceId());
        intent.putExtra("folder_id", item.file.getFolderId());
        intent.putExtra("favour_file", item.file);
        broadcastManager.sendBroadcast(intent);

        // notify single callback
        for (FavourCallback listener : listeners) {
            listener.onStateChanged(item);
        }
    }

    /**
     * Only a progress of 0, reported as a task starts, rebuilds the notification with the running
     * count. Every other value goes straight to the listeners.
     */
    final synchronized void onTaskProgress(FavourItem item, int progress) {
        boolean shouldNotify = progress == 0;
        StringBuffer strTitle = new StringBuffer();
        if (shouldNotify) {
            int runningSize = runningTasks.size();
            if (runningSize > 0) {
                strTitle.append(getString(R.string.favour_notification_title_doing, runningSize));
            }
            if (strTitle.length() > 0) {
                showProgressNotification(strTitle.toString());
            }
        }

        // notify single callback
        for (FavourCallback listener : listeners) {
            listener.onProgress(item, progress);
        }
    }

    /**
     * Space, folder and file id identify the file, so the same file requested twice maps to one
     * key and the second request is skipped. For example, ids 5, 7 and 9 give "5_7_9", which is
     * then hashed with MD5. The user id is not part of the key.
     */
    public static String taskKey(YpFile file) {
        StringBuffer sb = new StringBuffer();
        sb.append(file.getSpaceId());
        sb.append("_").append(file.getFolderId());
        sb.append("_").append(file.getFileId());

        return Md5Utils.stringMd5(sb.toString());
    }

    /**
     * shutdownNow interrupts workers and drops queued jobs. Each executor has its own try, so a
     * failure on one doesn't skip the other.
     */
    private void shutdownExecutors() {
        if (downloadExecutor != null && !downloadExecutor.isShutdown()) {
            try {
                downloadExecutor.shutdownNow();
            } catch (Exception e) {
                YunPanLog.error(TAG, "Shutdown upload executors failed !");
            }
        }
        if (queueExecutor != null && !queueExecutor.isShutdown()) {
            try {
                queueExecutor.shutdownNow();
            } catch (Exception e) {
                YunPanLog.error(TAG, "Shutdown upload executors failed !");
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Bound to the main looper so showToast can be called from executor threads while the
        // toast still runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        explorerController = ExplorerController.getInstance();
        downloadExecutor = Executors.newFixedThreadPool(3);
        queueExecutor = Executors.newSingleThreadExecutor();

        broadcastManager = LocalBroadcastManager.getInstance(this);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setSmallIcon(R.drawable.ic_stat_notify_logo);
        notificationBuilder.setAutoCancel(true);
        // Starts with an empty intent; showProgressNotification switches the tap target to
        // contentIntent.
        notificationBuilder.setContentIntent(PendingIntent.getActivity(this,
                0, new Intent(), 0));

        // Tapping the progress notification opens the main activity on its downloaded tab.
        contentIntent = PendingIntent.getActivity(this, 0,
                MainActivity.newIntentForTab(this, MainTab.DOWNLOADED, null), 0);
    }

    @Override
    public void onDestroy() {
        shutdownExecutors();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent comes from the system recreating a sticky service and is ignored.
        if (intent != null) {
            boolean shouldStop = intent.getBooleanExtra("stop", false);
            if (shouldStop) {
                cancelAll();
                stopSelf();
            } else {
                // Checked before queuing, so no start task runs without external storage; the user
                // only gets a toast.
                if (StorageUtils.isExternalStorageMounted()) {
                    synchronized (runningTasks) {
                        queueExecutor.execute(new FavourStartTask(FavourService.this, intent));
                    }
                } else {
                    ToastUtils.showToastRes(this, R.string.favour_external_not_avaliable);
                }
            }
        }
        return START_STICKY;
    }

    private void showProgressNotification(String title) {
        // Ongoing and not auto-cancelled while tasks run. Reusing the same id replaces the
        // previous notification instead of adding another.
        notificationBuilder.setAutoCancel(false);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setTicker(getString(R.string.favour_notification_ticker_doing));
        notificationBuilder.setContentTitle(getString(R.string.favour_notification_ticker_doing));
        notificationBuilder.setContentText(title);
        notificationBuilder.setContentIntent(contentIntent);
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * Removes the notification, then asks each unfinished task to cancel with false. Entries stay
     * in the map here; onTaskFinished removes them.
     */
    public void cancelAll() {
        // cancel notifications
        notificationManager.cancel(NOTIFICATION_ID);

        // cancel task by entries of the current runningTasks
        synchronized (runningTasks) {
            Iterator<Entry<String, FavourTask>> iter = runningTasks.entrySet().iterator();
            while (iter.hasNext()) {
                Entry<String, FavourTask> entry = iter.next();
                FavourTask fTask = entry.getValue();
                if (fTask != null && !fTask.isFinished()) {
                    YunPanLog.debug(TAG, "Batch Cancel Favour Task:" + entry.getKey());
                    fTask.cancel(false);
                }
            }
        }
    }

    public void addListener(FavourCallback listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Looks up the task by the file's taskKey; an unknown or already finished file is ignored.
     */
    public void cancelFavour(YpFile file) {
        if (file != null) {
            String taskId = taskKey(file);
            synchronized (runningTasks) {
                if (runningTasks.containsKey(taskId)) {
                    FavourTask fTask = runningTasks.get(taskId);
                    if (fTask != null && !fTask.isFinished()) {
                        YunPanLog.debug(TAG, "Cancel Single Favour Task:" + taskId);
                        fTask.cancel(false);
                    }
                }
            }
        }
    }

    /**
     * Posted to the main-thread handler because callers such as FavourStartTask run on the queue
     * thread.
     */
    public void showToast(String message) {
        handler.post(new ToastTask(this, message));
    }

    public void removeListener(FavourCallback listener) {
        listeners.remove(listener);
    }

}
