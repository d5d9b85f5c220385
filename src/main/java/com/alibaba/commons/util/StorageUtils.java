/*
 * Reports external and root storage state and free space through StatFs, and runs chmod through
 * ShellUtils as a normal user.
 */
package com.alibaba.commons.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {
    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean hasSpaceAvailable(final long requiredSpace) {
        // The check is strictly greater-than. An unmounted card counts as 0 bytes, so any
        // requirement of 0 or more fails.
        return getExternalAvailableBytes() > requiredSpace;
    }

    public static boolean chmod(final String path) {
        CommandResult result = ShellUtils.execute("chmod 777 " + quoteShellArg(path), false);
        // Succeeds only when a result exists and the shell exited with code 0.
        return result != null && result.exitCode == 0;
    }

    private static String quoteShellArg(final String arg) {
        // Wraps the argument in single quotes and rewrites each embedded quote as '\'' , e.g. a'b
        // becomes 'a'\''b'. A null argument becomes 'null'.
        return "'" + String.valueOf(arg).replace("'", "'\\''") + "'";
    }

    public static long getExternalAvailableBytes() {
        if (!isExternalStorageMounted()) {
            return 0;
        }
        File file = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(file.getPath());
        long blockSize = stat.getBlockSize();
        // blockSize is a long, so the product is computed in long arithmetic and does not overflow
        // int.
        long availableBytes = stat.getAvailableBlocks() * blockSize;
        return availableBytes;
    }

    public static long getRootAvailableBytes() {
        StatFs stat = new StatFs(Environment.getRootDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBytes = stat.getAvailableBlocks() * blockSize;
        return availableBytes;
    }
}
