/*
 * Extends the stored file entity with view-state flags for list display (downloaded, virtual node,
 * received folder, bubble text, menu, selectability, new marker, group header) plus sender and
 * trans ids for shared files, and makes it Parcelable. Parceling appends these extra fields after
 * whatever YpFileEntity writes. The Parcel constructor reads them back in the same order, with
 * booleans stored as ints through BooleanUtils. YpFileCreator, held in CREATOR, rebuilds instances
 * from a Parcel. The copy constructor takes only entity fields and leaves the view flags at their
 * defaults.
 */
package com.alibaba.yunpan.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.yunpan.database.entity.YpFileEntity;

import org.apache.commons.lang.BooleanUtils;

public class YpFile extends YpFileEntity implements Parcelable {
    /**
     * Android finds this public static field by name when unparcelling, so its name and type must
     * stay as they are.
     */
    public static final Parcelable.Creator<YpFile> CREATOR = new YpFileCreator();
    // 该文件是否被下载
    private boolean isDownloaded = false;
    // 判断节点是否为虚拟节点
    private boolean isVirtual = false;
    // 是否标记为好友文件夹
    private boolean isReceivedFolder = false;
    // 显示气泡信息
    private String bubbleMsg;
    // 该节点是否有操作菜单
    private boolean hasOperateMenu = true;
    // 可否勾选
    private boolean canSelect = true;
    // 好友共享文件的发送者ID
    private long senderId;
    // 是否显示最新文件标识
    private boolean showNewIndicator = false;
    // 好友共享文件的transId
    private long transId;
    // 是否是分组头
    private boolean isGroupHeader = false;

    /**
     * Leaves entity fields unset and the view flags at their defaults: hasOperateMenu and
     * canSelect start true, and the other flags start false.
     */
    public YpFile() {
    }

    public YpFile(long userId, long spaceId, long fileId, long folderId, String name,
                  boolean isDir) {
        super(userId, spaceId, fileId, folderId, name, isDir);
    }

    /**
     * super(in) must run first so the parcel position sits at the first YpFile field. The reads
     * below must match writeToParcel one for one, because a single swapped or missing read shifts
     * every later field.
     */
    public YpFile(Parcel in) {
        super(in);
        // toBoolean(int) treats 0 as false and any other value as true, which matches the 1 or 0
        // written by toInteger.
        isDownloaded = BooleanUtils.toBoolean(in.readInt());
        isVirtual = BooleanUtils.toBoolean(in.readInt());
        isReceivedFolder = BooleanUtils.toBoolean(in.readInt());
        // A null bubbleMsg comes back as null, since Parcel.writeString records nulls.
        bubbleMsg = in.readString();
        hasOperateMenu = BooleanUtils.toBoolean(in.readInt());
        canSelect = BooleanUtils.toBoolean(in.readInt());
        // The two longs sit between the group of four flags and the last two flags, mirroring the
        // write order.
        senderId = in.readLong();
        transId = in.readLong();
        showNewIndicator = BooleanUtils.toBoolean(in.readInt());
        isGroupHeader = BooleanUtils.toBoolean(in.readInt());
    }

    /**
     * A null source gives the same state as the no-arg constructor. Only the entity fields listed
     * here are copied, so any entity field not named here keeps its default. View flags such as
     * isDownloaded are never taken from the source, even when it is itself a YpFile.
     */
    public YpFile(YpFileEntity from) {
        if (from != null) {
            this._id = from.get_Id();
            this.userId = from.getUserId();
            this.spaceId = from.getSpaceId();
            this.fileId = from.getFileId();
            this.name = from.getName();
            this.folderId = from.getFolderId();
            this.isDir = from.isDir();
            this.extension = from.getExtension();
            this.size = from.getSize();
            this.version = from.getVersion();
            this.md5 = from.getMd5();
            this.createTime = from.getCreateTime();
            this.modifyTime = from.getModifyTime();
            this.isFavour = from.isFavour();
            this.sortOrder = from.getSortOrder();
            this.bitFlag = from.getBitFlag();
            this.namePinyin = from.getNamePinyin();
        }
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcelled data holds no file descriptors.
        return 0;
    }

    public String getBubbleMsg() {
        return bubbleMsg;
    }

    public long getSenderId() {
        return senderId;
    }

    public long getTransId() {
        return transId;
    }

    /**
     * @return the hasOperateMenu
     */
    public boolean hasOperateMenu() {
        return hasOperateMenu;
    }

    /**
     * @return the canSelect
     */
    public boolean isCanSelect() {
        return canSelect;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    /**
     * @return the isGroupHeader
     */
    public boolean isGroupHeader() {
        return isGroupHeader;
    }

    public boolean isReceivedFolder() {
        return isReceivedFolder;
    }

    /**
     * @return the showNewIndicator
     */
    public boolean isShowNewIndicator() {
        return showNewIndicator;
    }

    public boolean isVirtual() {
        return isVirtual;
    }

    public void setBubbleMsg(String bubbleMsg) {
        this.bubbleMsg = bubbleMsg;
    }

    /**
     * @param canSelect the canSelect to set
     */
    public void setCanSelect(boolean canSelect) {
        this.canSelect = canSelect;
    }

    public void setDownloaded(boolean isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    /**
     * @param isGroupHeader the isGroupHeader to set
     */
    public void setGroupHeader(boolean isGroupHeader) {
        this.isGroupHeader = isGroupHeader;
    }

    /**
     * @param hasOperateMenu the hasOperateMenu to set
     */
    public void setHasOperateMenu(boolean hasOperateMenu) {
        this.hasOperateMenu = hasOperateMenu;
    }

    public void setReceivedFolder(boolean isReceivedFolder) {
        this.isReceivedFolder = isReceivedFolder;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    /**
     * @param showNewIndicator the showNewIndicator to set
     */
    public void setShowNewIndicator(boolean showNewIndicator) {
        this.showNewIndicator = showNewIndicator;
    }

    public void setTransId(long transId) {
        this.transId = transId;
    }

    public void setVirtual(boolean isVirtual) {
        this.isVirtual = isVirtual;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "YpFile [isDownloaded=" + isDownloaded + ", isVirtual=" + isVirtual + ", isReceivedFolder=" + isReceivedFolder
                + ", bubbleMsg=" + bubbleMsg + ", hasOperateMenu=" + hasOperateMenu + ", canSelect=" + canSelect + ", senderId="
                + senderId + ",showNewIndicator=" + showNewIndicator + ", transId=" + transId + ", isGroupHeader=" + isGroupHeader
                + ", toString()=" + super.toString() + "]";
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.os.Parcelable#writeToParcel(android.os.Parcel,
     * int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent writes the entity fields first. The order below is exactly the read order of
        // YpFile(Parcel), so the two methods must change together.
        super.writeToParcel(dest, flags);
        // BooleanUtils.toInteger writes 1 for true and 0 for false.
        dest.writeInt(BooleanUtils.toInteger(isDownloaded));
        dest.writeInt(BooleanUtils.toInteger(isVirtual));
        dest.writeInt(BooleanUtils.toInteger(isReceivedFolder));
        dest.writeString(bubbleMsg);
        dest.writeInt(BooleanUtils.toInteger(hasOperateMenu));
        dest.writeInt(BooleanUtils.toInteger(canSelect));
        dest.writeLong(senderId);
        dest.writeLong(transId);
        dest.writeInt(BooleanUtils.toInteger(showNewIndicator));
        dest.writeInt(BooleanUtils.toInteger(isGroupHeader));
    }

}
