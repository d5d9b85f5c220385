/*
 * Parcelable description of a space: an optional SpaceType, a numeric id, a name and an optional
 * Bundle of caller-supplied extras. writeToParcel and the CREATOR must stay in step. Both handle
 * the four values in the same order (type code, id, name, extras), and a type code of -1 stands
 * for a null type.
 */
package com.alibaba.yunpan.bean.space;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

public class Space implements Parcelable {

    /** Creator of the parcelable object for this class. */
    public static final Parcelable.Creator<Space> CREATOR = ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<Space>() {

        // Reads the values in exactly the order writeToParcel writes them. Reordering either side
        // shifts every later read.
        @Override
        public Space createFromParcel(Parcel in, ClassLoader loader) {
            Space space = new Space();
            
            // -1 marks a null space type
            int intCode = in.readInt();
            // A code that matches no SpaceType also leaves the type null, because valueOfCode
            // returns null for it.
            if(intCode != -1){
                space.setSpaceType(SpaceType.valueOfCode(intCode));
            }
            space.setSpaceId(in.readLong());
            space.setSpaceName(in.readString());
            space.setExtras(in.readBundle());
            
            return space;
        }

        @Override
        public Space[] newArray(int size) {
            return new Space[size];
        }

    });

    private SpaceType spaceType;

    private long spaceId;

    // 空间名
    private String spaceName;

    // 你可以向 Space 里面传入自定的内容
    private Bundle extras;

    public Space() {
    }

    public Space(SpaceType spaceType, long spaceId, String spaceName) {
        this.spaceType = spaceType;
        this.spaceId = spaceId;
        this.spaceName = spaceName;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no special contents are flagged for this object.
        return 0;
    }

    public Bundle getExtras() {
        return extras;
    }

    /**
     * @return the spaceId
     */
    public long getSpaceId() {
        return spaceId;
    }

    /**
     * @return the spaceName
     */
    public String getSpaceName() {
        return spaceName;
    }

    /**
     * @return the spaceType
     */
    public SpaceType getSpaceType() {
        return spaceType;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    /**
     * @param spaceId the spaceId to set
     */
    public void setSpaceId(long spaceId) {
        this.spaceId = spaceId;
    }

    /**
     * @param spaceName the spaceName to set
     */
    public void setSpaceName(String spaceName) {
        this.spaceName = spaceName;
    }

    /**
     * @param spaceType the spaceType to set
     */
    public void setSpaceType(SpaceType spaceType) {
        this.spaceType = spaceType;
    }

    @Override
    public String toString() {
        return "Space [spaceType=" + spaceType + ", spaceId=" + spaceId + ", spaceName=" + spaceName + ", extras="
                + extras + "]";
    }

    /**
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // -1 is safe as the null marker because the defined SpaceType codes are 1, 2 and 3.
        out.writeInt(this.spaceType == null ? -1 : this.spaceType.getCode());
        out.writeLong(this.spaceId);
        out.writeString(this.spaceName);
        out.writeBundle(this.extras);
    }
}
