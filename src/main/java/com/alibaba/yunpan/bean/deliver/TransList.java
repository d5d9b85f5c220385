/*
 * Models a list reply whose data holds TransListDetail records, each with sender, package, counts,
 * size and times, plus one nested SimpleFile describing a file or folder. Gson fills these classes
 * from JSON, with @SerializedName mapping the keys "id", "isFolder" and "gmtModified" onto fields
 * whose Java names differ. Gson leaves any key missing from the JSON at its Java default: 0,
 * false, or null for strings, the nested file and the list.
 */
package com.alibaba.yunpan.bean.deliver;

import com.alibaba.yunpan.bean.NewAPIWrapper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TransList extends NewAPIWrapper {
	/**
	 * One file or folder entry nested inside a TransListDetail; its fields mirror the JSON keys
	 * except isDir and modifiedTime.
	 */
	public static class SimpleFile {
		@Expose
		private long spaceId;
		@Expose
		private long parentId;
		@Expose
		private long id;
		@Expose
		private String name;
		@Expose
		private String extension;
		/**
		 * The JSON key is "isFolder", so a payload that sends "isDir" leaves this false; the
		 * accessors are isDir() and setDir().
		 */
		@Expose
		@SerializedName("isFolder")
		private boolean isDir;
		@Expose
		private String fullName;
		@Expose
		private long size;
		@Expose
		@SerializedName("md5")
		private String md5;
		/**
		 * Read from the "gmtModified" key as a raw long; no unit or date conversion is applied
		 * here.
		 */
		@Expose
		@SerializedName("gmtModified")
		private long modifiedTime;
		@Expose
		private long version;
		@Expose
		private int status;
		@Expose
		private String contentType;

		public String getContentType() {
			return contentType;
		}

		public String getExtension() {
			return extension;
		}

		public String getFullName() {
			return fullName;
		}

		public long getId() {
			return id;
		}

		public String getMd5() {
			return md5;
		}

		public long getModifiedTime() {
			return modifiedTime;
		}

		public String getName() {
			return name;
		}

		public long getParentId() {
			return parentId;
		}

		public long getSize() {
			return size;
		}

		public long getSpaceId() {
			return spaceId;
		}

		public int getStatus() {
			return status;
		}

		public long getVersion() {
			return version;
		}

		public boolean isDir() {
			return isDir;
		}

		public void setContentType(String contentType) {
			this.contentType = contentType;
		}

		public void setDir(boolean isDir) {
			this.isDir = isDir;
		}

		public void setExtension(String extension) {
			this.extension = extension;
		}

		public void setFullName(String fullName) {
			this.fullName = fullName;
		}

		public void setId(long id) {
			this.id = id;
		}

		public void setMd5(String md5) {
			this.md5 = md5;
		}

		public void setModifiedTime(long modifiedTime) {
			this.modifiedTime = modifiedTime;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setParentId(long parentId) {
			this.parentId = parentId;
		}

		public void setSize(long size) {
			this.size = size;
		}

		public void setSpaceId(long spaceId) {
			this.spaceId = spaceId;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public void setVersion(long version) {
			this.version = version;
		}

		/**
		 * Prints every field, including nulls as "null", and is the text embedded by
		 * TransListDetail.toString for the nested file.
		 */
		@Override
		public String toString() {
			return "SimpleFile [spaceId=" + spaceId + ", parentId=" + parentId
					+ ", id=" + id + ", name=" + name + ", extension="
					+ extension + ", isDir=" + isDir + ", fullName=" + fullName
					+ ", size=" + size + ", md5=" + md5 + ", modifiedTime="
					+ modifiedTime + ", version=" + version + ", status="
					+ status + ", contentType=" + contentType + "]";
		}
	}

	/**
	 * One record of the list, carrying the sender, the package, its item count and total size, the
	 * send and modify times, and a single nested file.
	 */
	public static class TransListDetail {
		/**
		 * Filled from the JSON key "id", not "transId", so getTransId() returns that id.
		 */
		@Expose
		@SerializedName("id")
		private long transId;
		@Expose
		private long senderId;
		@Expose
		private String senderName;
		@Expose
		private long packageId;
		@Expose
		private int itemCount;
		@Expose
		private long totalSize;
		@Expose
		private long sendTime;
		@Expose
		@SerializedName("gmtModified")
		private long modifiedTime;
		/**
		 * A single file object, not a list; it stays null when the record has no such key, so
		 * callers must check before calling its getters.
		 */
		@Expose
		private SimpleFile simpleFile;

		public int getItemCount() {
			return itemCount;
		}

		public long getModifiedTime() {
			return modifiedTime;
		}

		public long getPackageId() {
			return packageId;
		}

		public long getSendTime() {
			return sendTime;
		}

		public long getSenderId() {
			return senderId;
		}

		public String getSenderName() {
			return senderName;
		}

		public SimpleFile getSimpleFile() {
			return simpleFile;
		}

		public long getTotalSize() {
			return totalSize;
		}

		public long getTransId() {
			return transId;
		}

		public void setItemCount(int itemCount) {
			this.itemCount = itemCount;
		}

		public void setModifiedTime(long modifiedTime) {
			this.modifiedTime = modifiedTime;
		}

		public void setPackageId(long packageId) {
			this.packageId = packageId;
		}

		public void setSendTime(long sendTime) {
			this.sendTime = sendTime;
		}

		public void setSenderId(long senderId) {
			this.senderId = senderId;
		}

		public void setSenderName(String senderName) {
			this.senderName = senderName;
		}

		public void setSimpleFile(SimpleFile simpleFile) {
			this.simpleFile = simpleFile;
		}

		public void setTotalSize(long totalSize) {
			this.totalSize = totalSize;
		}

		public void setTransId(long transId) {
			this.transId = transId;
		}

		/**
		 * Appends simpleFile through its own toString, giving "simpleFile=null" when no file was
		 * sent.
		 */
		@Override
		public String toString() {
			return "TransListDetail [transId=" + transId + ", senderId="
					+ senderId + ", senderName=" + senderName + ", packageId="
					+ packageId + ", itemCount=" + itemCount + ", totalSize="
					+ totalSize + ", sendTime=" + sendTime + ", modifiedTime="
					+ modifiedTime + ", simpleFile=" + simpleFile + "]";
		}
	}

	/**
	 * Stays null when the reply has no data key; getData() hands back this same list object and
	 * setData() stores the list it is given.
	 */
	@Expose
	private List<TransListDetail> data;

	public List<TransListDetail> getData() {
		return data;
	}

	public void setData(List<TransListDetail> data) {
		this.data = data;
	}
}
