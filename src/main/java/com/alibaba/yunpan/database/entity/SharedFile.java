/*
 * A SHARED_FILES row that is also filled from JSON through Gson. Several JSON keys differ from the
 * field names: "id", "isFolder" and "gmtModified". The folder flag is kept as a raw int, and
 * isDir() reads it as a boolean. Equality is not overridden here, so it is whatever the base class
 * defines.
 */
package com.alibaba.yunpan.database.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Unlike the other entities, this table name is a literal with no TABLE_NAME constant, so code
 * elsewhere cannot refer to it through this class.
 */
@DatabaseTable(tableName = "SHARED_FILES")
public class SharedFile extends AbstractEntity {

    /**
     * FILE_ID is the only column here that is declared not-null and indexed.
     */
    public static final String FIELD_FILE_ID = "FILE_ID";
    public static final String FIELD_NAME = "NAME";
    public static final String FIELD_IS_DIR = "IS_DIR";
    public static final String FIELD_DOWNLOAD_COUNT = "DOWNLOAD_COUNT";
    public static final String FIELD_SHARE_PWD = "SHARE_PWD";
    public static final String FIELD_SITE_URL = "SITE_URL";
    public static final String FIELD_MODIFY_TIME = "MODIFY_TIME";

    /**
     * 文件 ID
     */
    @DatabaseField(canBeNull = false, index = true, columnName = FIELD_FILE_ID)
    @Expose
    @SerializedName("id")
    private long fileId;

    /**
     * 名称
     */
    @DatabaseField(columnName = FIELD_NAME)
    @Expose
    private String name;

    /**
     * 是否为文件夹
     */
    @DatabaseField(columnName = FIELD_IS_DIR, defaultValue = "0")
    @Expose
    @SerializedName("isFolder")
    private int isDir;

    /**
     * 下载次数
     */
    @DatabaseField(columnName = FIELD_DOWNLOAD_COUNT, defaultValue = "0")
    @Expose
    private int downloadCount;

    /**
     * 分享密码
     */
    @DatabaseField(columnName = FIELD_SHARE_PWD)
    @Expose
    private String sharePassword;

    /**
     * 分享url
     */
    @DatabaseField(columnName = FIELD_SITE_URL)
    @Expose
    private String siteUrl;

    /**
     * 修改时间
     */
    @DatabaseField(columnName = FIELD_MODIFY_TIME)
    @Expose
    @SerializedName("gmtModified")
    private long modifyTime;

    public int getDownloadCount() {
        return downloadCount;
    }

    public long getFileId() {
        return fileId;
    }

    /**
     * This returns the stored int as is, while isDir() reduces it to a boolean. Callers that need
     * the exact stored value use this getter.
     */
    public int getIsDir() {
        return isDir;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public String getName() {
        return name;
    }

    public String getSharePassword() {
        return sharePassword;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    /**
     * Only exactly 1 counts as a folder. 0, 2 or any other value gives false, and a row inserted
     * without the column gets 0 from its SQL default.
     */
    public boolean isDir() {
        return isDir == 1;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public void setIsDir(int isDir) {
        this.isDir = isDir;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSharePassword(String sharePassword) {
        this.sharePassword = sharePassword;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    /**
     * Unlike the other entities, this output also includes the base class _id, userId and
     * errorCode.
     */
    @Override
    public String toString() {
        return "SharedFile [fileId=" + fileId + ", name=" + name + ", isDir =" + isDir + ", downloadCount="
                + downloadCount + ", sharePassword=" + sharePassword + ", siteUrl=" + siteUrl + ", modifyTime="
                + modifyTime + ", _id=" + _id + ", userId=" + userId + ", errorCode=" + errorCode + "]";
    }
}
