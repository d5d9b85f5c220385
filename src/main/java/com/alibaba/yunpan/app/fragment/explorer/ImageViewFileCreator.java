/*
 * Parcelable creator callbacks for ImageViewFile. Each one is rebuilt through its Parcel
 * constructor with the class loader unused, and newArray allocates typed arrays.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

import com.alibaba.yunpan.app.fragment.explorer.ImageViewFragment.ImageViewFile;

final class ImageViewFileCreator implements ParcelableCompatCreatorCallbacks<ImageViewFile> {

    @Override
    public ImageViewFile createFromParcel(Parcel source, ClassLoader loader) {
        return new ImageViewFile(source);
    }

    @Override
    public ImageViewFile[] newArray(int size) {
        return new ImageViewFile[size];
    }
}
