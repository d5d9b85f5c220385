package com.alibaba.yunpan.bean.relation;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Gson bean for a member search reply. Fields that are missing from the JSON keep their defaults:
 * 0, false or null.
 */
public class SearchMembersRs {

    @Expose
    private int count;

    @Expose
    private boolean group;

    @Expose
    private List<Contacts> result;

    @Expose
    private int resultCode;

    @Expose
    private boolean success;

    /**
     * @return the count
     */
    public int getCount() {
        return count;
    }

    /**
     * @return the result
     */
    public List<Contacts> getResult() {
        // This may be null when the reply has no result array. It is the stored list, not a copy.
        return result;
    }

    /**
     * @return the resultCode
     */
    public int getResultCode() {
        return resultCode;
    }

    /**
     * @return the group
     */
    public boolean isGroup() {
        return group;
    }

    /**
     * @return the success
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * @param count the count to set
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * @param group the group to set
     */
    public void setGroup(boolean group) {
        this.group = group;
    }

    /**
     * @param result the result to set
     */
    public void setResult(List<Contacts> result) {
        this.result = result;
    }

    /**
     * @param resultCode the resultCode to set
     */
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * @param success the success to set
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        // The Contacts list goes last, because printing it calls Contacts.toString on every entry.
        return "SearchMembersRs [count=" + count + ", group=" + group + ", resultCode=" + resultCode + ", success="
                + success + ", result=" + result + "]";
    }

}
