/*
 * Carries the outcome of one version check. VersionChecker fills in the newest version, file list
 * and error code from the server reply, clears checkHasError once the version header is found, and
 * then sets needUpdate by comparing versions. The field defaults describe a check that has failed.
 */
package com.alibaba.yunpan.utils;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 版本检测结果实体
 * 
 */
public class CheckVersionResult implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 最新版本的版本号 如 3.1.0 */
	public String newestVersion;

	/** 版本更新文件数组;文件数组可能缺省 */
	public CheckVersionFD[] files;

	/**
	 * 是否需要更新
	 * <p>
	 * checkHasError=false时该属性才有意义
	 */
	public boolean needUpdate = false;

	/** 检测版本是否出错了 */
	public boolean checkHasError = true;

	/** 版本检测出错的错误码 */
	public int checkErrorCode = -1;

	@Override
	public String toString() {
		return "CheckVersionResult [needUpdate=" + needUpdate
				+ ", newestVesion=" + newestVersion + ", checkHasError="
				+ checkHasError + ", checkErrorCode=" + checkErrorCode
				+ ", files=" + Arrays.toString(files) + "]";
	}

}
