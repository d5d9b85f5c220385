/*
 * Maps one space quota record, the used and total capacity of a personal or tribe space, both to
 * the ORMLite table SPACE_CAPACITY and to Gson, whose JSON keys id, currentQuota and maxQuota fill
 * spaceId, usedCapacity and capacity. The type column stores the integer code of a
 * SpaceCapacityType, 1 for PERSONAL and 2 for TRIBE, and the nested enum turns codes back into
 * constants. equals and hashCode first defer to the inherited checks and then use only spaceId and
 * type, so two records for the same space and type match even when their quota figures differ.
 */
package com.alibaba.yunpan.database.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 文件空间容量在本地数据库中的记录
 * 
 */
@DatabaseTable(tableName = SpaceCapacity.TABLE_NAME)
public class SpaceCapacity extends AbstractEntity implements
        Cloneable {

    /**
     * 容量类型
     * 
     */
    public enum SpaceCapacityType {
        /** 个人空间容量 */
        PERSONAL(1),

        /** 部落空间容量 */
        TRIBE(2);

        /** 容量类型代码 */
        private int type;

        /**
         * 构造函数
         * 
         * @param type 容量类型
         */
        private SpaceCapacityType(final int type) {
            // The code is the value written to the type column, so changing it would stop rows
            // already stored from mapping to this constant.
            this.type = type;
        }

        /**
         * 获取容量类型代码
         * 
         * @return 容量类型代码
         */
        public int getCode() {
            return type;
        }

        /**
         * 获取指定代码对应的容量类型枚举，例如SpaceCapacityType.PERSONAL.valueOfCode(1)
         * 
         * @param type 容量类型代码
         * @return 容量类型枚举，没有对应的类型时返回null
         */
        public SpaceCapacityType valueOfCode(final int type) {
            // Scans values() in declaration order and returns the first constant whose code
            // matches, e.g. 2 gives TRIBE and 3 gives null; the receiver plays no part, so
            // PERSONAL.valueOfCode(2) also returns TRIBE.
            for (final SpaceCapacityType spaceCapacityType : values()) {
                if (spaceCapacityType.type == type) {
                    return spaceCapacityType;
                }
            }
            return null;
        }
    }

    /** 表名 */
    public static final String TABLE_NAME = "SPACE_CAPACITY";

    /** 容量类型 */
    public static final String FIELD_TYPE = "TYPE";

    /** 容量对应的空间ID */
    public static final String FIELD_SPACE_ID = "SPACE_ID";

    /** 名称 */
    public static final String FIELD_NAME = "NAME";

    /** 已使用空间 */
    public static final String FIELD_USED_CAPACITY = "USED_CAPACITY";

    /** 总容量 */
    public static final String FIELD_CAPACITY = "CAPACITY";

    /** 容量类型 */
    @DatabaseField(columnName = FIELD_TYPE, canBeNull = false, index = true)
    @Expose
    private int type;

    /** 容量对应的空间ID */
    @DatabaseField(columnName = FIELD_SPACE_ID, canBeNull = false, defaultValue = "0")
    @SerializedName("id")
    @Expose
    private long spaceId;

    /** 名称 */
    @DatabaseField(columnName = FIELD_NAME)
    @Expose
    private String name;

    /** 已使用空间 */
    @DatabaseField(columnName = FIELD_USED_CAPACITY)
    @SerializedName("currentQuota")
    @Expose
    private Long usedCapacity;

    /** 总容量 */
    @DatabaseField(columnName = FIELD_CAPACITY)
    @SerializedName("maxQuota")
    @Expose
    private Long capacity;

    /**
     * Boxed Long: null when the CAPACITY column or the JSON key maxQuota was absent or null, so
     * unbox only after a null check; getUsedCapacity behaves the same way for currentQuota.
     */
    public Long getCapacity() {
        return capacity;
    }

    public String getName() {
        return name;
    }

    public long getSpaceId() {
        return spaceId;
    }

    public int getType() {
        return type;
    }

    public Long getUsedCapacity() {
        return usedCapacity;
    }

    public void setCapacity(final Long capacity) {
        this.capacity = capacity;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setSpaceId(final long spaceId) {
        this.spaceId = spaceId;
    }

    public void setType(final int type) {
        this.type = type;
    }

    public void setUsedCapacity(final Long usedCapacity) {
        this.usedCapacity = usedCapacity;
    }

    @Override
    public Object clone() {
        // If super.clone() throws, the stack trace is printed and null is returned, so callers
        // must check the result before casting and using it.
        Object obj = null;
        try {
            obj = super.clone();
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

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
        final SpaceCapacity other = (SpaceCapacity) obj;
        if (spaceId != other.spaceId) {
            return false;
        }
        if (type != other.type) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Folds the 64-bit spaceId into an int by XOR of its high and low halves, e.g. 0x100000002
        // gives 1 ^ 2 = 3.
        result = prime * result + (int) (spaceId ^ (spaceId >>> 32));
        result = prime * result + (type ^ (type >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "SpaceCapacity [type=" + type + ", spaceId=" + spaceId + ", name=" + name
                + ", usedCapacity=" + usedCapacity + ", capacity=" + capacity + ", _id=" + _id
                + ", userId=" + userId + "]";
    }

}
