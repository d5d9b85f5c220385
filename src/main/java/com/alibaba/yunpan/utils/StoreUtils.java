/*
 * Loads the native library "yunpan" when the class is first used and declares two native methods.
 */
package com.alibaba.yunpan.utils;

import android.content.Context;

public class StoreUtils {
	static {
		System.loadLibrary("yunpan");
	}

    static Object lock = new Object();

	public static native void ad(Context context);

	public static native String getValue(Context context, String key);
}
