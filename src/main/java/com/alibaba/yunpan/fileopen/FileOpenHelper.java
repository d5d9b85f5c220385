/*
 * Entry points for opening a cloud file. openFile starts an OpenFileTask, which either opens a
 * local copy with an external app through openLocalFile or calls confirmAndDownload. That method
 * downloads at once when the account's "download_file_direct" preference is set; otherwise it
 * shows a dialog whose OK button, via DownloadConfirmListener, saves that preference and starts
 * DownloadFileTask.
 */
package com.alibaba.yunpan.fileopen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.commons.util.FileUtils;
import com.alibaba.commons.util.ToastUtils;
import com.alibaba.commons.util.ViewUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.app.task.download.DownloadCallback;
import com.alibaba.yunpan.app.task.download.DownloadFileTask;
import com.alibaba.yunpan.bean.YpFile;
import com.alibaba.yunpan.controller.AccountController;
import com.alibaba.yunpan.utils.YunPanLog;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

public class FileOpenHelper {

    public static void openFile(Context context, FragmentManager fragmentManager, YpFile file,
            DownloadCallback callback) {
        // A null file is ignored with no feedback and no callback.
        if (file != null) {
            new OpenFileTask(context, fragmentManager, file, callback)
                    .execute();
        }
    }

    public static void openLocalFile(Context context, File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String mime = FileUtils.getMimeType(FilenameUtils.getExtension(file.getName()));
            intent.setDataAndType(Uri.fromFile(file), mime);
            context.startActivity(intent);
        } catch (Exception e) {
            // startActivity throws ActivityNotFoundException when no app handles the type; that
            // and any other failure becomes a toast.
            ToastUtils.showToastRes(context, R.string.can_not_open_file);
        }
    }

    public static boolean canOpenType(Context context, String fileExt) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String type = FileUtils.getMimeType(fileExt);
        // The URI carries only the file scheme with an empty path, so resolution depends on the
        // scheme and the MIME type.
        intent.setDataAndType(Uri.fromParts("file", "", null), type);

        PackageManager pm = context.getPackageManager();
        // MATCH_DEFAULT_ONLY restricts the match to activities in the default category, which are
        // the ones an implicit startActivity can reach.
        return pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    public static void confirmAndDownload(Context context, FragmentManager fragmentManager,
            YpFile file, DownloadCallback callback) {
        SharedPreferences preferences = AccountController.getInstance().getPreferences();
        // Without account preferences nothing is downloaded and the callback is not invoked; only
        // a warning is logged.
        if (preferences == null) {
            YunPanLog.warn("FileOpenHelper", "获取当前用户首选项为空，取消下载文件！");
        } else if (preferences.getBoolean("download_file_direct", false)) {
            DownloadFileTask.start(context, fragmentManager, file, callback);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.download_file_confirm_title);

            // 自定义布局
            View view = View.inflate(context, R.layout.widget_dialog_checkbox, null);
            TextView msgText = (TextView) ViewUtils.findViewInView(view, R.id.remember_msg);
            // The wording changes when no installed app handles this extension, warning that the
            // downloaded file may not open.
            if (!canOpenType(context, file.getExtension())) {
                msgText.setText(R.string.download_not_support_file_confirm_msg);
            } else {
                msgText.setText(R.string.download_file_confirm_msg);
            }
            CheckBox rememberCheckBox = (CheckBox) ViewUtils.findViewInView(view, R.id.remember_checkbox);

            builder.setView(view);
            builder.setPositiveButton(android.R.string.ok,
                    new DownloadConfirmListener(preferences, rememberCheckBox, context,
                            fragmentManager, file, callback));

            // A null listener makes Cancel just dismiss the dialog without storing the checkbox
            // state.
            builder.setNegativeButton(android.R.string.cancel, null);

            DialogFragment dialogFragment = new AlertDialogFragment(builder);
            // commitAllowingStateLoss lets the dialog be added even after the host saved its
            // state; a recreated copy finds no builder and dismisses itself.
            fragmentManager.beginTransaction().add(dialogFragment, null).commitAllowingStateLoss();
        }
    }
}
