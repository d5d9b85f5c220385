/*
 * A single ORMLite row in DELIVER_DETAIL that stores one delivery together with one file's
 * metadata. The delivery data covers sender, package, item count, total size, send and modified
 * times, transfer id and a simple-file flag; each file value sits in its own F_ column. Every
 * accessor only reads or writes one field, so nothing here checks values or keeps them in step
 * with each other. equals and hashCode both cover all 22 fields declared here and also call the
 * base class versions, so the two methods agree. toString prints those 22 fields but none of the
 * base class fields.
 */
package com.alibaba.yunpan.database.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = DeliverDetail.TABLE_NAME)
public class DeliverDetail extends AbstractEntity {

    public static final String TABLE_NAME = "DELIVER_DETAIL";

    /**
     * SENDER_ID is declared canBeNull=false and index=true, so ORMLite puts an index on it when it
     * creates the table. The field is a primitive long, so a row whose sender was never set is
     * stored as 0, not null.
     */
    public static final String FIELD_SENDER_ID = "SENDER_ID";
    public static final String FIELD_SENDER_NAME = "SENDER_NAME";
    public static final String FIELD_PACKAGE_ID = "PACKAGE_ID";
    public static final String FIELD_TOTAL_SIZE = "TOTAL_SIZE";
    public static final String FIELD_ITEM_CONUT = "ITEM_CONUT";
    public static final String FIELD_SEND_TIME = "SEND_TIME";
    public static final String FIELD_MODIFIED_TIME = "MODIFIED_TIME";
    /**
     * TRANS_ID has the same not-null and indexed settings as SENDER_ID. Lookups that filter on
     * either column can use an index; filters on the other columns cannot.
     */
    public static final String FIELD_TRANS_ID = "TRANS_ID";
    /**
     * This column and F_IS_DIR declare defaultValue "0". That default only applies at the SQL
     * level when a row is inserted without the column. Java booleans already start as false.
     */
    public static final String FIELD_HAS_SIMPLE_FILE = "HAS_SIMPLE_FILE";
    /**
     * The F_ constants map to the file fields, for example F_ID to fileId and F_MD5 to fileMD5.
     * The mapping comes from the columnName in each annotation, not from how the field is named.
     */
    public static final String FIELD_F_ID = "F_ID";
    public static final String FIELD_F_PARENT_ID = "F_PARENT_ID";
    public static final String FIELD_F_SPACE_ID = "F_SPACE_ID";
    public static final String FIELD_F_NAME = "F_NAME";
    public static final String FIELD_F_MODIFIED_TIME = "F_MODIFIED_TIME";
    public static final String FIELD_F_EXTENSION = "F_EXTENSION";
    public static final String FIELD_F_FULLNAME = "F_FULLNAME";
    public static final String FIELD_F_IS_DIR = "F_IS_DIR";
    public static final String FIELD_F_SIZE = "F_SIZE";
    public static final String FIELD_F_MD5 = "F_MD5";
    public static final String FIELD_F_VERSION = "F_VERSION";
    public static final String FIELD_F_STATUS = "F_STATUS";
    public static final String FIELD_F_CONTENT_TYPE = "F_CONTENT_TYPE";

    /**
     * sender id
     */
    @DatabaseField(canBeNull = false, index = true, columnName = FIELD_SENDER_ID)
    private long senderId;

    /**
     * sender name
     */
    @DatabaseField(columnName = FIELD_SENDER_NAME)
    private String senderName;

    /**
     * 打包发送的标识
     */
    @DatabaseField(columnName = FIELD_PACKAGE_ID)
    private long packageId;

    /**
     * 文件总数
     */
    @DatabaseField(columnName = FIELD_ITEM_CONUT)
    private int itemCount;

    /**
     * 所有发送文件的总大小
     */
    @DatabaseField(columnName = FIELD_TOTAL_SIZE)
    private long totalSize;

    /**
     * 发送的时间
     */
    @DatabaseField(columnName = FIELD_SEND_TIME)
    private long sendTime;

    /**
     * 修改时间
     */
    @DatabaseField(columnName = FIELD_MODIFIED_TIME)
    private long modifiedTime;

    /**
     * 传输的id，发件箱id
     */
    @DatabaseField(canBeNull = false, index = true, columnName = FIELD_TRANS_ID)
    private long transId;

    /**
     * 是否包括简单的子文件
     */
    @DatabaseField(columnName = FIELD_HAS_SIMPLE_FILE, defaultValue = "0")
    private boolean hasSimpleFile;

    /**
     * 云盘空间ID
     */
    @DatabaseField(columnName = FIELD_F_SPACE_ID)
    private long fileSpaceId;

    /**
     * 父文件夹id
     */
    @DatabaseField(columnName = FIELD_F_PARENT_ID)
    private long fileParentId;

