/*
 * Checks for a newer app version on a worker thread and turns the outcome into UI on the main
 * thread. checkUpdate asks VersionChecker, reuses a cached apk whose md5 matches, or else checks
 * free space and builds download extras; it returns an UpdateResult or null. handleResult
 * dismisses the progress dialog that onPreExecute showed for manual checks, then shows a dialog, a
 * notification or a toast. The dialogs call back into activity, showInstallNotification and
 * notifyListenerFinished.
 */
package com.alibaba.yunpan.app.task;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.alibaba.commons.util.Md5Utils;
import com.alibaba.commons.util.StorageUtils;
import com.alibaba.commons.util.ToastUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.YunPan;
import com.alibaba.yunpan.api.http.HttpMethod;
import com.alibaba.yunpan.controller.AppSettings;
import com.alibaba.yunpan.controller.DownloadPath;
import com.alibaba.yunpan.controller.trans.TransTaskInfo;
import com.alibaba.yunpan.utils.CheckVersionFD;
import com.alibaba.yunpan.utils.CheckVersionResult;
import com.alibaba.yunpan.utils.CommonUtils;
import com.alibaba.yunpan.utils.VersionChecker;
import com.alibaba.yunpan.utils.YpFileUtils;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

public class VersionUpdateTask extends AsyncTask<Void, Void, UpdateResult> {
    /**
     * Set for the length of checkUpdate; a second check started on this instance in the meantime
     * returns null.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);
    private CheckVersionFD apkInfo;
    private CheckVersionResult versionInfo;
    private String filePath;
    private VersionChecker updateChecker = VersionChecker.getInstance();

    private DialogFragment progressDialog;
    FragmentActivity activity;
    /**
     * Manual checks show the progress dialog, the no-update toast and the install dialog;
     * automatic ones post a notification instead.
     */
    private boolean manual = false;
    private UpdateTaskListener listener;
    private boolean finishedNotified;

    public VersionUpdateTask(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Dialog buttons and onDismiss both call this; the listener hears onFinished once.
     */
    void notifyListenerFinished() {
        // With no listener set, nothing happens and finishedNotified stays false, so a listener
        // set later can still hear it.
        if (listener != null && !finishedNotified) {
            finishedNotified = true;
            listener.onFinished();
        }
    }

    private void showInstallDialog(String filePath) {
        InstallDialogFragment dialog = new InstallDialogFragment(this, filePath);
        // commitAllowingStateLoss still adds the dialog after the activity has saved its state.
        activity.getSupportFragmentManager().beginTransaction().add(dialog, null).commitAllowingStateLoss();
    }

    final void showInstallNotification(String filePath) {
        // Posts nothing for a blank path, or for a file that is missing, empty or not a regular
        // file.
        if (StringUtils.isBlank(filePath)) {
            return;
        }
        File apk = new File(filePath);
        if (apk == null || apk.length() <= 0 || !apk.exists() || !apk.isFile()) {
            return;
        }
        NotificationManager notifyManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity);
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, //
                CommonUtils.apkInstallIntent(filePath), PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setSmallIcon(R.drawable.ic_stat_notify_logo);
        builder.setTicker(activity.getString(R.string.update_content_ticker_done));
        builder.setContentTitle(activity.getString(R.string.update_content_title));
        builder.setContentText(activity.getString(R.string.update_content_text_done));
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(false);
        builder.setDefaults(Notification.DEFAULT_LIGHTS);
        // A fixed id, so a repeat post replaces the earlier notification.
        notifyManager.notify(111, builder.build());
    }

    /**
     * Must be called before execute, since onPreExecute reads the flag.
     */
    public VersionUpdateTask setManual(boolean manual) {
        this.manual = manual;
        return this;
    }

