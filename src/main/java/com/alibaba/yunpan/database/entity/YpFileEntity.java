/*
 * Maps one cloud-drive file or folder row of the FILES table through ORMLite annotations, and
 * reads it from JSON through Gson annotations, where the key "id" fills fileId. The same object
 * also travels between Android components as a Parcelable, with writeToParcel and the Parcel
 * constructor sharing one field order. Identity rests on spaceId plus fileId: compareTo orders by
 * that pair, while equals and hashCode also defer to the superclass first. A name that arrives
 * only in fileName is copied into name the first time getName is called.
 */
package com.alibaba.yunpan.database.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.apache.commons.lang.BooleanUtils;

/**
 * 保存用户文件数据库entity类
 * 
 */
@DatabaseTable(tableName = "FILES")
public class YpFileEntity extends AbstractEntity implements Parcelable, Comparable<YpFileEntity> {
    /**
     * Column names for the FILES table; the annotations below reference these constants, so
     * changing one changes the stored column name.
     */
    public static final String FIELD_BIT_FLAG     = "BIT_FLAG";
    public static final String FIELD_CREATE_TIME  = "CREATE_TIME";
    public static final String FIELD_EXTENSION    = "EXTENSION";
    public static final String FIELD_FILE_ID      = "FILE_ID";
    public static final String FIELD_FOLDER_ID    = "FOLDER_ID";
    public static final String FIELD_IS_DIR       = "IS_DIR";
    public static final String FIELD_IS_FAVOUR    = "IS_FAVOUR";
    public static final String FIELD_MD5          = "MD5";
    public static final String FIELD_MODIFIED_TIME = "MODIFIED_TIME";
    public static final String FIELD_NAME         = "NAME";
    public static final String FIELD_NAME_PINYIN  = "NAME_PINYIN";
    public static final String FIELD_SIZE         = "SIZE";
    public static final String FIELD_SORT_ORDER   = "SORT_ORDER";
    public static final String FIELD_SPACE_ID     = "SPACE_ID";
    public static final String FIELD_VERSION      = "VERSION";
    
    /**
     * Indexed and not nullable, with a default of 0 when a row is inserted without a value.
     */
    @DatabaseField(columnName = FIELD_SPACE_ID, defaultValue = "0", index = true, canBeNull = false)
    protected long                            spaceId;
    /**
     * Nullable, unlike the other ids; a null survives the parcel round trip through a -1 marker.
     */
    @DatabaseField(columnName = FIELD_FOLDER_ID)
    protected Long                            folderId;
    /**
     * Filled from the JSON key "id", not "fileId".
     */
    @Expose
    @SerializedName("id")
    @DatabaseField(columnName = FIELD_FILE_ID, index = true, canBeNull = false)
    protected long                            fileId;
    @Expose
    @DatabaseField(columnName = FIELD_NAME, canBeNull = false)
    protected String                          name;
    @DatabaseField(columnName = FIELD_IS_DIR)
    protected boolean                         isDir;
    /**
     * The column definition adds COLLATE NOCASE, so SQLite compares and sorts extensions without
     * regard to case.
     */
    @Expose
    @DatabaseField(columnName = FIELD_EXTENSION, columnDefinition = "EXTENSION TEXT COLLATE NOCASE")
    protected String                          extension;
    @Expose
    @DatabaseField(columnName = FIELD_SIZE)
    protected Long                            size;
    @Expose
    @DatabaseField(columnName = FIELD_VERSION)
    protected Long                            version;
    @Expose
    @DatabaseField(columnName = FIELD_MD5)
    protected String                          md5;
    @Expose
    @DatabaseField(columnName = FIELD_CREATE_TIME)
    protected long                            createTime;
    @Expose
    @DatabaseField(columnName = FIELD_MODIFIED_TIME)
    protected long                            modifyTime;
    @DatabaseField(columnName = FIELD_IS_FAVOUR, defaultValue = "0")
    protected boolean                         isFavour;
    /**
     * Has no database column and is not parceled; it only carries the JSON name until getName or
     * FileListUtils copies it into name.
     */
    @Expose
    protected String                          fileName;
    @DatabaseField(columnName = FIELD_NAME_PINYIN)
    protected String                          namePinyin;
    @DatabaseField(columnName = FIELD_SORT_ORDER, defaultValue = "0")
    protected int                             sortOrder;
    @DatabaseField(columnName = FIELD_BIT_FLAG, defaultValue = "0")
    protected int                             bitFlag;

    /**
     * Required by the Parcelable contract; unmarshalling goes through the Parcel constructor
     * below.
     */
    public static final Parcelable.Creator<YpFileEntity> CREATOR = new Creator<YpFileEntity>() {

        @Override
        public YpFileEntity[] newArray(int size) {
            return new YpFileEntity[size];
        }

        @Override
        public YpFileEntity createFromParcel(Parcel source) {
            return new YpFileEntity(source);
        }
    };

    public YpFileEntity() {
    };
    

    /**
     * parentFileId is a primitive boxed into folderId, so objects built here never have a null
     * folder id.
     */
    public YpFileEntity(long userId, long spaceId, long parentFileId, long fileId, String fileName, boolean isDir) {
        this.userId = userId;
        this.spaceId = spaceId;
        this.folderId = parentFileId;
        this.fileId = fileId;
        name = fileName;
        this.isDir = isDir;
    }
    
