/*
 * Helper functions for local files. Extension lists and an icon table classify files by type, name
 * helpers join file names and check them, directory helpers choose cache or app storage folders,
 * and MediaStore helpers either rescan files or delete their media records. Extension matching
 * lowercases its input, so lookups ignore case. removeFromMediaStore uses the image, video and
 * audio lists to decide which MediaStore tables to clear.
 */
package com.alibaba.yunpan.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.commons.util.StorageUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.bean.YpFile;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

public class YpFileUtils {

	public static final String[] IMAGE_EXTENSIONS = new String[] { "jpg",
			"gif", "png", "bmp", "jpeg", "jpe", "webp" };

	/**
	 * The extensions 3gp, mp4, ts and mkv appear both here and in AUDIO_EXTENSIONS, so such a file
	 * is treated as video and as audio.
	 */
	public static final String[] VIDEO_EXTENSIONS = new String[] { "3gp", "mp4",
			"ts", "webm", "mkv" };

	public static final String[] AUDIO_EXTENSIONS = new String[] { "3gp", "mp4",
			"m4a", "aac", "ts", "flac", "mp3", "mid", "xmf", "mxmf", "rtttl",
			"rtx", "ota", "imy", "ogg", "mkv", "wav" };

	public static final String[] SUBTITLE_EXTENSIONS = new String[] { "srt",
			"ssa", "ass", "smi", "sami", "sub", "mpl" };

	/**
	 * Maps a lowercase extension without its dot to a drawable. Extensions not listed here fall
	 * back to ic_file_default in getFileIconRes.
	 */
	private static final Map<String, Integer> FILE_ICONS;

	static {
		FILE_ICONS = new HashMap<String, Integer>();
		FILE_ICONS.put("pdf", R.drawable.ic_file_pdf);
		FILE_ICONS.put("txt", R.drawable.ic_file_txt);
		FILE_ICONS.put("doc", R.drawable.ic_file_docx);
		FILE_ICONS.put("docx", R.drawable.ic_file_docx);
		FILE_ICONS.put("xls", R.drawable.ic_file_xls);
		FILE_ICONS.put("xlsx", R.drawable.ic_file_xls);
		FILE_ICONS.put("ppt", R.drawable.ic_file_ppt);
		FILE_ICONS.put("pptx", R.drawable.ic_file_ppt);
		FILE_ICONS.put("zip", R.drawable.ic_file_zip);
		FILE_ICONS.put("rar", R.drawable.ic_file_rar);
		FILE_ICONS.put("mp3", R.drawable.ic_file_mp3);
		FILE_ICONS.put("bmp", R.drawable.ic_file_pic);
		FILE_ICONS.put("png", R.drawable.ic_file_pic);
		FILE_ICONS.put("psd", R.drawable.ic_file_psd);
		FILE_ICONS.put("gif", R.drawable.ic_file_pic);
		FILE_ICONS.put("jpg", R.drawable.ic_file_pic);
		FILE_ICONS.put("jpeg", R.drawable.ic_file_pic);
		FILE_ICONS.put("apk", R.drawable.ic_file_apk);
		FILE_ICONS.put("mov", R.drawable.ic_file_mov);
		FILE_ICONS.put("m4v", R.drawable.ic_file_m4v);
		FILE_ICONS.put("mp4", R.drawable.ic_file_video);
		FILE_ICONS.put("mkv", R.drawable.ic_file_video);
		FILE_ICONS.put("3gp", R.drawable.ic_file_video);
		FILE_ICONS.put("ts", R.drawable.ic_file_video);
		FILE_ICONS.put("webm", R.drawable.ic_file_video);
		FILE_ICONS.put("rm", R.drawable.ic_file_video);
		FILE_ICONS.put("rmvb", R.drawable.ic_file_video);
		FILE_ICONS.put("avi", R.drawable.ic_file_video);
	}

	/**
	 * 根据文件类型返回图标
	 * 
	 * @param fileExt
	 *            文件扩展名，不带点号
	 */
	public static int getFileIconRes(String fileExt) {
		// Lowercasing first makes the lookup ignore case, so JPG and jpg both give ic_file_pic. A
		// null or blank extension gets the default icon.
		fileExt = StringUtils.lowerCase(fileExt);
		if (StringUtils.isNotBlank(fileExt) && FILE_ICONS.containsKey(fileExt))
			return FILE_ICONS.get(fileExt);

		return R.drawable.ic_file_default;
	}

	/**
	 * 获取可写的缓存文件夹。如果有外部存储会使用外部存储空间
	 * 
	 * @param context
	 */
	public static File getAppCacheDir(Context context) {
		File cacheDir;
		// The external cache is used whenever external storage is mounted; otherwise the internal
		// cache directory is used.
		if (StorageUtils.isExternalStorageMounted()) {
			cacheDir = context.getExternalCacheDir();
		} else {
			cacheDir = context.getCacheDir();
		}

		// mkdir creates only the final directory level when it is missing.
		if (!cacheDir.exists())
			cacheDir.mkdir();

		return cacheDir;
	}

	/**
	 * @param context
	 * @param child
	 *            子目录名称
	 */
	public static File getYunpanDir(Context context, String child) {

		// Starts from the internal cache directory and switches to the external storage root when
		// that is mounted. Either way the result is base/yunpan/child.
		File extDir = context.getCacheDir();

		if (StorageUtils.isExternalStorageMounted()) {
			extDir = Environment.getExternalStorageDirectory();
		}

		extDir = new File(extDir, "yunpan");
		extDir = new File(extDir, child);
		// mkdirs creates both the yunpan folder and the child folder when they are missing.
		if (!extDir.exists())
			extDir.mkdirs();

		return extDir;
	}

