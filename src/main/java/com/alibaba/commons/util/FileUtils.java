/*
 * Helpers for files: a readable size string, a MIME type for an extension, and a local path for a
 * file or content Uri.
 */
package com.alibaba.commons.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * 文件工具类
 */
public class FileUtils {
    private static final String[] UNITS = { "B", "KB", "MB", "GB", "TB" };

    /**
     * 格式化文件大小，例如 1536 为 "1.5KB"
     */
    public static CharSequence formatSize(long size) {
        double value = size;
        int unit = 0;
        // Divides by 1024 until the value drops below 1024 or TB is reached. For example, 5242880
        // is divided twice to give 5 and "5MB"; 1000 stays "1000B"; a negative size never loops.
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // The "#.##" pattern rounds to two decimals and drops trailing zeros, so 1.50 prints as
        // "1.5".
        return new DecimalFormat("#.##").format(value) + UNITS[unit];
    }

    /**
     * 根据扩展名取MIME类型，未知时为null
     */
    public static String getMimeType(String extension) {
        // Uses Locale.US so that "JPG" maps like "jpg" whatever the device locale is.
        return extension == null ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
    }

    /**
     * 取Uri对应的本地文件路径：file的路径，或媒体库中的DATA列
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // For any scheme other than file, it asks the content resolver for the DATA column. It
        // returns null when no cursor or no row comes back.
        Cursor cursor = context.getContentResolver().query(uri,
                new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // The cursor is closed in finally, even if reading the column throws.
            cursor.close();
        }
    }
}
