/*
 * Maps a tribe record, with its member count, admin, space figures and times, to the ORMLite table
 * TRIBES and to Gson. Several fields take JSON keys that differ from their own names: groupUserId
 * fills tribeId, userNick fills tribeName, userType fills tribeType, statue fills status, and
 * gmtCreate and gmtModified fill createTime and modifiedTime, while the rest use their field
 * names. The class is a plain holder of getters and setters and defines no equals or hashCode of
 * its own.
 */
package com.alibaba.yunpan.database.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 部落类
 * 
 */
@DatabaseTable(tableName = Tribe.TABLE_NAME)
public class Tribe extends AbstractEntity {

    /** 表名 */
    public static final String TABLE_NAME = "TRIBES";

    /** 部落id */
    public static final String FIELD_TRIBE_ID = "TRIBE_ID";

    /** 部落名称 */
    public static final String FIELD_TRIBE_NAME = "TRIBE_NAME";

    /** 部落类型 */
    public static final String FIELD_TRIBE_TYPE = "TRIBE_TYPE";

    /** 部落状态 */
    public static final String FIELD_STATUS = "STATUS";

    /** 部落成员数量 */
    public static final String FIELD_MEMBERS = "MEMBERS";

    /** 部落管理员userId */
    public static final String FIELD_ADMIN_USER_ID = "ADMIN_USER_ID";

    /** 部落管理员昵称 */
    public static final String FIELD_ADMIN_NICK = "ADMIN_NICK";

    /** 部落剩余空间 */
    public static final String FIELD_FREE_SPACE = "FREE_SPACE";

    /** 部落总空间 */
    public static final String FIELD_CAPACITY = "CAPACITY";

    /** 贡献的部落空间大小 */
    public static final String FIELD_CONTRIBUTE_QUOTA = "CONTRIBUTE_QUOTA";

    /** 加入部落时间 */
    public static final String FIELD_JOIN_TIME = "JOIN_TIME";

    /** 部落创建时间 */
    public static final String FIELD_CREATE_TIME = "CREATE_TIME";

    /** 部落最后修改时间 */
    public static final String FIELD_MODIFIED_TIME = "MODIFIED_TIME";

    /** 部落id */
    @DatabaseField(columnName = FIELD_TRIBE_ID, canBeNull = false, index = true)
    @SerializedName("groupUserId")
    @Expose
    private long tribeId;

    /** 部落名称 */
    @DatabaseField(columnName = FIELD_TRIBE_NAME, canBeNull = false)
    @SerializedName("userNick")
    @Expose
    private String tribeName;

    /** 部落类型 */
    @DatabaseField(columnName = FIELD_TRIBE_TYPE)
    @SerializedName("userType")
    @Expose
    private int tribeType;

    /** 部落状态 */
    @DatabaseField(columnName = FIELD_STATUS)
    @SerializedName("statue")
    @Expose
    private int status;

    /** 部落成员数量 */
    @DatabaseField(columnName = FIELD_MEMBERS)
    @Expose
    private int members;

    /** 部落管理员userId */
    @DatabaseField(columnName = FIELD_ADMIN_USER_ID)
    @Expose
    private Long adminUserId;

    /** 部落管理员昵称 */
    @DatabaseField(columnName = FIELD_ADMIN_NICK)
    @SerializedName("adminNick")
    @Expose
    private String adminNick;

    /** 部落剩余空间 */
    @DatabaseField(columnName = FIELD_FREE_SPACE)
    @Expose
    private Long freeSpace;

    /** 部落总空间 */
    @DatabaseField(columnName = FIELD_CAPACITY)
    @Expose
    private Long capacity;

    /** 贡献的部落空间大小 */
    @DatabaseField(columnName = FIELD_CONTRIBUTE_QUOTA)
    @Expose
    private Long contributeQuota;

