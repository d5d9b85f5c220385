/*
 * Persists one file upload task in the ORMLite table UPLOADED_FILES, holding the local path, the
 * target space and folder, the server file ID and version, and progress as size against
 * uploadedSize. Its chunks are stored separately as UploadedFileChunk rows that share the same
 * taskId, which is also the indexed column for finding a task. The class carries no Gson
 * annotations, and equality and hashing add only taskId to the inherited checks.
 */
package com.alibaba.yunpan.database.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 上传文件任务在本地数据库中的记录<br>
 * 文件对应的分片信息参考UploadedFileChunk定义<br>
 * 
 */
@DatabaseTable(tableName = UploadedFile.TABLE_NAME)
public class UploadedFile extends AbstractEntity {
    /** 表名 */
    public static final String TABLE_NAME = "UPLOADED_FILES";

    /** 上传文件任务ID */
    public static final String FIELD_TASK_ID = "TASK_ID";

    /** 文件所属空间ID */
    public static final String FIELD_SPACE_ID = "SPACE_ID";

    /** 文件所属目录ID */
    public static final String FIELD_FOLDER_ID = "FOLDER_ID";

    /** 服务器端文件ID */
    public static final String FIELD_FILE_ID = "FILE_ID";

    /** 服务器端文件版本 */
    public static final String FIELD_VERSION = "VERSION";

    /** 文件名 */
    public static final String FIELD_NAME = "NAME";

    /** 文件本地路径地址 */
    public static final String FIELD_LOCAL_PATH = "LOCAL_PATH";

    /** 文件大小 */
    public static final String FIELD_SIZE = "SIZE";

    /** 文件已上传的大小 */
    public static final String FIELD_UPLOADED_SIZE = "UPLOADED_SIZE";

    /** 创建时间 */
    public static final String FIELD_CREATE_TIME = "CREATE_TIME";

    /** 结束时间 */
    public static final String FIELD_FINISH_TIME = "FINISH_TIME";

    /** 上传状态 */
    public static final String FIELD_STATUS = "STATUS";

    /** MD5 */
    public static final String FIELD_MD5 = "MD5";

    /** 上传文件任务ID，每个任务一个ID */
    @DatabaseField(columnName = FIELD_TASK_ID, canBeNull = false, index = true)
    private String taskId;

    /** 文件所属空间ID */
    @DatabaseField(columnName = FIELD_SPACE_ID, canBeNull = false)
    private long spaceId;

    /** 文件所属目录ID */
    @DatabaseField(columnName = FIELD_FOLDER_ID)
    private Long folderId;

    /** 服务器端文件ID */
    @DatabaseField(columnName = FIELD_FILE_ID)
    private Long fileId;

    /** 服务器端文件版本 */
    @DatabaseField(columnName = FIELD_VERSION)
    private Long version;

    /** 文件名 */
    @DatabaseField(columnName = FIELD_NAME, canBeNull = false)
    private String name;

    /** 文件本地路径地址 */
    @DatabaseField(columnName = FIELD_LOCAL_PATH, canBeNull = false)
    private String localPath;

    /** 文件大小 */
    @DatabaseField(columnName = FIELD_SIZE, canBeNull = false)
    private long size;

    /** 文件已上传的大小 */
    @DatabaseField(columnName = FIELD_UPLOADED_SIZE)
    private Long uploadedSize;

    /** 创建时间 */
    @DatabaseField(columnName = FIELD_CREATE_TIME)
    private Long createTime;

    /** 结束时间 */
    @DatabaseField(columnName = FIELD_FINISH_TIME)
    private Long finishTime;

    /** 上传状态 */
    @DatabaseField(columnName = FIELD_STATUS)
    private int status;

    /** MD5 */
    @DatabaseField(columnName = FIELD_MD5)
    private String md5;

    /**
     * No-argument constructor that ORMLite uses to instantiate rows read from the table; removing
     * it would break loading.
     */
    public UploadedFile() {
    }

    /**
     * Sets the inherited userId with the target space and folder; taskId, name and localPath still
     * need values before saving because their columns are not null, while size, a primitive, would
     * be saved as 0 if left unset.
     */
    public UploadedFile(final long userId, final long spaceId, final long folderId) {
        this.userId = userId;
        this.spaceId = spaceId;
        this.folderId = folderId;
    }

    /**
     * Two tasks match when the inherited check passes and their taskIds are equal, with two null
     * taskIds counting as equal; paths, sizes and status are ignored, so a task with updated
     * progress still equals its earlier copy.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final UploadedFile other = (UploadedFile) obj;
        if (taskId == null) {
            if (other.taskId != null) {
                return false;
            }
        } else if (!taskId.equals(other.taskId)) {
            return false;
        }
        return true;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public Long getFileId() {
        return fileId;
    }

    public Long getFinishTime() {
        return finishTime;
    }

    public Long getFolderId() {
        return folderId;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getMd5() {
        return md5;
    }

    public String getName() {
        return name;
    }

    /**
     * Primitive, so never null; getUploadedSize, by contrast, is a boxed Long and may be null.
     */
    public long getSize() {
        return size;
    }

    public long getSpaceId() {
        return spaceId;
    }

    /**
     * Status is a plain int; an unset status reads as 0.
     */
    public int getStatus() {
        return status;
    }

    /**
     * Identifies the task and links it to its UploadedFileChunk rows, which carry the same value
     * in their TASK_ID column.
     */
    public String getTaskId() {
        return taskId;
    }

    public Long getUploadedSize() {
        return uploadedSize;
    }

    public Long getVersion() {
        return version;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Hashes only taskId on top of the inherited hash, using 0 for null, which keeps it
        // consistent with equals.
        result = prime * result + (taskId == null ? 0 : taskId.hashCode());
        return result;
    }

    public void setCreateTime(final Long createTime) {
        this.createTime = createTime;
    }

    public void setFileId(final Long fileId) {
        this.fileId = fileId;
    }

    public void setFinishTime(final Long finishTime) {
        this.finishTime = finishTime;
    }

    /**
     * Boxed Long, so null can be stored here even though the three-argument constructor always
     * sets a value.
     */
    public void setFolderId(final Long folderId) {
        this.folderId = folderId;
    }

    public void setLocalPath(final String localPath) {
        this.localPath = localPath;
    }

    public void setMd5(final String md5) {
        this.md5 = md5;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setSize(final long size) {
        this.size = size;
    }

    public void setSpaceId(final long spaceId) {
        this.spaceId = spaceId;
    }

    public void setStatus(final int status) {
        this.status = status;
    }

    public void setTaskId(final String taskId) {
        this.taskId = taskId;
    }

    public void setUploadedSize(final Long uploadedSize) {
        this.uploadedSize = uploadedSize;
    }

    public void setVersion(final Long version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Log output labels the object UploadTask and prints status under the key state, so search
        // logs by those words.
        return "UploadTask [taskId=" + taskId + ", spaceId=" + spaceId + ", folderId=" + folderId
                + ", fileId=" + fileId + ", version=" + version + ", state=" + status + ", name="
                + name + ", localPath=" + localPath + ", size=" + size + ", uploadedSize="
                + uploadedSize + ", createTime=" + createTime + ", finishTime=" + finishTime
                + ", md5=" + md5 + ", _id=" + _id + ", userId=" + userId + "]";
    }

}
