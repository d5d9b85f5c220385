/*
 * Holds a folder listing as two YpFile arrays, files and dirs, filled by Gson through @Expose and
 * passed between Android components as a Parcelable. The parcel carries only these two arrays,
 * files before dirs, and the Parcel constructor reads them back in that same order with
 * YpFile.CREATOR.
 */
package com.alibaba.yunpan.bean.explorer;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.yunpan.bean.YpFile;
import com.alibaba.yunpan.bean.common.ApiError;
import com.google.gson.annotations.Expose;

public class FolderInfo extends ApiError implements Parcelable {
	private static final long serialVersionUID = 1L;
	@Expose
	public YpFile[] files;
	@Expose
	public YpFile[] dirs;

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * 从 Parcelable 转型，注意顺序
	 * 
	 * @param in
	 *            Parcelable
	 */
	public FolderInfo(Parcel in) {
		files = in.createTypedArray(YpFile.CREATOR);
		dirs = in.createTypedArray(YpFile.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeTypedArray(files, flags);
		out.writeTypedArray(dirs, flags);
	}

	public static final Parcelable.Creator<FolderInfo> CREATOR = new Parcelable.Creator<FolderInfo>() {
		public FolderInfo createFromParcel(Parcel in) {
			return new FolderInfo(in);
		}

		public FolderInfo[] newArray(int size) {
			return new FolderInfo[size];
		}
	};

}
