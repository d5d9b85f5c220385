/*
 * Manages quick deliveries between users. It sends create and accept/decline requests through the
 * inherited call(), and mirrors server delivery summaries (per sender) and delivery items into two
 * local ORMLite tables for the UI to read. The refresh methods fetch from the server first, then
 * delete the user's matching rows and reinsert them, so a failed fetch leaves the local tables as
 * they were. There is one shared instance, and its network and write methods are synchronized on
 * it; the refreshes call the synchronized request and update methods reentrantly. Errors are
 * logged and returned as null, false or 0 rather than thrown.
 */
package com.alibaba.yunpan.controller.deliver;

import com.alibaba.yunpan.YunPan;
import com.alibaba.yunpan.api.http.ApiParameters;
import com.alibaba.yunpan.bean.BizResult;
import com.alibaba.yunpan.bean.NewAPIWrapper;
import com.alibaba.yunpan.bean.deliver.TransList;
import com.alibaba.yunpan.bean.deliver.TransList.SimpleFile;
import com.alibaba.yunpan.bean.deliver.TransList.TransListDetail;
import com.alibaba.yunpan.bean.deliver.TransSum;
import com.alibaba.yunpan.bean.relation.Contacts;
import com.alibaba.yunpan.bean.relation.ListMembersRs;
import com.alibaba.yunpan.controller.AbstractManager;
import com.alibaba.yunpan.controller.ApiPath;
import com.alibaba.yunpan.database.DaoSession;
import com.alibaba.yunpan.database.entity.DeliverDetail;
import com.alibaba.yunpan.database.entity.DeliverSummary;
import com.alibaba.yunpan.utils.CommonUtils;
import com.alibaba.yunpan.utils.YunPanLog;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.Dao.CreateOrUpdateStatus;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.message.BasicHeader;

/**
 * 快速传递管理类，提供对快速传递的交付/接收的各种操作
 */
public class DeliverManager extends AbstractManager<DeliverManager> {

    /**
     * Summary rows are keyed by USER_ID and SENDER_ID and hold the sender name and UNREAD_TOTAL.
     * These are the columns the queries, deletes and the raw SUM below rely on.
     */
    private Dao<DeliverSummary, Integer> summaryDao;

    /**
     * Holds one row per delivered item. It is filtered by USER_ID and SENDER_ID and replaced as a
     * whole per sender by refreshDeliverList.
     */
    private Dao<DeliverDetail, Integer> detailDao;

    private static DeliverManager instance = null;

    /**
     * Both DAOs are fetched once from the application DaoSession, so that session must exist
     * before the first getInstance call.
     */
    private DeliverManager() {
        DaoSession daoSession = YunPan.getDaoSession();
        this.summaryDao = daoSession.getDao(DeliverSummary.class);
        this.detailDao = daoSession.getDao(DeliverDetail.class);
    }

    /**
     * 获取快速传递管理类实例（单例）
     * 
     * @return
     */
    public static synchronized DeliverManager getInstance() {
        // Because getInstance is synchronized, concurrent first calls still create only one
        // instance.
        if (instance == null) {
            instance = new DeliverManager();
        }
        return instance;
    }

    /**
     * 发起快速传递
     * 
     * @param userId
     * @param spaceId
     * @param parentId
     * @param set1: Selected file IDs.
     * @param set2: Selected folder IDs.
     * @param receiverIds
     * @return null if a network error;
     */
    public synchronized BizResult<NewAPIWrapper> requestTransCreate(long userId, long spaceId,
                                                                     long parentId,
                                                                     Collection<Long> set1,
                                                                     Collection<Long> set2,
                                                                     long[] receiverIds) {
        // Stays null only when an exception is thrown. Otherwise the caller gets call()'s result
        // as is and must check its success itself.
        BizResult<NewAPIWrapper> retBizResult = null;

        try {
            ApiParameters apiParameters = new ApiParameters();
            apiParameters.addParam("spaceId", String.valueOf(spaceId));
            apiParameters.addParam("parentId", String.valueOf(parentId));
            // CollectionUtils.isNotEmpty treats null as empty, so fileIds or folderIds are omitted
            // when their set is null or empty. receiverIds is always sent, and userId is not sent
            // at all.
            if (CollectionUtils.isNotEmpty(set1)) {
                apiParameters.addParam("fileIds", CommonUtils.joinIds(set1));
            }
            if (CollectionUtils.isNotEmpty(set2)) {
                apiParameters.addParam("folderIds", CommonUtils.joinIds(set2));
            }
            apiParameters.addParam("receiverIds", CommonUtils.joinIdArray(receiverIds));

            retBizResult = call(ApiPath.DELIVER_TRANS_CREATE, apiParameters,
                    NewAPIWrapper.class);

        } catch (Exception e1) {
            YunPanLog.errorWithThrowable("ShareManager", "requestTransCreate() encountered exception:", e1);
            retBizResult = null;
        }

        return retBizResult;
    }

