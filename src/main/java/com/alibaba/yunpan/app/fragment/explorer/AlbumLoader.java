/*
 * Runs one MediaStore query on a background thread, newest rows first, and folds the rows into one
 * AlbumInfo per bucket id. The first row seen for a bucket is its newest item, so that row sets
 * the album's name, thumbnail, date and folder. Later rows in the bucket only raise the count.
 * Because the LinkedHashMap keeps insertion order, albums end up ordered by their newest item.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.alibaba.commons.app.AsyncLoader;
import com.alibaba.yunpan.controller.explorer.MediaStoreHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;

/**
 * Groups the device's images, or its videos when the fragment picks videos, into albums by
 * MediaStore bucket, newest album first. An album's thumbnail, date and folder come from its
 * newest item.
 */
class AlbumLoader extends AsyncLoader<List<MediaStoreHelper.AlbumInfo>> {

    final PickAlbumFragment fragment;

    AlbumLoader(PickAlbumFragment fragment, SherlockFragmentActivity activity) {
        super(activity);
        this.fragment = fragment;
    }

    @Override
    public List<MediaStoreHelper.AlbumInfo> loadInBackground() {
        // The thumbnail Uri below is built on this same table Uri, so it points into the images or
        // the videos table to match.
        Uri uri = fragment.pickVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The column order fixes the indexes read below: 0 id, 1 data path, 2 date added, 3 bucket
        // id, 4 bucket name.
        String[] projection = { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DATE_ADDED, MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME };
        Map<Long, MediaStoreHelper.AlbumInfo> albums = new LinkedHashMap<Long, MediaStoreHelper.AlbumInfo>();
        Cursor cursor = getContext().getContentResolver().query(uri, projection, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC");
        // A null cursor yields an empty list.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // Example: rows A(300), B(200), A(100) give album A with count 2 and date 300,
                    // then album B with count 1.
                    MediaStoreHelper.AlbumInfo album = albums.get(cursor.getLong(3));
                    if (album == null) {
                        album = new MediaStoreHelper.AlbumInfo();
                        album.id = cursor.getLong(3);
                        album.name = cursor.getString(4);
                        album.thumbnail = ContentUris.withAppendedId(uri, cursor.getLong(0));
                        album.dateAdded = cursor.getLong(2);
                        // The folder of the newest file, without a trailing separator, so
                        // /sdcard/DCIM/Camera/a.jpg gives /sdcard/DCIM/Camera.
                        album.path = FilenameUtils.getFullPathNoEndSeparator(cursor.getString(1));
                        albums.put(album.id, album);
                    }
                    album.count++;
                }
            } finally {
                // The cursor is closed even if reading a row throws.
                cursor.close();
            }
        }
        // Copied into a new list in the map's order.
        return new ArrayList<MediaStoreHelper.AlbumInfo>(albums.values());
    }
}
