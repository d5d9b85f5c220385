/*
 * Static helpers for the upload flow: launching the local file picker for a category, passing
 * picked paths to UploadService, and preparing upload metadata. buildSynFile fills a SynFile's
 * name, size and target directory, and constructChunks then splits a stream into linked chunks
 * with per-chunk MD5 and checksum plus a whole-file MD5. No state is kept between calls.
 */
package com.alibaba.yunpan.controller.explorer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.alibaba.commons.util.Md5Utils;
import com.alibaba.commons.util.ToastUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.app.activity.explorer.PickLocalFileActivity;
import com.alibaba.yunpan.app.service.UploadService;
import com.alibaba.yunpan.bean.SynFile;
import com.alibaba.yunpan.database.entity.UploadedFileChunk;
import com.alibaba.yunpan.enums.FileCategory;
import com.alibaba.yunpan.utils.YunPanLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;

public class UploadHelper {

    /**
     * Commons IO splits only the last extension, so "photo.tar.gz" gives base name "photo.tar" and
     * extension "gz"; File.length() is 0 for a missing file. Chunks and MD5 are left for
     * constructChunks.
     */
    public static SynFile buildSynFile(File file, long spaceDirId) {
        String fullName = file.getName();
        String fileName = FilenameUtils.getBaseName(fullName);
        String extension = FilenameUtils.getExtension(file.getName());
        long fileSize = file.length();

        SynFile synFile = new SynFile();
        synFile.setDirId(spaceDirId);
        synFile.setFileName(fileName);
        synFile.setExtension(extension);
        synFile.setFullName(fullName);
        synFile.setPlatformInfo(5);
        synFile.setSize(fileSize);
        return synFile;
    }

    /**
     * Joins the parts as up_<user>_<space>_<dir>_<path>: user 7, space 3, dir 9 and path /a.txt
     * give "up_7_3_9_/a.txt". That text is then hashed, so a change in any part changes the key.
     */
    public static String buildUploadKey(long userId, long spaceId, long spaceDirId, String filePath) {
        StringBuilder keyBuilder = new StringBuilder("up_");
        keyBuilder.append(userId).append("_");
        keyBuilder.append(spaceId).append("_");
        keyBuilder.append(spaceDirId).append("_");
        keyBuilder.append(filePath);
        return Md5Utils.stringMd5(keyBuilder.toString());
    }

    /**
     * Two running sums wrapped modulo 65536: a adds each signed byte, and b adds each byte
     * weighted from len down to 1. For bytes {1,2}, a=3 and b=2*1+1*2=4, so the result is 4<<16|3
     * = 262147, returned as decimal text.
     */
    private static String computeChecksum(byte[] bytes, int len) {

        long a = 0, b = 0;
        long l = len;
        for (int i = 0; i < len; i++) {
            a = (a + bytes[i]) & 0xFFFFL;
            b = (b + l * bytes[i]) & 0xFFFFL;
            l--;
        }
        a = b << 16 | a;
        return String.valueOf(a);
    }

    private static void startPickerActivity(int requestCode, Intent intent, Fragment fragment) {
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException ex) {
            ToastUtils.showToastRes(fragment.getActivity(), R.string.have_not_file_picker);
        }
    }

	/**
	 * function: 启动文件选择Activity
	 * @param fragment
	 * @param category
	 * @param tribeName
	 */
    public static void startFilePicker(Fragment fragment, FileCategory category, String tribeName) {
        Context activity = fragment.getActivity();
        final int code;
        Intent intent = new Intent();
        final int messageId;
        // Each supported category gets its own request code and type label; any other category
        // shows a toast and returns without launching.
        switch (category) {
            case Picture:
                code = 121;
                messageId = R.string.upload_type_photo;
                break;
            case Video:
                code = 122;
                messageId = R.string.upload_type_video;
                break;
            case Audio:
                code = 123;
                messageId = R.string.upload_type_music;
                break;
            case App:
                code = 126;
                messageId = R.string.upload_type_apk;
                break;
            case All:
                code = 125;
                messageId = R.string.upload_type_all;
                break;
            default:
                ToastUtils.showToastText(activity, "未支持的上传类型：" + category);
                return;
        }
        if (code != -1) {
            String hint = null;
            // The hint is built only for a non-blank tribe name; otherwise the picker receives a
            // null hint.
            if (StringUtils.isNotBlank(tribeName)) {
                hint = activity.getString(R.string.upload_to, activity.getString(messageId), tribeName);
            }
            intent = PickLocalFileActivity.createIntent(activity, category, hint);
            startPickerActivity(code, intent, fragment);
        }
    }

    /**
     * Returns true for any OK result with data, even when the picked list is empty. Paths come
     * from the "pick_file_result" extra.
     */
    public static boolean handlePickResult(Fragment fragment, int requestCode, int resultCode, Intent data, long userId,
                                           long spaceId, long dirId) {
        boolean handle = false;
        if (resultCode == Activity.RESULT_OK && data != null) {
            FragmentActivity activity = fragment.getActivity();
            ArrayList<String> filePaths = new ArrayList<String>();
            filePaths = data.getStringArrayListExtra("pick_file_result");
            // 将文件交给上传服务处理
            if (!filePaths.isEmpty()) {
                UploadService.uploadFiles(activity, spaceId, userId, dirId, filePaths);
                ToastUtils.showToastRes(activity, R.string.added_upload_task);
            }
            handle = true;
        }
        return handle;
    }

    /**
     * On IOException this returns false, and synFile may already hold some chunks; the stream is
     * not closed here.
     */
    public static boolean constructChunks(InputStream input, SynFile synFile) {
        boolean isOk = false;
        try {
            long idx = 1;

            MessageDigest digest = Md5Utils.newMd5Digest();

            byte[] data = new byte[2097143];
            // Each read becomes one chunk, so chunk sizes follow what read returns, up to the
            // buffer length. The same bytes also feed the whole-file digest.
            for (int len = input.read(data); len != -1; len = input.read(data)) {

                UploadedFileChunk chunk = new UploadedFileChunk();
                chunk.setMd5(Md5Utils.rangeMd5(data, 0, len));
                chunk.setChecksum(computeChecksum(data, len));
                chunk.setOperation(UploadedFileChunk.OPT_CREATE);
                chunk.setSize((long) len);
                chunk.setGenerNext(true);
                chunk.setGenerPre(true);

                // 构造pre和next的idx逻辑
                chunk.setPre(idx == 1 ? -1 : idx - 1);
                chunk.setIndex(idx);
                idx++;
                chunk.setNext(idx);

                digest.update(data, 0, len);
                synFile.addChunk(chunk);
            }

            String fileChecksum = Md5Utils.toHex(digest.digest());
            synFile.setMd5(fileChecksum);

            // An empty stream adds no chunks, but the file MD5 is still set and the method returns
            // true.
            if (synFile.getChunks() != null && !synFile.getChunks().isEmpty()) {
                synFile.getChunks().get(synFile.getChunks().size() - 1).setNext(-1L);
            }
            isOk = true;
        } catch (IOException ex) {
            YunPanLog.errorWithThrowable("UploadHelper", "constructChunks() encountered exception !", ex);
        }
        return isOk;
    }
}
