/*
 * Turns server folder listings into lists ready for display and storage, and builds small lists or
 * JSON from files. prepareFolderFiles changes the given YpFile objects in place, putting every
 * directory before every file.
 */
package com.alibaba.yunpan.utils;

import com.alibaba.yunpan.bean.YpFile;
import com.alibaba.yunpan.bean.explorer.FolderInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class FileListUtils {

	/**
	 * JSON格式化文件ID列表
	 * 
	 * @param list 文件列表
	 * @return 文件列表JSON字符串
	 */
	public static String toFileIdsJson(List<YpFile> list){
		// A null list throws NullPointerException; ids 4 and 7 produce the JSON "[4,7]".
		List<Long> ids = new ArrayList<Long>();
		for (YpFile file : list){
			ids.add(file.getFileId());
		}
		return new Gson().toJson(ids);
	}
	
	public static ArrayList<YpFile> toSingletonList(YpFile file) {
		ArrayList<YpFile> list = new ArrayList<YpFile>();
		list.add(file);
		return list;
	}
	
	/**将目录类型的数据和文件数据合并成一列表
	 * 
	 * @param info 目录数据
	 * @param userId 当前用户ID
	 * @param spaceId 当前所空间ID
	 * @param fileId 当前所在目录文件ID
	 * @return 合并后的文件列表
	 */
	public static List<YpFile> prepareFolderFiles(FolderInfo info, long userId, long spaceId, Long fileId) {
		List<YpFile> files = new ArrayList<YpFile>();
		if (info != null) {
			if (info.dirs != null) {
				for (YpFile dir : info.dirs) {
					dir.setDir(true);
					dir.setUserId(userId);
					dir.setSpaceId(spaceId);
					// A null fileId keeps whatever folderId each entry already has.
					if (fileId != null) {
						dir.setFolderId(fileId);
					}
					files.add(dir);
				}
			}
			if (info.files != null) {
				for (YpFile yf : info.files) {
					yf.setUserId(userId);
					yf.setSpaceId(spaceId);
					if (fileId != null) {
						yf.setFolderId(fileId);
					}
					// Copies the JSON file name into name so the stored name column is filled.
					yf.setName(yf.getFileName());
					files.add(yf);
				}
			}
		}
		return files;
	}
}
