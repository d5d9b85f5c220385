/*
 * Persists one chunk of an upload task in the ORMLite table UPLOADED_FILE_CHUNKS, linked to its
 * UploadedFile by taskId, and maps the chunk to JSON through Gson, where the keys id and checkSum
 * fill chunkId and checksum. Order among a task's chunks is kept by index plus the pre and next
 * chunk IDs. needUpload, operation, generPre and generNext are exposed to JSON but have no column,
 * while finish and taskId are stored but not exposed. Equality and hashing use checksum, chunkId,
 * md5 and taskId on top of the inherited checks.
 */
package com.alibaba.yunpan.database.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 上传文件分片在本地数据库中的记录<br>
 * 分片所属的上传文件任务信息，参考UploadedFile定义<br>
 * 
 */
@DatabaseTable(tableName = UploadedFileChunk.TABLE_NAME)
public class UploadedFileChunk extends AbstractEntity {
    /** 表名 */
    public static final String TABLE_NAME = "UPLOADED_FILE_CHUNKS";

    /** 分片所属的上传文件任务ID */
    public static final String FIELD_TASK_ID = "TASK_ID";

    /** 分片ID */
    public static final String FIELD_CHUNK_ID = "CHUNK_ID";

    /** 分片大小 */
    public static final String FIELD_SIZE = "SIZE";

    /** MD5 */
    public static final String FIELD_MD5 = "MD5";

    /** 校验和 */
    public static final String FIELD_CHECKSUM = "CHECKSUM";

    /** 序号 */
    public static final String FIELD_INDEX = "INDEX";

    /** 下一个分片ID */
    public static final String FIELD_NEXT = "NEXT";

    /** 上一个分片ID */
    public static final String FIELD_PRE = "PRE";

    /** 分片key */
    public static final String FIELD_KEY = "KEY";

    /** 是否完成 */
    public static final String FIELD_FINISH = "FINISH";

    /** 分片创建 */
    public static final Integer OPT_CREATE = 1;

    /** 分片删除 */
    public static final Integer OPT_DELETE = 2;

    /** 分片移动 */
    public static final Integer OPT_MOVE = 3;

    /** 分片所属的上传文件任务ID */
    @DatabaseField(columnName = FIELD_TASK_ID, canBeNull = false, index = true)
    private String taskId;

    /** 分片ID */
    @DatabaseField(columnName = FIELD_CHUNK_ID)
    @SerializedName("id")
    @Expose
    private Long chunkId;

    /** 分片大小 */
    @DatabaseField(columnName = FIELD_SIZE, canBeNull = false)
    @Expose
    private long size;

    /** MD5 */
    @DatabaseField(columnName = FIELD_MD5)
    @Expose
    private String md5;

    /** 校验和 */
    @DatabaseField(columnName = FIELD_CHECKSUM)
    @SerializedName("checkSum")
    @Expose
    private String checksum;

    /** 序号 */
    @DatabaseField(columnName = FIELD_INDEX)
    @Expose
    private Long index;

    /** 下一个分片ID */
    @DatabaseField(columnName = FIELD_NEXT)
    @Expose
    private Long next;

    /** 上一个分片ID */
    @DatabaseField(columnName = FIELD_PRE)
    @Expose
    private Long pre;

    /** 分片key */
    @DatabaseField(columnName = FIELD_KEY)
    @Expose
    private String key;

    /** 是否完成 */
    @DatabaseField(columnName = FIELD_FINISH)
    private boolean finish;

    /**
     * JSON-only: without a DatabaseField it is not written to the table, so a chunk read back from
     * the database has needUpload null.
     */
    @Expose
    private Boolean needUpload;

    /**
     * An Integer, the same type as the OPT_CREATE (1), OPT_DELETE (2) and OPT_MOVE (3) constants;
     * like needUpload it has no column, so a reloaded row has operation null.
     */
    @Expose
    private Integer operation;

    /**
     * Like needUpload, exposed to JSON only and null after loading from the table; the same holds
     * for generNext below.
     */
    @Expose
    private Boolean generPre;

    @Expose
    private Boolean generNext;

    /**
     * No-argument constructor ORMLite needs to build chunk objects from stored rows.
     */
    public UploadedFileChunk() {
    }

