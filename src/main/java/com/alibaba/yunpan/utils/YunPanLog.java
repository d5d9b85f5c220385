/*
 * Forwards log messages to android.util.Log under the single tag "yunpan", putting the caller's
 * tag at the start of the text. A static minimum level, WARN unless setLevel changes it, drops
 * quieter messages; every public method goes through one of two private dispatchers, which differ
 * only in passing a Throwable.
 */
package com.alibaba.yunpan.utils;

import android.util.Log;

/**
 * 日志工具封装类。<br/>
 * 
 */
public class YunPanLog {

    /**
     * Shared by all threads and callers; messages below this level are dropped.
     */
    private static int level = Log.WARN;

    /**
     * 日志级别设置，不在此级别及以上的日志将不打印。<br/>
     * 
     * @param level 日志级别，应该是{@link Log#v}， {@link Log#d}， {@link Log#i}，
     *            {@link Log#w}， {@link Log#e}之一。
     */
    public static void setLevel(int level) {
        // Accepts only the Android priorities from VERBOSE to ASSERT, 2 through 7.
        if (level < Log.VERBOSE || level > Log.ASSERT) {
            throw new IllegalArgumentException("日志级别设置不正确");
        }
        YunPanLog.level = level;
    }

    private static int logMessage(int androidLevel, String tag, String message) {
        // Dropped messages return -1; at the default WARN (5) a debug call (3) returns -1.
        if (androidLevel < level) {
            return -1;
        }

        switch (androidLevel) {
        case Log.DEBUG: {
            return Log.d("yunpan", tag + ": " + message);
        }
        case Log.INFO: {
            return Log.i("yunpan", tag + ": " + message);
        }
        case Log.WARN: {
            return Log.w("yunpan", tag + ": " + message);
        }
        case Log.ERROR: {
            return Log.e("yunpan", tag + ": " + message);
        }
        // VERBOSE and ASSERT both end up here, so an ASSERT message is written at verbose
        // priority.
        default: {
            return Log.v("yunpan", tag + ": " + message);
        }
        }
    }

    /**
     * Same threshold and dispatch as logMessage, with the throwable's stack trace added to the
     * output.
     */
    private static int logMessageWithThrowable(int androidLevel, String tag, String message,
            Throwable throwable) {
        if (androidLevel < level) {
            return -1;
        }
        switch (androidLevel) {
        case Log.DEBUG: {
            return Log.d("yunpan", tag + ": " + message, throwable);
        }
        case Log.INFO: {
            return Log.i("yunpan", tag + ": " + message, throwable);
        }
        case Log.WARN: {
            return Log.w("yunpan", tag + ": " + message, throwable);
        }
        case Log.ERROR: {
            return Log.e("yunpan", tag + ": " + message, throwable);
        }
        default: {
            return Log.v("yunpan", tag + ": " + message, throwable);
        }
        }
    }

    public static int verbose(String tag, String message) {
        return logMessage(Log.VERBOSE, tag, message);
    }

    public static int debug(String tag, String message) {
        return logMessage(Log.DEBUG, tag, message);
    }

    public static int info(String tag, String message) {
        return logMessage(Log.INFO, tag, message);
    }

    public static int warn(String tag, String message) {
        return logMessage(Log.WARN, tag, message);
    }

    public static int error(String tag, String message) {
        return logMessage(Log.ERROR, tag, message);
    }

    public static int warnWithThrowable(String tag, String message, Throwable throwable) {
        return logMessageWithThrowable(Log.WARN, tag, message, throwable);
    }

    public static int errorWithThrowable(String tag, String message, Throwable throwable) {
        return logMessageWithThrowable(Log.ERROR, tag, message, throwable);
    }

}
