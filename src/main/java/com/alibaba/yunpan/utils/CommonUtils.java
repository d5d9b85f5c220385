/*
 * Small static helpers: an integer percentage, an intent that opens an APK for installation,
 * comma-joined id strings and a clipboard copy that picks its API by Android version.
 */
package com.alibaba.yunpan.utils;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collection;

/**
 * 公共工具类
 * 
 */
public class CommonUtils {
	/**
	 * 计算百分比
	 * @param size 实际文件大小
	 * @param maxSize 目标大小
	 * @return 实际文件大小占目标大小的百分比
	 */
	public static int percent(long size, long maxSize) {
		// Stays 0 when maxSize is 0, so no division by zero reaches BigDecimal.
		int result = 0;
		if (maxSize != 0 && maxSize != 0) {
			BigDecimal b1 = new BigDecimal(maxSize);
			BigDecimal b2 = new BigDecimal(size);

			// Divides to 5 decimals with HALF_UP, scales by 100, then intValue truncates; size 1
			// and maxSize 3 give 0.33333, then 33.333, then 33.
			result = b2.divide(b1, 5, RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(100)).intValue();
		}

		return result;
	}

	public static Intent apkInstallIntent(String path) {
		Intent intent = new Intent("android.intent.action.VIEW");
		Uri uri = Uri.parse("file://" + path);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// Lets the intent be started from a Context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}


    /**
     * 将ID以逗号连接成字符串
     */
	public static String joinIds(Collection<Long> ids) {
		// A null collection gives null, an empty one gives an empty string, and ids 3, 5 give
		// "3,5".
		String result = null;
		if (ids != null) {
			StringBuffer buf = new StringBuffer();
			for (Long id : ids) {
				if (buf.length() > 0) {
					buf.append(",");
				}
				// A null element throws NullPointerException here.
				buf.append(id.longValue());
			}
			result = buf.toString();
		}
		return result;       //id,id,id,id
	}



    public static String joinIdArray(long[] ids) {
        String result = null;
        if (ids != null) {
            StringBuffer buf = new StringBuffer();
            for (long id : ids) {
                if (buf.length() > 0) {
                    buf.append(",");
                }
                buf.append(id);
            }
            result = buf.toString();
        }
        return result;
    }

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public static void copyToClipboard(Context context, String content) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Below API 11 the deprecated text setter is used; newer versions set a plain-text
		// ClipData labelled "yunpan".
		if (Build.VERSION.SDK_INT < 11) {
			clipboard.setText(content);
		} else {
			ClipData clip = ClipData.newPlainText("yunpan", content);
			clipboard.setPrimaryClip(clip);
		}
	}

}
