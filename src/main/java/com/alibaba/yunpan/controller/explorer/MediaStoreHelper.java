package com.alibaba.yunpan.controller.explorer;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;

/**
 * Holds what the album pickers read from the media store.
 */
public class MediaStoreHelper {

    /**
     * A media-store album (bucket): its id, name, number of items, cover image, date and folder.
     */
    public static class AlbumInfo implements Parcelable {
        public static final Creator<AlbumInfo> CREATOR = ParcelableCompat.newCreator(new AlbumInfoCreator());

        public long id;
        public String name;
        public long count;
        public Uri thumbnail;
        public long dateAdded;
        public String path;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order is the one AlbumInfoCreator reads.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(name);
            dest.writeLong(count);
            dest.writeParcelable(thumbnail, flags);
            dest.writeLong(dateAdded);
            dest.writeString(path);
        }
    }
}
