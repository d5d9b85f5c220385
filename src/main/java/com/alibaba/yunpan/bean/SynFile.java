/*
 * Describes one file change exchanged during sync: identity, folder, name, md5, size, versions, an
 * operation code from the REDIR to PDELETE constants (1 to 6), a platform id and the list of
 * uploaded chunks. Fields marked @Expose are the ones a Gson set up to honour that annotation will
 * serialize. pids, resultCode and suc carry no @Expose, so they stay local status filled in by the
 * program. The chunk and parent-id lists are created lazily by the add methods, so both may be
 * null until something is added or set.
 */
package com.alibaba.yunpan.bean;

import com.alibaba.yunpan.database.entity.UploadedFileChunk;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SynFile implements Serializable {
	// 重定向
	public static final int REDIR = 1;
	// 重命名
	public static final int RENAME = 2;
	// 重组
	public static final int RECOMBINE = 3;
	// 删除
	public static final int DELETE = 4;
	// 恢复
	public static final int RECOVER = 5;
	// 永久删除
	public static final int PDELETE = 6;
	private static final long serialVersionUID = -2328431739060769966L;
	@Expose
	private Long changedBy;
	// 文件块信息
	@Expose
	private List<UploadedFileChunk> chunks;
	// 文件夹ID
	@Expose
	private Long dirId;
	@Expose
	private Boolean direct;
	@Expose
	private String extension;
	@Expose
	private String fileName;
	@Expose
	private String fullName;
	@Expose
	private Long id;
	@Expose
	private String md5;
	@Expose
	private Date modifyTime;
	// 操作类型 1/重定向，2/重命名，3/重组，4/删除，5/恢复，6/永久删除
	@Expose
	private Integer operation;
	private List<Long> pids;
	@Expose
	private Integer platformInfo;
	// program msg
	private int resultCode;
	@Expose
	private Long size;
	/**
	 * Success flag set by the program rather than parsed, paired with resultCode.
	 */
	private boolean suc;
	@Expose
	private Long updateVersion;
	@Expose
	private Long version;

	/**
	 * Creates a LinkedList on first use, so a SynFile parsed without chunks can still take them;
	 * chunks are appended in call order, which poll reads from the front.
	 */
	public void addChunk(UploadedFileChunk chunk) {
		if (chunks == null) {
			chunks = new LinkedList<UploadedFileChunk>();
		}
		chunks.add(chunk);
	}

	/**
	 * Lazily creates the list the same way as addChunk; duplicates are kept.
	 */
	public void addPid(Long pid) {
		if (pids == null) {
			pids = new LinkedList<Long>();
		}
		pids.add(pid);
	}

	public Long getChangedBy() {
		return changedBy;
	}

	/**
	 * Returns the live list, or null if no chunk was ever added or set.
	 */
	public List<UploadedFileChunk> getChunks() {
		return chunks;
	}

	public Long getDirId() {
		return dirId;
	}

	public Boolean getDirect() {
		return direct;
	}

	public String getExtension() {
		return extension;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFullName() {
		return fullName;
	}

	public Long getId() {
		return id;
	}

	public String getMd5() {
		return md5;
	}

	public Date getModifyTime() {
		return modifyTime;
	}

	public Integer getOperation() {
		return operation;
	}

	public Integer getPlatformInfo() {
		return platformInfo;
	}

	public int getResultCode() {
		return resultCode;
	}

	public Long getSize() {
		return size;
	}

	public Long getUpdateVersion() {
		return updateVersion;
	}

	public Long getVersion() {
		return version;
	}

	public boolean isSuc() {
		return suc;
	}

	// 返回第一个文件块（不移除）
	public UploadedFileChunk poll() {
		// Repeated calls return the same chunk until the list changes elsewhere; a null list and
		// an empty list both give null.
		if (chunks != null) {
			Iterator<UploadedFileChunk> iterator = chunks.iterator();
			if (iterator.hasNext()) {
				return iterator.next();
			}
		}
		return null;
	}

	public void setChangedBy(Long changedBy) {
		this.changedBy = changedBy;
	}

	public void setChunks(List<UploadedFileChunk> chunks) {
		this.chunks = chunks;
	}

	public void setDirId(Long dirId) {
		this.dirId = dirId;
	}

	public void setDirect(Boolean direct) {
		this.direct = direct;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}

	public void setOperation(Integer operation) {
		this.operation = operation;
	}

	public void setPlatformInfo(Integer platformInfo) {
		this.platformInfo = platformInfo;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public void setSize(Long size) {
		this.size = size;
	}

	public void setSuc(boolean suc) {
		this.suc = suc;
	}

	public void setUpdateVersion(Long updateVersion) {
		this.updateVersion = updateVersion;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

	@Override
	public String toString() {
		return "SynFile [id=" + id + ", dirId=" + dirId + ", md5=" + md5
				+ ", fileName=" + fileName + ", extension=" + extension
				+ ", size=" + size + ", modifyTime=" + modifyTime
				+ ", operation=" + operation + ", direct=" + direct
				+ ", version=" + version + ", updateVersion=" + updateVersion
				+ ", chunks=" + chunks + ", platformInfo=" + platformInfo
				+ ", changedBy=" + changedBy + ", fullName=" + fullName
				+ ", suc=" + suc + ", resultCode=" + resultCode + ", pids="
				+ pids + "]";
	}

}
