/*
 * Parcelable.Creator behind YpFile.CREATOR. createFromParcel delegates to the YpFile(Parcel)
 * constructor, which reads fields in writeToParcel order, and newArray allocates a null-filled
 * array of the requested size.
 */
package com.alibaba.yunpan.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class YpFileCreator implements Parcelable.Creator<YpFile> {

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.os.Parcelable$Creator#createFromParcel(android
     * .os.Parcel)
     */
    @Override
    public YpFile createFromParcel(Parcel in) {
        return new YpFile(in);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.Parcelable$Creator#newArray(int)
     */
    @Override
    public YpFile[] newArray(int size) {
        return new YpFile[size];
    }
}
