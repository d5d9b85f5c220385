// Stand-in for the kakalib scanning library: its log, written to the Android log.
package com.cyrarex.kakalib.util;

import android.util.Log;

public class KakaLibLog {
    public static void Logd(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void Logi(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void Loge(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void Loge(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t.getMessage()), t);
    }
}
