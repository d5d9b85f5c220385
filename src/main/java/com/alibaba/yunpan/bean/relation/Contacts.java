/*
 * Gson-mapped contact record in which four pairs of fields hold the same value under two names:
 * avatar and photoAddr, deptDesc and memberDescription, relationName and userName, relationUserid
 * and userId. Each getter of a paired field copies the partner's value into its own field when its
 * own is null and the partner's is not. That copy is stored, so reading a contact changes its
 * state. Setters write one field only and never touch the partner. Contacts sort by user id
 * through compareTo, which itself reads the id through the filling getter.
 */
package com.alibaba.yunpan.bean.relation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Contacts implements Comparable<Contacts> {

    @Expose
    private long createTime;

    @Expose
    private long modifiedTime;

    @Expose
    private int relationType;

    /**
     * The JSON key is "staues", not "status", so renaming this annotation changes which key Gson
     * reads and writes.
     */
    @Expose
    @SerializedName("staues")
    private int status;

    @Expose
    private int errorCode;

    @Expose
    private String relationName;

    @Expose
    private String nick;

    @Expose
    private String userName;

    @Expose
    private long relationId;

    @Expose
    private Long relationUserid;

    @Expose
    private String photoAddr;

    @Expose
    private String memberDescription;

    @Expose
    private Long userId;

    @Expose
    private String avatar;

    @Expose
    private String deptDesc;

    @Expose
    private String emplId;

    @Expose
    private long havanaId;

    @Expose
    private boolean suc;

    /**
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(Contacts another) {
        // A null argument sorts before every contact, because this contact is reported as greater.
        if (another == null) {
            return 1;
        }

        // getUserId falls back to relationUserid, so a contact holding only relationUserid is
        // compared by that value and has userId filled in as a side effect. A missing id counts as
        // -1, so two contacts with no id compare equal. One with no id also ties with a contact
        // whose id really is -1.
        long currentUid = getUserId() == null ? -1 : getUserId();
        long otherUid = another.getUserId() == null ? -1 : another.getUserId();
        if (currentUid == otherUid) {
            return 0;
        }
        // The explicit comparison avoids casting a long difference to int, which can flip the
        // sign. Example: ids 5 and -1 give 1, so the contact with id 5 sorts after the one with no
        // id.
        return currentUid > otherUid ? 1 : -1;
    }

    /**
     * Once avatar is filled from photoAddr, a later setPhotoAddr no longer affects this result,
     * because avatar is no longer null. The same holds for every paired getter below.
     */
    public String getAvatar() {
        if (this.avatar == null && this.photoAddr != null) {
            this.avatar = this.photoAddr;
        }
        return this.avatar;
    }

    /**
     * @return the createTime
     */
    public long getCreateTime() {
        return createTime;
    }

    /**
     * Falls back to memberDescription and keeps the copy in deptDesc.
     */
    public String getDeptDesc() {
        if (this.deptDesc == null && this.memberDescription != null) {
            this.deptDesc = this.memberDescription;
        }
        return this.deptDesc;
    }

    /**
     * @return the emplId
     */
    public String getEmplId() {
        return emplId;
    }

    /**
     * @return the errorCode
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * @return the havanaId
     */
    public long getHavanaId() {
        return havanaId;
    }

    /**
     * Mirror of getDeptDesc: fills memberDescription from deptDesc.
     */
    public String getMemberDescription() {
        if (this.memberDescription == null && this.deptDesc != null) {
            this.memberDescription = this.deptDesc;
        }
        return this.memberDescription;
    }

    /**
     * @return the modifiedTime
     */
    public long getModifiedTime() {
        return modifiedTime;
    }

    /**
     * @return the nick
     */
    public String getNick() {
        return nick;
    }

    /**
     * Mirror of getAvatar: fills photoAddr from avatar.
     */
    public String getPhotoAddr() {
        if (this.photoAddr == null && this.avatar != null) {
            this.photoAddr = this.avatar;
        }
        return this.photoAddr;
    }

    /**
     * @return the relationId
     */
    public long getRelationId() {
        return relationId;
    }

    /**
     * Falls back to userName when relationName is null and stores it. Example: userName "a" with
     * relationName null returns "a".
     */
    public String getRelationName() {
        if (this.relationName == null && this.userName != null) {
            this.relationName = this.userName;
        }
        return relationName;
    }

    /**
     * @return the relationType
     */
    public int getRelationType() {
        return relationType;
    }

    /**
     * Fills relationUserid from userId. Both are boxed Longs, so null means the value is absent.
     */
    public Long getRelationUserid() {
        if (this.relationUserid == null && this.userId != null) {
            this.relationUserid = this.userId;
        }
        return relationUserid;
    }

    /**
     * @return the status
     */
    public int getStatus() {
        return status;
    }

    /**
     * Fills userId from relationUserid. compareTo relies on this, so its ordering depends on
     * either id field.
     */
    public Long getUserId() {
        if (this.userId == null && this.relationUserid != null) {
            this.userId = this.relationUserid;
        }
        return this.userId;
    }

    /**
     * Mirror of getRelationName: fills userName from relationName.
     */
    public String getUserName() {
        if (this.userName == null && this.relationName != null) {
            this.userName = this.relationName;
        }
        return this.userName;
    }

    /**
     * @return the suc
     */
    public boolean isSuc() {
        return suc;
    }

    /**
     * @param avatar the avatar to set
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * @param createTime the createTime to set
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Sets only deptDesc. memberDescription stays null until getMemberDescription copies it.
     */
    public void setDeptDesc(String deptDesc) {
        this.deptDesc = deptDesc;
    }

    /**
     * @param emplId the emplId to set
     */
    public void setEmplId(String emplId) {
        this.emplId = emplId;
    }

    /**
     * @param errorCode the errorCode to set
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * @param havanaId the havanaId to set
     */
    public void setHavanaId(long havanaId) {
        this.havanaId = havanaId;
    }

    public void setMemberDescription(String memberDescription) {
        this.memberDescription = memberDescription;
    }

    /**
     * @param modifiedTime the modifiedTime to set
     */
    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    /**
     * @param nick the nick to set
     */
    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setPhotoAddr(String photoAddr) {
        this.photoAddr = photoAddr;
    }

    /**
     * @param relationId the relationId to set
     */
    public void setRelationId(long relationId) {
        this.relationId = relationId;
    }

    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }

    /**
     * @param relationType the relationType to set
     */
    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }

    public void setRelationUserid(Long relationUserid) {
        this.relationUserid = relationUserid;
    }

    /**
     * @param status the status to set
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * @param suc the suc to set
     */
    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Reads the fields directly rather than through the getters, so a paired field prints null
        // unless a getter has already copied its partner's value.
        return "Contacts [userId=" + userId + ", userName=" + userName + ", avatar=" + avatar + ", deptDesc=" + deptDesc
                + ", relationUserid=" + relationUserid + ", relationName=" + relationName + ", photoAddr=" + photoAddr
                + ", memberDescription=" + memberDescription + ", emplId=" + emplId + ", havanaId=" + havanaId
                + ", nick=" + nick + ", suc=" + suc + ", errorCode=" + errorCode + ", relationId=" + relationId
                + ", status=" + status + ", relationType=" + relationType + ", createTime=" + createTime
                + ", modifiedTime=" + modifiedTime + "]";
    }
}
