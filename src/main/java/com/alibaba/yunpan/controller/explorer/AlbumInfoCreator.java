/*
 * Rebuilds MediaStoreHelper.AlbumInfo objects from a Parcel for the support library's Parcelable
 * creator callbacks. The two interface methods delegate to typed helpers, and the fields must be
 * read in exactly the order the writer wrote them.
 */
package com.alibaba.yunpan.controller.explorer;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

final class AlbumInfoCreator implements ParcelableCompatCreatorCallbacks {
    public MediaStoreHelper.AlbumInfo createAlbumInfo(Parcel in, ClassLoader loader) {
        MediaStoreHelper.AlbumInfo info = new MediaStoreHelper.AlbumInfo();
        // The read order is id, name, count, thumbnail, date added, path; any mismatch with the
        // write order shifts every later field.
        info.id = in.readLong();
        info.name = in.readString();
        info.count = in.readLong();
        info.thumbnail = in.readParcelable(loader);
        info.dateAdded = in.readLong();
        info.path = in.readString();
        return info;
    }

    public MediaStoreHelper.AlbumInfo[] newAlbumInfoArray(int size) {
        return new MediaStoreHelper.AlbumInfo[size];
    }

    @Override
    public Object createFromParcel(Parcel in, ClassLoader loader) {
        return createAlbumInfo(in, loader);
    }

    @Override
    public Object[] newArray(int size) {
        return newAlbumInfoArray(size);
    }
}