    @SuppressLint("NewApi")
    protected UpdateResult checkUpdate(Void... params) {
        UpdateResult result = null;

        // An overlapping call returns null, which handleResult reports as a failure.
        if (running.get()) {
            Log.v("VersionUpdateTask", "正在有任务运行[" + running.get() + "]，退出检查版本更新");
            return null;
        }
        running.set(true);

        try {
            versionInfo = updateChecker.checkForUpdate();
            if (versionInfo == null) {
                return null;
            }
            result = new UpdateResult();
            if (!versionInfo.needUpdate) {
                result.code = UpdateResult.NO_UPDATE;
                return result;
            }
            // An update with no file entries is treated like a failure; only files[0] is used.
            if (ArrayUtils.isEmpty(versionInfo.files)) {
                return null;
            }
            Log.i("VersionUpdateTask", "检查到有新版本:" + versionInfo.newestVersion);
            boolean shouldDown = true;
            File cacheDir = YpFileUtils.getAppCacheDir(YunPan.getInstance());
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            // The file is named after the version, e.g. "2.1.0" gives "2.1.0.apk", so a cached
            // file is only reused for the same version.
            File file = new File(cacheDir, versionInfo.newestVersion + ".apk");
            apkInfo = versionInfo.files[0];
            // 文件已经存在
            if (file.exists() && apkInfo.md5 != null) {
                try {
                    if (StringUtils.equals(Md5Utils.fileMd5(file), apkInfo.md5)) {
                        Log.v("VersionUpdateTask", "相同的文件已经存在，无需重复下载");
                        shouldDown = false;
                    }
                } catch (Exception e) {
                    Log.w("VersionUpdateTask", "无法比较文件的MD5值", e);
                }
            }
            filePath = file.getAbsolutePath();
            if (!shouldDown) {
                if (!StorageUtils.isExternalStorageMounted()) {
                    StorageUtils.chmod(filePath);
                }
                Bundle extras = new Bundle();
                extras.putString("package_file_path", filePath);
                result.code = UpdateResult.FILE_EXISTS;
                result.extras = extras;
                return result;
            }

            // Deleting before the space check lets the old file's bytes count as free.
            if (file.exists()) {
                file.delete();
            }

            // 检查下载空间
            long fileSize = apkInfo.size;
            final long free;
            // File.getFreeSpace needs API 9, hence the NewApi suppression; older devices measure
            // external storage if it is mounted, else the root.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                free = StorageUtils.isExternalStorageMounted() ? StorageUtils.getExternalAvailableBytes() : StorageUtils.getRootAvailableBytes();
            } else {
                free = cacheDir.getFreeSpace();
            }
            // When space is short this returns result with code still -1, e.g. free 10000000 and
            // size 10000000 fails because an equal amount is not enough; handleResult's default
            // branch then only reports finished.
            if (free <= fileSize) {
                Log.e("VersionUpdateTask", cacheDir.getAbsolutePath() + " 空间不足,free" + ":" + free + ",fileSize:" + fileSize + "，无法继续下载");
                return result;
            }

            // A missing or finishing activity abandons the check with null.
            if (activity == null || activity.isFinishing() || !running.get()) {
                return null;
            }

            CheckVersionFD fd = versionInfo.files[0];
            String upgradeDesc = fd.description;
            TransTaskInfo fileInfo = new TransTaskInfo();
            fileInfo.setHttpMethod(HttpMethod.GET);
            fileInfo.setFileName(file.getName());
            fileInfo.setLocalFilePath(filePath);
            fileInfo.setSize(fd.size);
            fileInfo.setMd5(fd.md5);
            // The download URL carries the configured version type's "ct" value as a query
            // parameter.
            fileInfo.setRemoteURL(DownloadPath.VERSION_DOWNLOAD.getUrl() + "?ct=" + AppSettings.getInstance().versionType.getCT());
            Bundle extras = new Bundle();
            // handleResult reads "new_version" and "upgreade_desc" back, and the download service
            // gets the whole bundle, so these keys must keep their spelling.
            extras.putString("upgreade_desc", upgradeDesc);
            extras.putString("new_version", versionInfo.newestVersion);
            extras.putParcelable("task_info", fileInfo);

            result.code = UpdateResult.UPDATE;
            result.extras = extras;
            return result;
        } catch (Exception e) {
            Log.e("VersionUpdateTask", "检查版本更新失败：", e);
        } finally {
            running.set(false);
        }

        return null;
    }

    public void setListener(UpdateTaskListener listener) {
        this.listener = listener;
    }

    protected void handleResult(UpdateResult result) {
        // Dismisses the progress dialog, which exists only for manual checks, before acting on the
        // result.
        running.set(false);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Null covers every failure path of checkUpdate; the listener gets onResult(null) and the
        // user a failure toast, but onFinished is not sent.
        if (result == null) {
            if (listener != null) {
                listener.onResult(result);
            }
            ToastUtils.showToastRes(activity, R.string.profile_checking_version_failed);
        } else {
            switch (result.code) {
                case UpdateResult.UPDATE: {
                    String message = activity.getString(R.string.update_dialog_message, result.extras.getString("new_version"), result.extras.getString("upgreade_desc"));
                    // From here the dialog's buttons and onDismiss decide on the download and
                    // report finished.
                    UpdateDialogFragment dailog = new UpdateDialogFragment(this, message, result);
                    activity.getSupportFragmentManager().beginTransaction().add(dailog, null).commitAllowingStateLoss();
                }
                break;
                case UpdateResult.FILE_EXISTS: {
                    // 自动运行的时候通知安装
                    if (manual) {
                        showInstallDialog(result.extras.getString("package_file_path"));
                    } else {
                        showInstallNotification(result.extras.getString("package_file_path"));
                        notifyListenerFinished();
                    }
                }
                break;
                case UpdateResult.NO_UPDATE:
                    // This branch ends with onNoUpdate rather than onFinished; only manual checks
                    // show a toast.
                    if (manual) {
                        ToastUtils.showToastRes(activity, R.string.profile_no_new_version);
                    }
                    if (listener != null) {
                        listener.onNoUpdate();
                    }
                    break;
                default:
                    // Other codes, such as the -1 from the space check, only report finished.
                    notifyListenerFinished();
                    break;
            }
        }
    }

    @Override
    protected UpdateResult doInBackground(Void... params) {
        return checkUpdate(params);
    }

    @Override
    protected void onCancelled() {
        // Called instead of onPostExecute after cancellation, so handleResult is skipped and only
        // the flag is cleared.
        running.set(false);
    }

    @Override
    protected void onPostExecute(UpdateResult result) {
        handleResult(result);
    }

    @Override
    protected void onPreExecute() {
        if (manual) {
            progressDialog = new ProgressDialogFragment(this);
            activity.getSupportFragmentManager().beginTransaction().add(progressDialog, null).commitAllowingStateLoss();
        }
    }
}