    /**
     * 文件ID
     */
    @DatabaseField(columnName = FIELD_F_ID)
    private long fileId;

    /**
     * 文件名称
     */
    @DatabaseField(columnName = FIELD_F_NAME)
    private String fileName;

    /**
     * 文件后缀名
     */
    @DatabaseField(columnName = FIELD_F_EXTENSION)
    private String fileExtension;

    /**
     * 是否是文件夹
     */
    @DatabaseField(columnName = FIELD_F_IS_DIR, defaultValue = "0")
    private boolean fileIsDir;

    /**
     * 携带文件夹前缀的名称
     */
    @DatabaseField(columnName = FIELD_F_FULLNAME)
    private String fileFullName;

    /**
     * 文件大小
     */
    @DatabaseField(columnName = FIELD_F_SIZE)
    private long fileSize;

    /**
     * 该文件的MD5
     */
    @DatabaseField(columnName = FIELD_F_MD5)
    private String fileMD5;

    /**
     * 文件最后修改时间
     */
    @DatabaseField(columnName = FIELD_F_MODIFIED_TIME)
    private long fileModifiedTime;

    /**
     * 文件版本
     */
    @DatabaseField(columnName = FIELD_F_VERSION)
    private long fileVersion;

    /**
     * 文件状态
     */
    @DatabaseField(columnName = FIELD_F_STATUS)
    private int fileStatus;

    /**
     * 内容类型
     */
    @DatabaseField(columnName = FIELD_F_CONTENT_TYPE)
    private String fileContentType;

