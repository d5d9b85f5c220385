/*
 * Marks the image an ImageViewFragment is currently showing as favoured, off the UI thread, and
 * reports the outcome on it. When the image loader's disc cache holds a non-empty copy, the
 * background step copies it into the file's local folder, updates the favour state in the settings
 * and scans it as media. Otherwise it hands the file to FavourService. Either way the in-memory
 * file is flagged, and onPostExecute then shows a toast and refreshes the fragment's menu.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.os.AsyncTask;

import com.alibaba.commons.util.ToastUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.YunPan;
import com.alibaba.yunpan.app.fragment.explorer.ImageViewFragment.ImageViewFile;
import com.alibaba.yunpan.app.service.FavourService;
import com.alibaba.yunpan.utils.YpFileUtils;
import com.alibaba.yunpan.utils.YunPanLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;

import java.io.File;

import org.apache.commons.io.FileUtils;

class FavourTask extends AsyncTask<Void, Void, Boolean> {
  final ImageViewFragment fragment;
  private ImageViewFile file;
  FavourTask(ImageViewFragment _fragment) {
      fragment = _fragment;
      file = fragment.getCurrentFile();
  }
  @Override
  protected Boolean doInBackground(Void... params) {
      try {
          // Read again here, so the task acts on the page that is current when it starts running,
          // not the one current when it was built.
          file = fragment.getCurrentFile();

          final File folder = fragment.explorerSettings.getLocalFolder(fragment.activity, fragment.userId, file.spaceId, file.folderId);
          final String fileName = YpFileUtils.joinNameAndExtension(file.name, file.extension);
          final File target = new File(folder, fileName);

          // Acts only when the settings do not mark the file as favoured yet; the image is then
          // stored in its local folder.
          if (!fragment.explorerSettings.isFavoured(fragment.userId, file.spaceId, file.fileId)) {
              // 收藏图片
              final File fileInCache = DiscCacheUtil.findInCache(file.downloadParam.getRemoteURL(), ImageLoader.getInstance().getDiscCache());
              // A missing or zero-length cache entry is never copied; FavourService handles that
              // case.
              if (fileInCache != null && fileInCache.length() > 0) {
                  FileUtils.copyFile(fileInCache, target);
                  fragment.explorerSettings.updateFavourState(fragment.userId, file.spaceId, file.fileId);
                  YpFileUtils.scanMedia(YunPan.getInstance(), target);
              } else {
                  FavourService.favourImageFile(fragment.activity, fragment.userId, file);
              }
              // Set in both branches, so a first-time favour returns true.
              file.favour = true;
          }
          return file.favour;
      } catch (Exception e) {
          String error = "收藏文件出现异常：";
          YunPanLog.errorWithThrowable("ImageViewFragment", error, e);
          // Null signals failure; showFavourResult then shows no toast but still refreshes the
          // menu.
          return null;
      }
  }

  @Override
  protected void onPostExecute(Boolean favour) {
      showFavourResult(favour);
  }

  protected void showFavourResult(Boolean favour) {
      if (favour != null) {
          if (favour) {
              ToastUtils.showToastRes(fragment.activity, R.string.favour_success);
          } else {
              ToastUtils.showToastRes(fragment.activity, R.string.cancel_favour_success);
          }
      }
      // Runs for every outcome, null included, so the menu always follows the latest state.
      fragment.invalidateMenu();
  }
}
