package com.alibaba.yunpan.app.fragment.explorer;

import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.alibaba.yunpan.enums.FileCategory;

/**
 * Queries the images, or the videos for the Video category, of the fragment's album, newest
 * first. Without an album every item is listed.
 */
class MediaCursorLoader extends CursorLoader {

    MediaCursorLoader(PickImageOrVideoFragment fragment, SherlockFragmentActivity activity) {
        super(activity, fragment.category == FileCategory.Video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA },
                fragment.album == null ? null : MediaStore.Images.ImageColumns.BUCKET_ID + "=?",
                fragment.album == null ? null : new String[] { String.valueOf(fragment.album.id) },
                MediaStore.MediaColumns.DATE_ADDED + " DESC");
    }
}