    public String getFileContentType() {
        return fileContentType;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public String getFileFullName() {
        return fileFullName;
    }

    public long getFileId() {
        return fileId;
    }

    public String getFileMD5() {
        return fileMD5;
    }

    public long getFileModifiedTime() {
        return fileModifiedTime;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileParentId() {
        return fileParentId;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getFileSpaceId() {
        return fileSpaceId;
    }

    public int getFileStatus() {
        return fileStatus;
    }

    public long getFileVersion() {
        return fileVersion;
    }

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

    public long getTotalSize() {
        return totalSize;
    }

    public long getTransId() {
        return transId;
    }

    /**
     * The getter for hasSimpleFile and its setter setSimpleFile do not follow one bean naming
     * pattern. ORMLite reads and writes the fields directly by default, so these method names do
     * not affect what is persisted.
     */
    public boolean hasSimpleFile() {
        return hasSimpleFile;
    }

    public boolean isFileIsDir() {
        return fileIsDir;
    }

    public void setFileContentType(String fileContentType) {
        this.fileContentType = fileContentType;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public void setFileFullName(String fileFullName) {
        this.fileFullName = fileFullName;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public void setFileIsDir(boolean fileIsDir) {
        this.fileIsDir = fileIsDir;
    }

    public void setFileMD5(String fileMD5) {
        this.fileMD5 = fileMD5;
    }

    public void setFileModifiedTime(long fileModifiedTime) {
        this.fileModifiedTime = fileModifiedTime;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileParentId(long fileParentId) {
        this.fileParentId = fileParentId;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileSpaceId(long fileSpaceId) {
        this.fileSpaceId = fileSpaceId;
    }

    public void setFileStatus(int fileStatus) {
        this.fileStatus = fileStatus;
    }

    public void setFileVersion(long fileVersion) {
        this.fileVersion = fileVersion;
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

    public void setSimpleFile(boolean hasSimpleFile) {
        this.hasSimpleFile = hasSimpleFile;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setTransId(long transId) {
        this.transId = transId;
    }

    /**
     * Fields print in declaration order, with transId moved up right after senderId. Base class
     * fields such as the row id do not appear, so two rows can print identically.
     */
    @Override
    public String toString() {
        return "DeliverDetail [senderId=" + senderId + ", transId=" + transId + ", senderName=" + senderName
                + ", packageId=" + packageId + ", itemCount=" + itemCount + ", totalSize=" + totalSize + ", sendTime="
                + sendTime + ", modifiedTime=" + modifiedTime + ", hasSimpleFile=" + hasSimpleFile + ", fileSpaceId="
                + fileSpaceId + ", fileParentId=" + fileParentId + ", fileId=" + fileId + ", fileName=" + fileName
                + ", fileExtension=" + fileExtension + ", fileIsDir=" + fileIsDir + ", fileFullName=" + fileFullName
                + ", fileSize=" + fileSize + ", fileMD5=" + fileMD5 + ", fileModifiedTime=" + fileModifiedTime
                + ", fileVersion=" + fileVersion + ", fileStatus=" + fileStatus + ", fileContentType=" + fileContentType
                + "]";
    }

    /**
     * Any two instances with equal base class state and equal values in all 22 fields are equal.
     * Adding a field here means updating this method and hashCode together, or equal objects could
     * hash differently.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!super.equals(o)) {
            return false;
        } else if (getClass() != o.getClass()) {
            return false;
        } else {
            DeliverDetail other = (DeliverDetail) o;
            // Each String field is compared in a null-safe way. Two nulls count as equal; a null
            // against a non-null value returns false without calling equals on null.
            if (fileContentType == null) {
                if (other.fileContentType != null) {
                    return false;
                }
            } else if (!fileContentType.equals(other.fileContentType)) {
                return false;
            }
            if (fileExtension == null) {
                if (other.fileExtension != null) {
                    return false;
                }
            } else if (!fileExtension.equals(other.fileExtension)) {
                return false;
            }
            if (fileFullName == null) {
                if (other.fileFullName != null) {
                    return false;
                }
            } else if (!fileFullName.equals(other.fileFullName)) {
                return false;
            }
            // Primitive fields are compared with !=. The first field that differs ends the method
            // with false, so the order of checks only affects speed, not the result.
            if (fileId != other.fileId) {
                return false;
            } else if (fileIsDir != other.fileIsDir) {
                return false;
            }
            if (fileMD5 == null) {
                if (other.fileMD5 != null) {
                    return false;
                }
            } else if (!fileMD5.equals(other.fileMD5)) {
                return false;
            }
            if (fileModifiedTime != other.fileModifiedTime) {
                return false;
            }
            if (fileName == null) {
                if (other.fileName != null) {
                    return false;
                }
            } else if (!fileName.equals(other.fileName)) {
                return false;
            }
            if (fileParentId != other.fileParentId) {
                return false;
            } else if (fileSize != other.fileSize) {
                return false;
            } else if (fileSpaceId != other.fileSpaceId) {
                return false;
            } else if (fileStatus != other.fileStatus) {
                return false;
            } else if (fileVersion != other.fileVersion) {
                return false;
            } else if (hasSimpleFile != other.hasSimpleFile) {
                return false;
            } else if (itemCount != other.itemCount) {
                return false;
            } else if (modifiedTime != other.modifiedTime) {
                return false;
            } else if (packageId != other.packageId) {
                return false;
            } else if (sendTime != other.sendTime) {
                return false;
            } else if (senderId != other.senderId) {
                return false;
            }
            if (senderName == null) {
                if (other.senderName != null) {
                    return false;
                }
            } else if (!senderName.equals(other.senderName)) {
                return false;
            }
            if (totalSize != other.totalSize) {
                return false;
            } else if (transId != other.transId) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * The hash is built the usual way: start from the base hash and, for each field, multiply by
     * 31 and add that field's hash. Overflow wraps silently. Because every mutable field feeds in,
     * changing a field while the object sits in a HashSet or HashMap key makes it unfindable
     * there.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((fileContentType == null) ? 0 : fileContentType.hashCode());
        result = prime * result + ((fileExtension == null) ? 0 : fileExtension.hashCode());
        result = prime * result + ((fileFullName == null) ? 0 : fileFullName.hashCode());
        // Each long is folded to an int by XORing its high 32 bits into its low ones, the same
        // result as Long.hashCode. For example, fileId 4294967298 (2^32 + 2) folds to 1 ^ 2 = 3,
        // while a fileId under 2^31 contributes its own value.
        result = prime * result + (int) (fileId ^ (fileId >>> 32));
        // The booleans contribute 1231 for true and 1237 for false, the same values
        // Boolean.hashCode uses.
        result = prime * result + (fileIsDir ? 1231 : 1237);
        result = prime * result + ((fileMD5 == null) ? 0 : fileMD5.hashCode());
        result = prime * result + (int) (fileModifiedTime ^ (fileModifiedTime >>> 32));
        result = prime * result + ((fileName == null) ? 0 : fileName.hashCode());
        result = prime * result + (int) (fileParentId ^ (fileParentId >>> 32));
        result = prime * result + (int) (fileSize ^ (fileSize >>> 32));
        result = prime * result + (int) (fileSpaceId ^ (fileSpaceId >>> 32));
        // The int fields fileStatus and itemCount are added unchanged, since they already fit the
        // int hash.
        result = prime * result + fileStatus;
        result = prime * result + (int) (fileVersion ^ (fileVersion >>> 32));
        result = prime * result + (hasSimpleFile ? 1231 : 1237);
        result = prime * result + itemCount;
        result = prime * result + (int) (modifiedTime ^ (modifiedTime >>> 32));
        result = prime * result + (int) (packageId ^ (packageId >>> 32));
        result = prime * result + (int) (sendTime ^ (sendTime >>> 32));
        result = prime * result + (int) (senderId ^ (senderId >>> 32));
        result = prime * result + ((senderName == null) ? 0 : senderName.hashCode());
        result = prime * result + (int) (totalSize ^ (totalSize >>> 32));
        result = prime * result + (int) (transId ^ (transId >>> 32));
        return result;
    }
}
