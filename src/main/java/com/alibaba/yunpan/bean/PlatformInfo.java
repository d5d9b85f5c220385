/*
 * Maps the integer platform ids 0 to 7 to names through a SparseArray filled once in a static
 * initializer; note that "iPad" is the one mixed-case name.
 */
package com.alibaba.yunpan.bean;

import android.util.SparseArray;

public class PlatformInfo {
	public final static int PLAT_WINDOWS = 0;
	public final static int PLAT_WEB = 1;
	public final static int PLAT_IPAD = 2;
	public final static int PLAT_IPHONE = 3;
	public final static int PLAT_MAC = 4;
	public final static int PLAT_ANDROID = 5;
	public final static int PLAT_LINUX = 6;
	public final static int PLAT_SAMBA = 7;

	private final static SparseArray<String> platformInfos = new SparseArray<String>(
			8);
	static {
		platformInfos.put(PLAT_WINDOWS, "windows");
		platformInfos.put(PLAT_WEB, "web");
		platformInfos.put(PLAT_IPAD, "iPad");
		platformInfos.put(PLAT_IPHONE, "iphone");
		platformInfos.put(PLAT_MAC, "mac");
		platformInfos.put(PLAT_ANDROID, "android");
		platformInfos.put(PLAT_LINUX, "linux");
		platformInfos.put(PLAT_SAMBA, "samba");
	}

	/**
	 * An id with no entry, such as 8 or -1, returns null, because SparseArray.get yields null for
	 * a missing key.
	 */
	public static String getPlatName(int platId) {
		return platformInfos.get(platId);
	}
}