    /**
     * 将{@link TransListDetail}转为本地表{@link DeliverDetail}类型
     * 
     * @param userId
     * @param item
     * @return null if error;
     */
    public DeliverDetail toDeliverDetail(long userId, TransListDetail item) {
        // Returns null for a null item. Otherwise all summary fields are copied, and the file
        // columns are filled only when a SimpleFile is present.
        DeliverDetail ret = null;
        if (item != null) {
            ret = new DeliverDetail();
            ret.setUserId(userId);
            ret.setItemCount(item.getItemCount());
            ret.setModifiedTime(item.getModifiedTime());
            ret.setPackageId(item.getPackageId());
            ret.setSenderId(item.getSenderId());
            ret.setSenderName(item.getSenderName());
            ret.setSendTime(item.getSendTime());
            ret.setTotalSize(item.getTotalSize());
            ret.setTransId(item.getTransId());

            SimpleFile file = item.getSimpleFile();
            if (file != null) {
                // The simple-file flag is set only in this branch. Without a SimpleFile the flag
                // and the file columns keep the defaults of a new DeliverDetail.
                ret.setSimpleFile(true);
                ret.setFileContentType(file.getContentType());
                ret.setFileExtension(file.getExtension());
                ret.setFileFullName(file.getFullName());
                ret.setFileId(file.getId());
                ret.setFileIsDir(file.isDir());
                ret.setFileMD5(file.getMd5());
                ret.setFileModifiedTime(file.getModifiedTime());
                ret.setFileName(file.getName());
                ret.setFileParentId(file.getParentId());
                ret.setFileSize(file.getSize());
                ret.setFileSpaceId(file.getSpaceId());
                ret.setFileStatus(file.getStatus());
                ret.setFileVersion(file.getVersion());
            }
        }

        return ret;
    }

    /**
     * 请求指定用户接收的快速传递数据概述列表.即以senderId为key分类的接收快速传递概述列表.
     * 
     * @param userId 指定用户ID
     * @return null if a network error;
     */
    public synchronized List<DeliverSummary> requestTransSummary(long userId) {
        List<DeliverSummary> retList = null;

        try {
            // No parameters are sent, and userId is used only to tag the returned rows.
            BizResult<TransSum> retBizResult = call(ApiPath.DELIVER_TRANS_SUM, null,
                    TransSum.class);

            // Returns null when call() gives null, carries no result, or reports isSucc() false. A
            // successful response may still yield a null data list.
            if (retBizResult != null && retBizResult.getResult() != null
                    && retBizResult.getResult().isSucc()) {
                retList = retBizResult.getResult().getData();

                // 在返回的结果中，加入userId附加信息.
                if (retList != null) {
                    // The tag lets the rows saved by refreshDeliverSummary match the USER_ID
                    // filters used by the summary queries and deletes.
                    for (DeliverSummary item : retList) {
                        item.setUserId(userId);
                    }
                }
            }

        } catch (Exception e1) {
            YunPanLog.errorWithThrowable("ShareManager", "requestTransSum() encountered exception:", e1);
            retList = null;
        }

        return retList;
    }

    /**
     * 请求指定Sender和Receiver的权限数据，即快速传递关心的指定用户交付的传递项目列表
     * 
     * @param userId
     * @param senderId
     * @return null if a network error
     */
    public synchronized List<TransListDetail> requestTransList(long userId, long senderId) {
        List<TransListDetail> retList = null;

        try {
            ApiParameters apiParameters = new ApiParameters();
            apiParameters.addParam("senderId", String.valueOf(senderId));
            apiParameters.addParam("offset", String.valueOf(0)); // 目前从0取到2W
            // One request for up to 20000 items starting at 0. Anything past that is not fetched
            // and there is no paging.
            apiParameters.addParam("length", String.valueOf(20000));
            BizResult<TransList> retBizResult = call(ApiPath.DELIVER_TRANS_LIST,
                    apiParameters,
                    TransList.class);

            if (retBizResult != null && retBizResult.getResult() != null
                    && retBizResult.getResult().isSucc()) {
                retList = retBizResult.getResult().getData();
            }

        } catch (Exception e1) {
            // retList is assigned only as the last step, so any exception leaves it null and the
            // caller sees the same result as a failed request.
            YunPanLog.errorWithThrowable("ShareManager", "requestTransList() encountered exception:", e1);
        }

        return retList;
    }

