/*
 * A PLUGINS table row that can also be sent between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must write and read the same nine values in the same
 * order, including the base class _id and userId. Nullable times are encoded as -1. CREATOR is how
 * Android rebuilds an instance from a parcel. This class overrides no equals or hashCode.
 */
package com.alibaba.yunpan.database.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = Plugin.TABLE_NAME)
public class Plugin extends AbstractEntity implements Parcelable {

    public static final String TABLE_NAME = "PLUGINS";

    public static final String FIELD_PLUGIN_TYPE = "PLUGIN_TYPE";
    public static final String FIELD_PLUGIN_NAME = "PLUGIN_NAME";
    public static final String FIELD_STATUS = "STATUS";
    public static final String FIELD_FEATURES = "FEATURES";
    public static final String FIELD_SPACE_ID = "SPACE_ID";
    public static final String FIELD_CREATE_TIME = "CREATE_TIME";
    public static final String FIELD_MODIFIED_TIME = "MODIFIED_TIME";

    /**
     * pluginType and pluginName are the only columns here declared canBeNull=false. For the
     * primitive pluginType this only shapes the schema, since the field cannot hold null.
     */
    @DatabaseField(canBeNull = false, columnName = FIELD_PLUGIN_TYPE)
    @Expose
    private long pluginType;

    @DatabaseField(canBeNull = false, columnName = FIELD_PLUGIN_NAME)
    @Expose
    private String pluginName;

    @DatabaseField(columnName = FIELD_STATUS)
    @Expose
    private int status;

    @DatabaseField(columnName = FIELD_FEATURES)
    @Expose
    private String features;

    @DatabaseField(columnName = FIELD_SPACE_ID)
    @Expose
    private long spaceId;

    /**
     * The two times are boxed Long so a missing value can be stored as NULL. That is why the
     * parcel code needs a sentinel for them.
     */
    @DatabaseField(columnName = FIELD_CREATE_TIME)
    @Expose
    private Long createTime;

    @DatabaseField(columnName = FIELD_MODIFIED_TIME)
    @Expose
    private Long modifiedTime;

    /**
     * ORMLite needs a no-arg constructor to create rows it reads from the database.
     */
    public Plugin() {

    }

    /**
     * The reads follow writeToParcel one for one: int, long, long, String, int, String, long,
     * long, long. Reordering either side shifts every later value into the wrong field.
     */
    public Plugin(Parcel in) {
        this._id = in.readInt();
        this.userId = in.readLong();
        this.pluginType = in.readLong();
        this.pluginName = in.readString();
        this.status = in.readInt();
        this.features = in.readString();
        this.spaceId = in.readLong();
        // -1 marks a null time in the parcel
        long sval = in.readLong();
        // Because -1 is the sentinel, a time that was really -1 comes back as null after a round
        // trip. Every other value, including 0, survives unchanged.
        this.createTime = sval != -1 ? sval : null;
        long mval = in.readLong();
        this.modifiedTime = mval != -1 ? mval : null;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public String getFeatures() {
        return features;
    }

    public Long getModifiedTime() {
        return modifiedTime;
    }

    public String getPluginName() {
        return pluginName;
    }

    public long getPluginType() {
        return pluginType;
    }

    public long getSpaceId() {
        return spaceId;
    }

    public int getStatus() {
        return status;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public void setModifiedTime(Long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public void setPluginType(long pluginType) {
        this.pluginType = pluginType;
    }

    public void setSpaceId(long spaceId) {
        this.spaceId = spaceId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "Plugin [pluginType=" + pluginType + ", pluginName=" + pluginName + ", status=" + status + ", features="
                + features + ", spaceId=" + spaceId + ", createTime=" + createTime + ", modifiedTime=" + modifiedTime
                + "]";
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(_id);
        dest.writeLong(userId);
        dest.writeLong(pluginType);
        dest.writeString(pluginName);
        dest.writeInt(status);
        dest.writeString(features);
        dest.writeLong(spaceId);
        // A null time is written as -1. Otherwise the Long is unboxed, which matches the sentinel
        // check in the Parcel constructor.
        dest.writeLong(createTime == null ? -1 : createTime);
        dest.writeLong(modifiedTime == null ? -1 : modifiedTime);
    }

    /**
     * Android calls createFromParcel to rebuild a Plugin. newArray supplies typed arrays of the
     * requested size, with every slot set to null.
     */
    public static final Parcelable.Creator<Plugin> CREATOR = new Parcelable.Creator<Plugin>() {
        @Override
        public Plugin createFromParcel(Parcel in) {
            return new Plugin(in);
        }

        @Override
        public Plugin[] newArray(int size) {
            return new Plugin[size];
        }

    };

}
