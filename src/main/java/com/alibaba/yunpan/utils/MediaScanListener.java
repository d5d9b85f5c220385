/*
 * Logs each path the media scanner reports as done, for the directory scans started in
 * YpFileUtils.scanMedia.
 */
package com.alibaba.yunpan.utils;

import android.media.MediaScannerConnection;
import android.net.Uri;

final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
	
	@Override
	public void onScanCompleted(String path, Uri uri) {
		YunPanLog.verbose("YpFileUtils", "ExternalStorage Scanned: " + path);
	}
}