    /**
     * 根据关键字搜索联系人
     * 
     * @param userId
     * @param keyword
     * @return
     */
    public List<Contacts> searchContacts(long userId, String keyword) {
        // Not synchronized, unlike the delivery requests. It touches only the network and its own
        // list.
        List<Contacts> retList = null;

        try {
            ApiParameters apiParameters = new ApiParameters();
            apiParameters.addHeader(new BasicHeader("t", "22000"));
            apiParameters.addParam("keyword", keyword);
            apiParameters.addParam("offset", "0");
            // At most 200 matches are requested, and the filter below can shrink that further.
            apiParameters.addParam("size", "200");
            BizResult<ListMembersRs> bizResult = call(ApiPath.OLDER_SERVICE_URL,
                    apiParameters, ListMembersRs.class);
            if (bizResult != null && bizResult.isSuccess() && bizResult.getResult() != null) {
                retList = bizResult.getResult().getResult();
                if (retList != null && !retList.isEmpty()) {
                    // 过滤掉无法展示的联系人（无ID、无名字或本人）
                    Iterator<Contacts> iterator = retList.iterator();
                    while (iterator.hasNext()) {
                        Contacts contacts = iterator.next();
                        // getUserId() is a boxed value, so the null test must come before the == 0
                        // and == userId comparisons to avoid unboxing a null.
                        if (contacts.getUserId() == null || StringUtils.isBlank(contacts.getUserName())
                                || contacts.getUserId() == 0
                                || contacts.getUserId() == userId) {
                            // Removes entries from the returned list in place, so the list from
                            // the response must support removal.
                            iterator.remove();
                        }
                    }
                }
            }
        } catch (Exception e) {
            YunPanLog.errorWithThrowable("ShareManager", "requestSearchContacts() encountered exception:", e);
            retList = null;
        }

        return retList;
    }

    /**
     * Nothing is cached beyond the two DAOs, so there is no state to clear.
     */
    @Override
    public void reset() {
        // Nothing now
    }

    /**
     * 更新交付概述表
     * 
     * @param userId
     * @param senderId
     * @param count
     * @param senderName
     * @return false if error
     */
    public synchronized boolean updateDeliverSummary(long userId, long senderId, int count,
                                                      String senderName) {
        boolean ret = false;

        try {
            QueryBuilder<DeliverSummary, Integer> queryBuilder = summaryDao.queryBuilder();
            // If several rows match the user and sender, only the first one found is updated.
            queryBuilder.where().eq("USER_ID", userId).and().eq("SENDER_ID", senderId);
            DeliverSummary record = queryBuilder.queryForFirst();
            // 如果不存在，插入新值
            if (record == null && StringUtils.isNotBlank(senderName)) {
                record = new DeliverSummary();
                record.setUserId(userId);
                record.setSenderId(senderId);
                record.setSenderName(senderName);
            }

            if (record != null) {
                record.setUnreadTotal(count);
                // createOrUpdate inserts the record or updates it by id. Either outcome counts as
                // success.
                CreateOrUpdateStatus status = summaryDao.createOrUpdate(record);
                ret = status.isCreated() || status.isUpdated();
            }
        } catch (Exception e) {
            YunPanLog.errorWithThrowable("ShareManager", "updateDeliverSummary() encountered exception:", e);
            ret = false;
        }

        return ret;
    }

