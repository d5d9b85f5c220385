/*
 * Background loader that lists the image files of one space folder for the image viewer and wraps
 * each in an ImageViewFile. The space and folder ids come from the loader's args bundle. The
 * listing controller and sort order come from the parent callbacks, and download state is
 * refreshed before wrapping.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.commons.app.AsyncLoader;
import com.alibaba.yunpan.app.fragment.explorer.ImageViewFragment.ImageViewFile;
import com.alibaba.yunpan.bean.YpFile;
import com.alibaba.yunpan.controller.AccountController;
import com.alibaba.yunpan.controller.explorer.ExplorerController;
import com.alibaba.yunpan.utils.YpFileUtils;

import java.util.List;

class ImageViewFileLoader extends AsyncLoader<ImageViewFile[]> {
    final ImageViewLoaderCallbacks parent;
    final Bundle args;

    ImageViewFileLoader(ImageViewLoaderCallbacks _parent, Context context, Bundle _args) {
        super(context);
        parent = _parent;
        args = _args;
    }

    public ImageViewFile[] loadFiles() {
        final long userId = AccountController.getInstance().getUserId();
        // Absent keys fall back to -1 for both ids.
        final long spaceId = args.getLong("SPACEID", -1);
        final long folderId = args.getLong("FOLDERID", -1);

        final List<YpFile> files = parent.controller.listFilesOnly(userId, spaceId, folderId, YpFileUtils.IMAGE_EXTENSIONS, parent.sortOrder);
        ExplorerController.getInstance().updateDownloadState(userId, files);
        ImageViewFile[] imageFiles = null;
        // A null or empty listing yields null, which the callbacks report as a load failure.
        if (files != null && !files.isEmpty()) {
            imageFiles = new ImageViewFile[files.size()];
            int i = 0;
            for (final YpFile file : files) {
                // Array order follows the listing, and so the parent's sort order.
                imageFiles[i++] = new ImageViewFile(file);
            }
        }
        return imageFiles;
    }

    @Override
    public ImageViewFile[] loadInBackground() {
        return loadFiles();
    }
}
