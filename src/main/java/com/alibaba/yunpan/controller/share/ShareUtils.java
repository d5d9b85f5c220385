/*
 * Static helpers for sharing: they build text and messages from a SharedFile, launch the system
 * plain-text chooser, start a CreateShareTask, and recognize and parse share links with one
 * regular expression.
 */
package com.alibaba.yunpan.controller.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ShareCompat;

import com.alibaba.commons.util.ToastUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.database.entity.SharedFile;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * 分享工具类
 * 
 */
public class ShareUtils {

    /**
     * Returns the site URL, followed by the formatted password string when the password is not
     * blank; a null SharedFile gives null.
     */
    public static String getShareText(Context context, SharedFile sharedFile) {
        String text = null;
        if (sharedFile != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(sharedFile.getSiteUrl());
            if (StringUtils.isNotBlank(sharedFile.getSharePassword())) {
                builder.append(context.getString(R.string.share_msg_pwd, sharedFile.getSharePassword()));
            }
            text = builder.toString();
        }
        return text;
    }

    public static void shareViaChooser(Activity activity, String chooserTitle, String shareText) {
        try {
            ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(activity);
            builder.setText(shareText);
            builder.setType("text/plain");
            builder.setChooserTitle(chooserTitle);
            // With no app to receive plain text, launching the chooser can throw, and that is
            // turned into a toast instead of a crash.
            builder.startChooser();
        } catch (ActivityNotFoundException e) {
            // 没有可以响应该Intent的应用时提示用户
            ToastUtils.showToastRes(activity, R.string.share_failure_no_receive_app);
        }
    }

    /**
     * Always shares as a file, because isDir is passed as false.
     */
    public static void showCreateShareDialog(FragmentActivity activity, FragmentManager fm, long userId, long fileId) {
        startCreateShareDialog(activity, fm, userId, fileId, false);
    }

    public static void startCreateShareDialog(FragmentActivity activity, FragmentManager fm, long userId, long fileId,
            boolean isDir) {
        CreateShareTask task = new CreateShareTask(activity, fm, userId, fileId, isDir);
        task.execute();
    }

    public static boolean isShareLink(String link) {
        // matches tests the whole string, so a link with leading text is rejected.
        if (link != null && link.matches("^http://drive.(host-one|host-two|host-three).example/share/link/.+")) {
            return true;
        }
        return false;
    }

    public static String getShareMessage(Context context, SharedFile sharedFile) {
        // Only an isDir of 1 is labelled a folder; any other value reads as a file.
        String fileType = context.getString(sharedFile.getIsDir() == 1 ? R.string.folder : R.string.file);
        String shareText = ShareUtils.getShareText(context, sharedFile);
        return context.getString(R.string.share_msg, fileType, sharedFile.getName(), shareText);
    }

    public static String extractShareCode(String link) {
        Pattern p = Pattern.compile("^http://drive.(host-one|host-two|host-three).example/share/link/.+");
        Matcher m = p.matcher(link);
        // find locates the prefix, and the greedy .+ extends the match to the end of the line, so
        // the code is whatever follows the last slash: .../share/link/abc gives abc, and
        // .../share/link/a/b gives b.
        if (m.find()) {
            String matched = m.group();
            return StringUtils.substringAfterLast(matched, "/");
        }
        // A link that does not match yields an empty string, not null.
        return "";
    }

}