    /**
     * 操作传递项目
     * 
     * @param userId
     * @param transId
     * @param isDecline
     * @return false if a network error
     */
    public synchronized boolean requestTransAction(long userId, long transId, boolean isDecline) {
        boolean ret = false;

        try {
            ApiParameters apiParameters = new ApiParameters();
            apiParameters.addParam("transId", String.valueOf(transId));
            // Decline is sent as operate 0, and anything else as 1. userId is not sent.
            apiParameters.addParam("operate", String.valueOf((isDecline) ? 0 : 1));
            BizResult<NewAPIWrapper> retBizResult = call(ApiPath.DELIVER_TRANS_ACTION,
                    apiParameters, NewAPIWrapper.class);

            // true only when the response exists and isSuccess() holds. A server-side refusal
            // returns false just like a network error.
            if (retBizResult != null && retBizResult.isSuccess()) {
                ret = true;
            }
        } catch (Exception e1) {
            YunPanLog.errorWithThrowable("ShareManager", "requestTransAction() encountered exception:", e1);
            ret = false;
        }

        return ret;
    }

    /**
     * 刷新某个用户交付列表，即刷新该用户对自己交付列表的请求并存入本地DB，以供UI层的各种读取
     * 
     * @param userId
     * @param senderId
     * @return 0 if error
     */
    public synchronized int refreshDeliverList(long userId, long senderId) {
        int ret = 0;

        try {
            // The fetch happens before the delete, so a null (failed) request leaves the sender's
            // existing local rows untouched.
            List<TransListDetail> list = requestTransList(userId, senderId);
            if (list != null) {
                // 先删除该senderId，然后重新插入
                DeleteBuilder<DeliverDetail, Integer> deleteBuilder = detailDao.deleteBuilder();
                deleteBuilder.where().eq("USER_ID", userId).and().eq("SENDER_ID", senderId);
                detailDao.delete(deleteBuilder.prepare());

                for (TransListDetail item : list) {
                    // toDeliverDetail tags each row with userId, so it matches the USER_ID filter
                    // used by queryDeliverList and by the delete above.
                    detailDao.create(toDeliverDetail(userId, item));
                }

                // The item count becomes the sender's unread total. E.g. 3 items set UNREAD_TOTAL
                // to 3, while 0 items delete the sender's summary row instead.
                ret = list.size();
                // 如果是零，将本地DB记录删除
                if (ret < 1) {
                    deleteDeliverSummary(userId, senderId);
                } else {
                    // 显示发件人姓名(从第一项取得)
                    TransListDetail item = list.get(0);
                    if (item != null) {
                        // The sender name is taken from the first item. If no summary row exists
                        // and that name is blank, updateDeliverSummary writes nothing.
                        updateDeliverSummary(userId, senderId, ret, item.getSenderName());
                    }
                }
            }
        } catch (Exception e) {
            YunPanLog.errorWithThrowable("ShareManager", "refreshDeliverList() encountered exception:", e);
            ret = 0;
        }

        return ret;
    }

    /**
     * 刷新快速传递的发件人列表，并存入本地DB，供UI层各种读取
     * 
     * @param userId
     * @return false if error
     */
    public synchronized boolean refreshDeliverSummary(long userId) {
        boolean retBoolean = false;

        try {
            // The returned items are already tagged with userId, so the rows inserted below match
            // this user's delete and query filters.
            List<DeliverSummary> list = requestTransSummary(userId);
            if (list != null) {
                // 先删除该指定userId用户名下的所有快速传递概述，然后插入请求的列表
                DeleteBuilder<DeliverSummary, Integer> deleteBuilder = summaryDao.deleteBuilder();
                deleteBuilder.where().eq("USER_ID", userId);
                summaryDao.delete(deleteBuilder.prepare());

                for (DeliverSummary item : list) {
                    // Uses plain create, not createOrUpdate, since the user's rows were just
                    // deleted.
                    summaryDao.create(item);
                }

                // Also true for an empty list, which leaves the user with no summary rows.
                retBoolean = true;
            }
        } catch (Exception e) {
            YunPanLog.errorWithThrowable("ShareManager", "refreshDeliverSummary() encountered exception !", e);
            retBoolean = false;
        }

        return retBoolean;
    }

    /**
     * 删除交付概述表中的某条数据记录
     * 
     * @param userId
     * @param senderId
     * @return 0 if nothing to delete
     */
    public int deleteDeliverSummary(long userId, long senderId) {
        int ret = 0;

        try {
            DeleteBuilder<DeliverSummary, Integer> deleteBuilder = summaryDao.deleteBuilder();
            deleteBuilder.where().eq("USER_ID", userId).and().eq("SENDER_ID", senderId);
            // Returns the number of deleted rows. An exception also returns 0, so the two cases
            // can't be told apart.
            ret = deleteBuilder.delete();
        } catch (Exception e1) {
            YunPanLog.errorWithThrowable("ShareManager", "deleteDeliverSummary() encountered exception:", e1);
            ret = 0;
        }

        return ret;
    }

