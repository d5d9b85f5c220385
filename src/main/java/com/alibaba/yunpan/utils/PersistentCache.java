/*
 * Keeps string key-value pairs in a static map that lives for the process and can be saved to the
 * file "common.cache" in the app's files directory. Each public method first loads the file once
 * through init, all map access synchronizes on the map, and put changes only memory until save or
 * clear writes the whole map back.
 */
package com.alibaba.yunpan.utils;

import android.util.Log;

import com.alibaba.yunpan.YunPan;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 持久化缓存
 * 
 */
public class PersistentCache {
	/**
	 * Also serves as the lock for every read, write, load and save.
	 */
	private static final Map<String, String> cache = new HashMap<String, String>();
	private static File cacheDir = null;

	/**
	 * 根据key获取缓存中的值
	 *
	 * @param key 索引
	 * @return 缓存中的值
	 */
	public static String get(String key) {
		// Triggers the one-time load before the first lookup; an absent key returns null.
		if (cacheDir == null)
			init();

		synchronized (cache) {
			return cache.get(key);
		}
	}

	/**
	 * 保存缓存为文件
	 */
	public static void save() {
		// Serializes the whole map each time, replacing the file's previous contents.
		if (cacheDir == null)
			init();

		synchronized (cache) {
			try {
				ObjectOutputStream dos = new ObjectOutputStream(
						new FileOutputStream(getCacheFile()));
				try {
					dos.writeObject(cache);
				} finally {
					dos.close();
				}
			} catch (IOException ioe) {
				Log.e(PersistentCache.class.getName(), ioe.getMessage(), ioe);
				// IO failures are logged and then rethrown unchecked, so callers of save see a
				// RuntimeException.
				throw new RuntimeException(ioe);
			}
		}
	}

	/**
	 * 向缓存中保存key-value
	 *
	 * @param key 索引
	 * @param value 索引对应的值
	 */
	public static void put(String key, String value) {
		// Null keys and values are rejected before init, so nothing null ever gets into the map or
		// the saved file.
		if (key == null) {
			throw new RuntimeException("key can not be null.");
		}

		if (value == null) {
			throw new RuntimeException("value can not be null.");
		}

		if (cacheDir == null)
			init();

		synchronized (cache) {
			cache.put(key, value);
		}
	}

	/**
	 * 清空系统缓存
	 */
	public static void clear() {
		// Clears memory and writes the empty map to disk; any failure is only printed, never
		// thrown.
		try {
			if (cacheDir == null)
				init();
			synchronized (cache) {
				cache.clear();
			}
			save();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	private static void init() {
		synchronized (cache) {
			// Checked again under the lock so that two threads reaching init together load the
			// file only once.
			if (cacheDir == null) {
				cacheDir = YunPan.getInstance().getFilesDir();
				load();
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static void load() {
		synchronized (cache) {
			try {
				File c = getCacheFile();
				// A missing file leaves the map empty.
				if (c != null && c.exists()) {
					ObjectInputStream dis = new ObjectInputStream(
							new FileInputStream(c));
					try {
						// Replaces the map's contents instead of merging them with what the file
						// holds.
						cache.clear();
						cache.putAll((Map<String, String>) dis.readObject());
					} finally {
						dis.close();
					}
				}
			} catch (IOException ioe) {
				Log.e(PersistentCache.class.getName(), ioe.getMessage(), ioe);
				throw new RuntimeException(ioe);
			} catch (ClassNotFoundException cnfe) {
				Log.e(PersistentCache.class.getName(), cnfe.getMessage(), cnfe);
				throw new RuntimeException(cnfe);
			}
		}
	}

	private static File getCacheFile() {
		if (cacheDir != null)
			return new File(cacheDir, "common.cache");
		else
			return null;
	}
}
