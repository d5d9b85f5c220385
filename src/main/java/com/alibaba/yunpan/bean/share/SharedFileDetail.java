package com.alibaba.yunpan.bean.share;

import com.google.gson.annotations.Expose;

/**
 * Gson bean for the details of one shared file. Missing JSON fields are left at 0 or null.
 */
public class SharedFileDetail {

    @Expose
    private long createTime; // 创建时间

    @Expose
    private int downloadCount; // 下载次数

    /**
     * fileType and shareType are raw int codes with no mapping in this class. A missing value
     * reads as 0.
     */
    @Expose
    private int fileType;

    /**
     * This flag is an int, not a boolean, so any test on it has to compare numbers. If the JSON
     * leaves it out, it defaults to 0.
     */
    @Expose
    private int hasPassword; // 是否有提取码

    @Expose
    private String name; // 分享文件名

    @Expose
    private int shareType;

    /**
     * The size is a long, so sizes above the int range still fit.
     */
    @Expose
    private long totalSize; // 文件大小

    @Expose
    private String url; // 分享链接

    @Expose
    private String userName;// 分享文件所有者

    /**
     * @return the createTime
     */
    public long getCreateTime() {
        return createTime;
    }

    /**
     * @return the downloadCount
     */
    public int getDownloadCount() {
        return downloadCount;
    }

    /**
     * @return the fileType
     */
    public int getFileType() {
        return fileType;
    }

    /**
     * @return the hasPassword
     */
    public int getHasPassword() {
        return hasPassword;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the shareType
     */
    public int getShareType() {
        return shareType;
    }

    /**
     * @return the totalSize
     */
    public long getTotalSize() {
        return totalSize;
    }

    /**
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @return the userName
     */
    public String getUserName() {
        return userName;
    }

    /**
     * @param createTime the createTime to set
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * @param downloadCount the downloadCount to set
     */
    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    /**
     * @param fileType the fileType to set
     */
    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    /**
     * @param hasPassword the hasPassword to set
     */
    public void setHasPassword(int hasPassword) {
        this.hasPassword = hasPassword;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param shareType the shareType to set
     */
    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    /**
     * @param totalSize the totalSize to set
     */
    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * @param url the url to set
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @param userName the userName to set
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        // This prints every field directly, including url and userName.
        return "SharedFileDetail [name=" + name + ", userName=" + userName + ", url=" + url + ", fileType=" + fileType
                + ", shareType=" + shareType + ", hasPassword=" + hasPassword + ", downloadCount=" + downloadCount
                + ", totalSize=" + totalSize + ", createTime=" + createTime + "]";
    }

}