    /**
     * Sets the inherited userId, the owning task and the chunk ID, boxed to a Long; size stays 0
     * until setSize is called.
     */
    public UploadedFileChunk(final long userId, final String taskId, final long chunkId) {
        this.userId = userId;
        this.taskId = taskId;
        this.chunkId = chunkId;
    }

    /**
     * Compares checksum, chunkId, md5 and taskId, each null-safely so two nulls match, after the
     * inherited check and the runtime class test; size, index, pre, next, key, finish and the
     * JSON-only flags are ignored.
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
        final UploadedFileChunk other = (UploadedFileChunk) obj;
        if (checksum == null) {
            if (other.checksum != null) {
                return false;
            }
        } else if (!checksum.equals(other.checksum)) {
            return false;
        }
        if (chunkId == null ? other.chunkId != null : !chunkId.equals(other.chunkId)) {
            return false;
        }
        if (md5 == null) {
            if (other.md5 != null) {
                return false;
            }
        } else if (!md5.equals(other.md5)) {
            return false;
        }
        if (taskId == null) {
            if (other.taskId != null) {
                return false;
            }
        } else if (!taskId.equals(other.taskId)) {
            return false;
        }
        return true;
    }

    public String getChecksum() {
        return checksum;
    }

    public Long getChunkId() {
        return chunkId;
    }

    public Boolean getGenerNext() {
        return generNext;
    }

    public Boolean getGenerPre() {
        return generPre;
    }

    public Long getIndex() {
        return index;
    }

    public String getKey() {
        return key;
    }

    public String getMd5() {
        return md5;
    }

    /**
     * Boxed Boolean that is null unless set or read from JSON, so test it against Boolean.TRUE
     * rather than unboxing it.
     */
    public Boolean getNeedUpload() {
        return needUpload;
    }

    public Long getNext() {
        return next;
    }

    public Integer getOperation() {
        return operation;
    }

    public Long getPre() {
        return pre;
    }

    public long getSize() {
        return size;
    }

    public String getTaskId() {
        return taskId;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + (checksum == null ? 0 : checksum.hashCode());
        // Hashes the same four fields as equals in a fixed order with 0 for nulls; changing the
        // set in one method without the other would break hash-based collections.
        result = prime * result + (chunkId == null ? 0 : chunkId.hashCode());
        result = prime * result + (md5 == null ? 0 : md5.hashCode());
        result = prime * result + (taskId == null ? 0 : taskId.hashCode());
        return result;
    }

    /**
     * Stored in the FINISH column but not exposed, so under a Gson that keeps only Expose fields
     * it survives a database round trip but not a JSON one.
     */
    public boolean isFinish() {
        return finish;
    }

    public void setChecksum(final String checksum) {
        this.checksum = checksum;
    }

    /**
     * Takes a primitive long, so this setter cannot clear chunkId to null even though the field
     * and getter are boxed.
     */
    public void setChunkId(final long chunkId) {
        this.chunkId = chunkId;
    }

    public void setFinish(final boolean finish) {
        this.finish = finish;
    }

    public void setGenerNext(final Boolean generNext) {
        this.generNext = generNext;
    }

    public void setGenerPre(final Boolean generPre) {
        this.generPre = generPre;
    }

    public void setIndex(final Long index) {
        this.index = index;
    }

    public void setKey(final String key) {
        this.key = key;
    }

    public void setMd5(final String md5) {
        this.md5 = md5;
    }

    public void setNeedUpload(final Boolean needUpload) {
        this.needUpload = needUpload;
    }

    public void setNext(final Long next) {
        this.next = next;
    }

    public void setOperation(final Integer operation) {
        this.operation = operation;
    }

    public void setPre(final Long pre) {
        this.pre = pre;
    }

    public void setSize(final long size) {
        this.size = size;
    }

    public void setTaskId(final String taskId) {
        this.taskId = taskId;
    }

    @Override
    public String toString() {
        // Prints every field, including the JSON-only flags and the inherited _id and userId.
        return "UploadedFileChunk [taskId=" + taskId + ", chunkId=" + chunkId + ", size=" + size
                + ", md5=" + md5 + ", checksum=" + checksum + ", index=" + index + ", next="
                + next + ", pre=" + pre + ", key=" + key + ", finish=" + finish + ", needUpload="
                + needUpload + ", operation=" + operation + ", generPre=" + generPre
                + ", generNext=" + generNext + ", _id=" + _id + ", userId=" + userId + "]";
    }

}
