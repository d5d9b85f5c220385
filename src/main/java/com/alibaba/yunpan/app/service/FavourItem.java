/*
 * Mutable record of one favourite download: the remote file, the local target folder, the task
 * name and id, and the live state and byte count.
 */
package com.alibaba.yunpan.app.service;

import com.alibaba.yunpan.bean.YpFile;
import com.alibaba.yunpan.enums.TaskStatus;

/**
 * 收藏请求项
 * 
 */
public class FavourItem {
	public TaskStatus state;
	public long transferred;

	public String name;
	public long id;
	public YpFile file;
	public java.io.File localFile;
}
