/*
 * Loader callbacks for ImageViewFragment: they create one ImageViewFileLoader per request and feed
 * its result back to the fragment. They also own the file controller and the sort order the loader
 * reads, so both are fixed when the callbacks are constructed.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.alibaba.commons.util.ToastUtils;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.app.fragment.explorer.ImageViewFragment.ImageViewFile;
import com.alibaba.yunpan.controller.AccountController;
import com.alibaba.yunpan.controller.explorer.FileManager;
import com.alibaba.yunpan.enums.SortOrder;

class ImageViewLoaderCallbacks implements LoaderManager.LoaderCallbacks<ImageViewFile[]> {
    final ImageViewFragment fragment;
    FileManager controller;
    SortOrder sortOrder;

    public ImageViewLoaderCallbacks(ImageViewFragment _fragment) {
        fragment = _fragment;
        controller = FileManager.getInstance();

        final SharedPreferences preferences = AccountController.getInstance().getPreferences();
        // The sort order is the stored ORDER_BY name. With no preferences object, or no such key,
        // it is name ascending.
        if (preferences != null) {
            sortOrder = SortOrder.valueOf(preferences.getString("ORDER_BY", SortOrder.NAME_ASC.name()));
        } else {
            sortOrder = SortOrder.NAME_ASC;
        }
    }

    public void onFilesLoaded(Loader<ImageViewFile[]> loader, ImageViewFile[] files) {
        // Example: a folder with three images arrives as a three-element array and goes to the
        // fragment. Null also covers an empty folder; in that case a toast is shown and the
        // fragment's task is cancelled instead.
        if (files != null) {
            fragment.setFiles(files);
        } else {
            ToastUtils.showToastRes(fragment.activity, R.string.explorer_load_list_failed);
            fragment.cancelTask();
        }
    }

    @Override
    public Loader<ImageViewFile[]> onCreateLoader(int id, Bundle args) {
        return new ImageViewFileLoader(this, fragment.activity, args);
    }

    @Override
    public void onLoadFinished(Loader<ImageViewFile[]> loader, ImageViewFile[] files) {
        onFilesLoaded(loader, files);
    }

    @Override
    public void onLoaderReset(Loader<ImageViewFile[]> loader) {
        loader.reset();
    }
}
