/*
 * Carries the directory id, name, extension, md5 and size of a file to create, each marked @Expose
 * so Gson can map it to JSON.
 */
package com.alibaba.yunpan.bean.explorer;

import com.google.gson.annotations.Expose;

public class CreateEmptyFileJsonObj {
	@Expose
	public long dirId;
	@Expose
	public String fileName;
	@Expose
	public String extension;
	@Expose
	public String md5;
	@Expose
	public long size;

	@Override
	public String toString() {
		return "CreateEmptyFileJsonObj [dirId=" + dirId + ", extension="
				+ extension + ", fileName=" + fileName + ", md5=" + md5
				+ ", size=" + size + "]";
	}

}
