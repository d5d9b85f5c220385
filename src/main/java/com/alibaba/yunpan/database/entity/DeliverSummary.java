/*
 * One row per sender in DELIVER_SUMMARY, holding the sender's id, name and an unread total. The
 * same fields also serve as a Gson model, with @SerializedName fixing the JSON keys. The accessors
 * are plain. equals and hashCode combine the base class result with all three fields.
 */
package com.alibaba.yunpan.database.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = DeliverSummary.TABLE_NAME)
public class DeliverSummary extends AbstractEntity {

    public static final String TABLE_NAME = "DELIVER_SUMMARY";

    public static final String FIELD_SENDER_ID = "SENDER_ID";
    public static final String FIELD_SENDER_NAME = "SENDER_NAME";
    public static final String FIELD_UNREAD_TOTAL = "UNREAD_TOTAL";

    /**
     * sender id
     */
    @DatabaseField(canBeNull = false, index = true, columnName = FIELD_SENDER_ID)
    @Expose
    @SerializedName("senderId")
    private long senderId;

    /**
     * sender name
     */
    @DatabaseField(columnName = FIELD_SENDER_NAME)
    @Expose
    @SerializedName("senderName")
    private String senderName;

    /**
     * 未读的总数量
     */
    @DatabaseField(columnName = FIELD_UNREAD_TOTAL, defaultValue = "0")
    @Expose
    @SerializedName("total")
    private int unreadTotal;

    public long getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public int getUnreadTotal() {
        return unreadTotal;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setUnreadTotal(int unreadTotal) {
        this.unreadTotal = unreadTotal;
    }

    @Override
    public String toString() {
        return "DeliverSummary [senderId=" + senderId + ", senderName=" + senderName + ", unreadTotal=" + unreadTotal
                + "]";
    }

    /**
     * This follows the same order as the other entities: identity, then the base class, then the
     * exact class, then senderId, a null-safe senderName and unreadTotal. The first mismatch
     * returns false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!super.equals(o)) {
            return false;
        } else if (getClass() != o.getClass()) {
            return false;
        } else {
            DeliverSummary other = (DeliverSummary) o;
            if (senderId != other.senderId) {
                return false;
            }
            if (senderName == null) {
                if (other.senderName != null) {
                    return false;
                }
            } else if (!senderName.equals(other.senderName)) {
                return false;
            }
            if (unreadTotal != other.unreadTotal) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Start from the base hash and, for each field, multiply by 31 and add its hash. senderId
        // is folded as in Long.hashCode. A null name adds 0, so it matches the null handling in
        // equals.
        int result = super.hashCode();
        result = prime * result + (int) (senderId ^ (senderId >>> 32));
        result = prime * result + ((senderName == null) ? 0 : senderName.hashCode());
        result = prime * result + unreadTotal;
        return result;
    }
}