	/**
	 * 根据文件名和扩展名返回完整的文件名。
	 * 
	 * @param ypFile
	 */
	public static String getFileName(YpFile ypFile) {
		// A null file yields null rather than an empty name.
		if (ypFile == null) {
			return null;
		}
		return joinNameAndExtension(ypFile.getName(), ypFile.getExtension());
	}

	public static String joinNameAndExtension(String name, String extension) {
		String yfilename = "";

		// Examples: ("a", "txt") gives a.txt, (empty, "txt") gives .txt, ("a", empty) gives a, and
		// both empty give an empty string. Null counts as empty for either argument.
		if (TextUtils.isEmpty(name) && TextUtils.isEmpty(extension)) {
			yfilename = "";
		} else if (TextUtils.isEmpty(name)) {
			yfilename = "." + extension;
		} else if (!TextUtils.isEmpty(extension)) {
			yfilename = name + "." + extension;
		} else {
			yfilename = name;
		}

		return yfilename;
	}

	/**
	 * 使用Android系统接口，扫描文件或文件夹更新Android的文件资料库，使得外部其它应用如相册也可以看到操作的结果
	 * 
	 * @param context
	 * @param file
	 */
	public static void scanMedia(final Context context, File file) {
		// A null or missing path is ignored, since there is nothing to scan.
		if (file == null || !file.exists()) {
			return;
		}

		// A directory is expanded to every file beneath it, recursively, and scanned through
		// MediaScannerConnection, whose listener only logs. A single file is announced with the
		// media-scan broadcast instead.
		if (file.isDirectory()) {
			String[] filePaths = listFilePaths(file);
			MediaScannerConnection.scanFile(context, filePaths, null,
					new MediaScanListener());
		} else {
			Intent mediaScanIntent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri fileContentUri = Uri.fromFile(file);
			mediaScanIntent.setData(fileContentUri);
			context.sendBroadcast(mediaScanIntent);
		}
	}

	/**
	 * 从MediaStore中删除指定路径数组对应的记录
	 * 
	 * @param context
	 * @param files
	 */
	public static void scanMediaFiles(final Context context, String[] files) {
		// Each path's MediaStore records are deleted rather than rescanned. A null array does
		// nothing, and blank paths are skipped by removeFromMediaStoreByPath.
		if (files != null) {
			for (String file : files) {
				removeFromMediaStoreByPath(context, file);
			}
		}
	}

	/**
	 * 列出目录下的文件列表的绝对路径。如果是文件，返回null。
	 * 
	 * @param file
	 */
	public static String[] listFilePaths(File file) {
		String[] filePaths = null;
		// Returns null for null, missing or non-directory input. FileUtils.listFiles with no
		// extension filter and with recursion on returns every file in the tree but not the
		// directories themselves, so the array holds only file paths.
		if (file != null && file.exists() && file.isDirectory()) {
			Collection<File> files = FileUtils
					.listFiles(file, null, true);
			Iterator<File> iter = files.iterator();
			filePaths = new String[files.size()];
			int i = 0;
			while (iter.hasNext()) {
				filePaths[i] = iter.next().getAbsolutePath();
				i++;
			}
			files.clear();
		}

		return filePaths;
	}

	/**
	 * 直接从MediaStore中删除记录
	 * 
	 * @param context
	 * @param file
	 */
	public static void removeFromMediaStore(Context context, File file) {
		if (file != null) {
			String filePath = file.getAbsolutePath();
			try {
				String extension = FilenameUtils.getExtension(filePath);
				ContentResolver resolver = context.getContentResolver();
				String where = MediaStore.MediaColumns.DATA + "=?";
				String[] selectionArgs = new String[] { filePath };
				// Records are matched by absolute path in the DATA column. Images are handled
				// alone; otherwise the video and audio tables are checked independently, so an mp4
				// file is deleted from both.
				if (isImageExtension(extension)) {
					resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, selectionArgs);
				} else {
					if (isVideoExtension(extension)) {
						resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, where, selectionArgs);
					}
					if (isAudioExtension(extension)) {
						resolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, where, selectionArgs);
					}
				}
			} catch (Exception e) {
				// Failures from the content resolver are logged and swallowed here, so the caller
				// never sees them.
				YunPanLog.errorWithThrowable("YpFileUtils",
						"Can not update MediaStore for path:" + filePath, e);
			}
		}
	}

	/**
	 * 直接从MediaStore中删除记录
	 * 
	 * @param context
	 * @param filePath
	 */
	public static void removeFromMediaStoreByPath(Context context,
			String filePath) {
		// Blank paths are ignored, and all others go through the File-based variant.
		if (!StringUtils.isBlank(filePath)) {
			File file = new File(filePath);
			removeFromMediaStore(context, file);
		}
	}

	public static boolean isImageExtension(String extension) {
		// A null or blank extension never matches. Otherwise the lowercased value must equal a
		// list entry exactly, without a leading dot.
		if (StringUtils.isBlank(extension))
			return false;

		return ArrayUtils.contains(IMAGE_EXTENSIONS,
				StringUtils.lowerCase(extension));
	}

	public static boolean isVideoExtension(String extension) {
		if (StringUtils.isBlank(extension))
			return false;

		return ArrayUtils.contains(VIDEO_EXTENSIONS,
				StringUtils.lowerCase(extension));
	}

	public static boolean isAudioExtension(String extension) {
		if (StringUtils.isBlank(extension))
			return false;

		return ArrayUtils.contains(AUDIO_EXTENSIONS,
				StringUtils.lowerCase(extension));
	}

	public static boolean isValidFileName(String name) {
		// Rejects names that contain any of the characters \ / : * ? " < > |. A null name contains
		// none of them and so counts as valid.
		return !StringUtils.containsAny(name, "\\/:*?\"<>|");
	}
}
