/*
 * Gives each installation a stable random identifier by writing a random UUID once to a file in
 * the app's private files directory, then reading it back and caching it in a static field. Later
 * calls return the cached value without touching the file.
 */
package com.alibaba.yunpan.api.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * 产生或者获取一个设备的UUID
 */
public class Installation {
	private static final String INSTALLATION = "INSTALLATION";
	/**
	 * Stays null until a call succeeds, so a failed read or write is retried on the next call.
	 */
	private static String installationId = null;

	public synchronized static String id(Context context) {
		if (installationId == null) {
			File installation = new File(context.getFilesDir(), INSTALLATION);
			try {
				if (!installation.exists()) {
					writeInstallationFile(installation);
				}
				installationId = readInstallationFile(installation);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return installationId;
	}

	private static String readInstallationFile(File installation)
			throws IOException {
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		return new String(bytes, "UTF-8");
	}

	private static void writeInstallationFile(File installation)
			throws IOException {
		FileOutputStream out = new FileOutputStream(installation);
		String id = UUID.randomUUID().toString();
		try {
			out.write(id.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			try {
				out.close();
			} catch (IOException ignored) {
			}
			// Removes a partly written file so a later call generates a fresh id instead of
			// reading a truncated one.
			installation.delete();
			throw e;
		}
	}
}