    /**
     * 查询全部本地交付概述列表
     * 
     * @param userId
     * @return null if error
     */
    public List<DeliverSummary> queryDeliverSummary(long userId) {
        List<DeliverSummary> retList = null;

        try {
            QueryBuilder<DeliverSummary, Integer> queryBuilder = summaryDao.queryBuilder();
            queryBuilder.where().eq("USER_ID", userId);
            // 按Sender名字排序
            queryBuilder.orderBy("SENDER_NAME", true);
            retList = queryBuilder.query();
        } catch (Exception e) {
            YunPanLog.errorWithThrowable("ShareManager", "queryDeliverSummary() encountered exception !", e);
            retList = null;
        }

        return retList;
    }

    /**
     * Sum unread count.
     * 
     * @param userId
     * @return the summary count else zero
     */
    public long queryDeliverSummaryCount(long userId) {
        long retCount = 0L;

        try {
            // The SQL is built only from fixed column and table names, with userId bound as a
            // parameter rather than concatenated.
            StringBuffer buff = new StringBuffer("SELECT SUM(");
            buff.append("UNREAD_TOTAL").append(") FROM ").append("DELIVER_SUMMARY");
            buff.append(" WHERE ").append("USER_ID").append(" = ? ");

            // Adds UNREAD_TOTAL over all of the user's summary rows. E.g. two senders with 3 and 5
            // give 8. Any exception gives 0.
            retCount = summaryDao.queryRawValue(buff.toString(), String.valueOf(userId));
        } catch (Exception e) {
            YunPanLog.errorWithThrowable("ShareManager", "queryDeliverSummaryCount() encountered exception !", e);
            retCount = 0L;
        }

        return retCount;
    }

    /**
     * 查询某个sender发送的快速传递详情
     * 
     * @param userId
     * @param senderId
     * @return null if nothing
     */
    public List<DeliverDetail> queryDeliverList(long userId, long senderId) {
        List<DeliverDetail> retList = null;

        try {
            QueryBuilder<DeliverDetail, Integer> queryBuilder = detailDao.queryBuilder();
            // No orderBy is set, so rows come back in the database's default order.
            queryBuilder.where().eq("USER_ID", userId).and().eq("SENDER_ID", senderId);
            retList = queryBuilder.query();
        } catch (Exception e) {
            YunPanLog.errorWithThrowable("ShareManager", "queryDeliverList() encountered exception !", e);
            retList = null;
        }

        return retList;
    }

    /**
     * List all contacts
     * 
     * @param userId
     * @return null if error
     */
    public List<Contacts> requestRecentContacts(long userId) {
        try {
            ApiParameters apiParameters = new ApiParameters();
            apiParameters.addParam("relationType", "1");
            apiParameters.addParam("detail", "true");
            apiParameters.addParam("page", "0");
            // Only the first page of up to 200 members is requested.
            apiParameters.addParam("itemsPerPage", "200");
            BizResult<ListMembersRs> bizResult = call(ApiPath.RELATION_LIST_MEMBERS,
                    apiParameters, ListMembersRs.class);

            if (bizResult != null && bizResult.isSuccess() && bizResult.getResult() != null) {
                List<Contacts> retList = bizResult.getResult().getResult();
                if (retList != null && !retList.isEmpty()) {
                    Iterator<Contacts> iterator = retList.iterator();
                    while (iterator.hasNext()) {
                        Contacts contacts = iterator.next();
                        // Filters on relationName and relationUserid, unlike searchContacts. The
                        // null test precedes the == 0 and == userId comparisons so a null boxed id
                        // is never unboxed.
                        if (StringUtils.isBlank(contacts.getRelationName())
                                || contacts.getRelationUserid() == null
                                || contacts.getRelationUserid() == 0
                                || contacts.getRelationUserid() == userId) {
                            iterator.remove();
                        }
                    }
                }
                // The list is returned even if filtering empties it. null means the call failed,
                // threw, or returned no list.
                return retList;
            }
        } catch (Exception e) {
            YunPanLog.errorWithThrowable("ShareManager", "requestRecentContacts() encountered exception:", e);
        }

        return null;
    }
}
