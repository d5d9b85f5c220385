/*
 * Holds one update-file entry parsed from the version-check JSON: its id, description, MD5, size
 * in bytes and numeric version, plus a debug string of all five.
 */
package com.alibaba.yunpan.utils;

import java.io.Serializable;

public class CheckVersionFD implements Serializable{

	private static final long serialVersionUID = 1L;

	/** 版本文件的ID */
	public long id;

	/** 自定义的版本更新信息 */
	public String description;

	/** 最新版本文件的MD5校验值 */
	public String md5;

	/** 最新版本文件的大小,bytes为单位 */
	public long size;

	/** 最新版本文件的版本号 */
	public long version;

	@Override
	public String toString() {
		return "CheckVersionFD [id=" + id + ", description=" + description
				+ ", md5=" + md5 + ", size=" + size + ", version=" + version
				+ "]";
	}

}