    /** 加入部落时间 */
    @DatabaseField(columnName = FIELD_JOIN_TIME)
    @Expose
    private Long joinTime;

    /** 部落创建时间 */
    @DatabaseField(columnName = FIELD_CREATE_TIME)
    @SerializedName("gmtCreate")
    @Expose
    private Long createTime;

    /** 部落最后修改时间 */
    @DatabaseField(columnName = FIELD_MODIFIED_TIME)
    @SerializedName("gmtModified")
    @Expose
    private Long modifiedTime;

    /**
     * Read from the JSON key adminNick; may be null since the column allows it.
     */
    public String getAdminNick() {
        return adminNick;
    }

    /**
     * Boxed Long with no SerializedName, so Gson fills it from the key adminUserId and leaves it
     * null when that key is missing.
     */
    public Long getAdminUserId() {
        return adminUserId;
    }

    /**
     * capacity and freeSpace are stored in separate columns and neither is derived from the other
     * in this class.
     */
    public Long getCapacity() {
        return capacity;
    }

    public Long getContributeQuota() {
        return contributeQuota;
    }

    /**
     * Filled from gmtCreate; boxed, so null when the server omitted it.
     */
    public Long getCreateTime() {
        return createTime;
    }

    public Long getFreeSpace() {
        return freeSpace;
    }

    public Long getJoinTime() {
        return joinTime;
    }

    /**
     * Primitive int, so an absent value reads as 0 and cannot be told apart from a tribe with no
     * members.
     */
    public int getMembers() {
        return members;
    }

    public Long getModifiedTime() {
        return modifiedTime;
    }

    /**
     * Filled from the JSON key statue; primitive, so a missing key leaves 0.
     */
    public int getStatus() {
        return status;
    }

    /**
     * Filled from groupUserId; the column is indexed for queries and declared not null.
     */
    public long getTribeId() {
        return tribeId;
    }

    /**
     * Filled from userNick; the column is declared not null, so set a name before saving.
     */
    public String getTribeName() {
        return tribeName;
    }

    public int getTribeType() {
        return tribeType;
    }

    public void setAdminNick(final String adminNick) {
        this.adminNick = adminNick;
    }

    public void setAdminUserId(final Long adminUserId) {
        this.adminUserId = adminUserId;
    }

    public void setCapacity(final Long capacity) {
        this.capacity = capacity;
    }

    public void setContributeQuota(final Long contributeQuota) {
        this.contributeQuota = contributeQuota;
    }

    public void setCreateTime(final Long createTime) {
        this.createTime = createTime;
    }

    /**
     * Boxed Long; passing null clears the stored value.
     */
    public void setFreeSpace(final Long freeSpace) {
        this.freeSpace = freeSpace;
    }

    /**
     * No SerializedName, so Gson reads this from the key joinTime.
     */
    public void setJoinTime(final Long joinTime) {
        this.joinTime = joinTime;
    }

    public void setMembers(final int members) {
        this.members = members;
    }

    public void setModifiedTime(final Long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setStatus(final int status) {
        this.status = status;
    }

    public void setTribeId(final long tribeId) {
        this.tribeId = tribeId;
    }

    public void setTribeName(final String tribeName) {
        this.tribeName = tribeName;
    }

    public void setTribeType(final int tribeType) {
        this.tribeType = tribeType;
    }

    @Override
    public String toString() {
        // Lists every tribe field but, unlike the other entities here, omits the inherited _id and
        // userId.
        return "Tribe [tribeId=" + tribeId + ", tribeName=" + tribeName + ", tribeType="
                + tribeType + ", status=" + status + ", members=" + members + ", adminUserId="
                + adminUserId + ", freeSpace=" + freeSpace + ", capacity=" + capacity
                + ", adminNick=" + adminNick + ", contributeQuota=" + contributeQuota
                + ", joinTime=" + joinTime + ", createTime=" + createTime + ", modifiedTime="
                + modifiedTime + "]";
    }

}