    /**
     * Reads values in exactly the order writeToParcel writes them; adding or moving a field on one
     * side without the other shifts every later read.
     */
    public YpFileEntity(Parcel in) {
        _id = in.readInt();
        userId = in.readLong();
        spaceId = in.readLong();
        fileId = in.readLong();
        name = in.readString();
        long parentFileId = in.readLong();
        // writeToParcel writes -1 for a null folderId, so -1 maps back to null here.
        folderId = parentFileId == -1 ? null : parentFileId;
        this.isDir = BooleanUtils.toBoolean(in.readInt());
        extension = in.readString();
        // Null size and version are written as 0, so after a round trip they come back as 0, not
        // null.
        size = in.readLong();
        version = in.readLong();
        md5 = in.readString();
        createTime = in.readLong();
        modifyTime = in.readLong();
        isFavour = BooleanUtils.toBoolean(in.readInt());
        sortOrder = in.readInt();
        bitFlag = in.readInt();
        namePinyin = in.readString();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    public int getBitFlag() {
        return bitFlag;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getExtension() {
        return extension;
    }

    public long getFileId() {
        return fileId;
    }

    /**
     * Prefers the stored name and falls back to the JSON fileName, without changing either field.
     */
    public String getFileName() {
        return (name != null) ? name : fileName;
    }
    

    public Long getFolderId() {
        return folderId;
    }

    public String getMd5() {
        return md5;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    /**
     * Unlike getFileName, this writes fileName into name when name is null, so later toString and
     * parceling see the copied value.
     */
    public String getName() {
        if (null == name && null != fileName) {
            name = fileName;
        }
        return name;
    }

    public String getNamePinyin() {
        return namePinyin;
    }

    public Long getSize() {
        return size;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public long getSpaceId() {
        return spaceId;
    }

    public Long getVersion() {
        return version;
    }
    
    /**
     * Folds each 64-bit id into 32 bits by XOR of its high and low halves, matching the two fields
     * equals compares.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + (int) (fileId ^ (fileId >>> 32));
        result = prime * result + (int) (spaceId ^ (spaceId >>> 32));
        return result;
    }
    
    public boolean isDir() {
        return isDir;
    }

    public boolean isFavour() {
        return isFavour;
    }

    public void setBitFlag(int bitFlag) {
        this.bitFlag = bitFlag;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDir(boolean isDir) {
        this.isDir = isDir;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setFavour(boolean isFavour) {
        this.isFavour = isFavour;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public void setFolderId(Long folderId) {
        this.folderId = folderId;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNamePinyin(String namePinyin) {
        this.namePinyin = namePinyin;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public void setSortOrder(int order) {
        sortOrder = order;
    }

    public void setSpaceId(long spaceId) {
        this.spaceId = spaceId;
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "YpFileEntity [spaceId=" + spaceId + ", parentFileId=" + folderId + ", isDir=" + isDir
                + ", fileId=" + fileId + ", name=" + name + ", extension=" + extension + ", size=" + size
                + ", version=" + version + ", md5=" + md5 + ", createTime=" + createTime + ", modifyTime="
                + modifyTime + ", isFavour=" + isFavour + ", fileName=" + fileName + ", userId=" + userId
                + ", namePinyin=" + namePinyin + ", sortOrder=" + sortOrder + ", bitFlag=" + bitFlag
                + ", hasError=" + hasError + ", errorCode=" + errorCode + ", resultCode=" + resultCode + "]";
    }

    /**
     * Field order here defines the parcel layout read by the Parcel constructor; fileName and the
     * superclass error fields are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(_id);
        dest.writeLong(userId);
        dest.writeLong(spaceId);
        dest.writeLong(fileId);
        dest.writeString(name);
        // A null folderId is written as -1, so a null id and an id of -1 both read back as null.
        dest.writeLong(folderId == null ? -1L : folderId);
        dest.writeInt(this.isDir ? 1 : 0);
        dest.writeString(extension);
        dest.writeLong(size == null ? 0 : size);
        dest.writeLong(version == null ? 0 : version);
        dest.writeString(md5);
        dest.writeLong(createTime);
        dest.writeLong(modifyTime);
        // Writes 1 or 0, which BooleanUtils.toBoolean turns back into true or false on read.
        dest.writeInt(BooleanUtils.toInteger(isFavour));
        dest.writeInt(sortOrder);
        dest.writeInt(bitFlag);
        dest.writeString(namePinyin);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // The superclass check runs first, so two objects with the same spaceId and fileId can
        // still differ.
        if (!super.equals(obj))
            return false;
        // Compares exact runtime classes, so a subclass instance never equals a YpFileEntity.
        if (getClass() != obj.getClass())
            return false;
        YpFileEntity other = (YpFileEntity) obj;
        if (spaceId != other.spaceId)
            return false;
        if (fileId != other.fileId)
            return false;
        return true;
    }

    /**
     * 实现Compareable接口的compareTo方法，实现fileEntity的通用比较方法
     *
     * @param another
     *            目标对象
     * @return 比较结果
     */
    @Override
    public int compareTo(YpFileEntity another) {
        int compareValue = 0;
        if (this == another) {
            compareValue = 0;
        } else if (another == null) {
            compareValue = 1;
        } else {
            // Orders by spaceId and only then by fileId; for example (spaceId 1, fileId 9) before
            // (spaceId 2, fileId 3) gives -1. A null argument gives 1, so nulls sort first.
            if (spaceId == another.spaceId) {
                compareValue = (fileId == another.fileId) ? 0 : ((fileId < another.fileId) ? -1 : 1);
            } else {
                compareValue = (spaceId < another.spaceId) ? -1 : 1;
            }
        }
        return compareValue;
    }
}
