/*
 * Wraps the server's share endpoints and a local table of SharedFile rows. The network methods
 * build ApiParameters, go through the inherited call, and after logging turn an exception or an
 * unsuccessful result into null or false. The local methods query and delete rows by USER_ID
 * through an ORMLite DAO. closeAndDelete and refreshShares combine both: the first removes a local
 * row only after the server confirms the close, and the second replaces a user's rows with a fresh
 * server listing.
 */
package com.alibaba.yunpan.controller.share;

import com.alibaba.yunpan.YunPan;
import com.alibaba.yunpan.api.http.ApiParameters;
import com.alibaba.yunpan.bean.BizResult;
import com.alibaba.yunpan.bean.share.ShareCloseResult;
import com.alibaba.yunpan.bean.share.SharedFileDetail;
import com.alibaba.yunpan.controller.AbstractManager;
import com.alibaba.yunpan.controller.ApiPath;
import com.alibaba.yunpan.database.entity.SharedFile;
import com.alibaba.yunpan.utils.YunPanLog;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.BooleanUtils;

/**
 * 分享请求管理类
 * 
 */
public class ShareManager extends AbstractManager<ShareManager> {

    /**
     * Lazily created single instance, so every caller shares the same DAO.
     */
    private static ShareManager instance;

    /**
     * Synchronized so that two threads calling at once cannot build two instances.
     */
    public synchronized static ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();

        }
        return instance;
    }

    /**
     * Set once in the constructor from the application's DAO session; all local reads and writes
     * go through it.
     */
    private Dao<SharedFile, Integer> sharedFileDao;

    private ShareManager() {
        sharedFileDao = YunPan.getDaoSession().getDao(SharedFile.class);
    }

    /**
     * 查询某个分享的具体信息<br>
     * 
     * @param siteUrl
     *            分享的url
     * @return 分享的信息
     */
    public SharedFileDetail fetchSharedFileDetail(String siteUrl) {
        try {
            ApiParameters apiParams = new ApiParameters();
            apiParams.addParam("info", siteUrl);
            // An unsuccessful result falls through to return null, the same as an exception.
            BizResult result = call(ApiPath.SHARE_GET_INFO_URL, apiParams, SharedFileDetail.class);
            if (result.isSuccess()) {
                return (SharedFileDetail) result.getResult();
            }
        } catch (Exception e) {
            YunPanLog.errorWithThrowable("ShareManager", "requestSharedFileDetail() encountered exception:", e);
        }
        return null;
    }

    /**
     * 创建个人文件或文件夹的分享<br>
     * 
     * @param userId
     *            用户ID
     * @param srcFileId
     *            个人文件或文件夹ID
     * @param isDir
     *            是否是文件夹
     * @return SharedFile 被分享的文件或文件夹实体
     */
    public SharedFile createShare(long userId, long srcFileId, boolean isDir) {
        try {
            ApiParameters apiParams = new ApiParameters();
            apiParams.addParam("sourceId", String.valueOf(srcFileId));
            // BooleanUtils.toInteger maps true to 1 and false to 0, so a folder is sent as type
            // "1" and a file as "0".
            apiParams.addParam("type", String.valueOf(BooleanUtils.toInteger(isDir)));
            apiParams.addParam("shareTargetType", "0");
            BizResult result = call(ApiPath.SHARE_CREATE_URL, apiParams, SharedFile.class);
            if (result.isSuccess()) {
                SharedFile share = (SharedFile) result.getResult();
                if (share != null) {
                    // The owner comes from the caller rather than the request, so it is stamped on
                    // the returned entity.
                    share.setUserId(userId);
                }
                return share;
            }
        } catch (Exception e) {
            YunPanLog.errorWithThrowable("ShareManager", "requestCreateShare() encountered exception:", e);
        }
        return null;
    }

    /**
     * 列举当前用户的所有分享<br>
     * 
     * @param userId
     *            当前用户 ID
     * @return List<SharedFile> 分享列表
     */
    public List<SharedFile> listSharedFiles(long userId) {
        try {
            BizResult result = call(ApiPath.SHARE_GET_URL, null, SharedFile[].class);
            if (result.isSuccess()) {
                SharedFile[] sharedFiles = (SharedFile[]) result.getResult();
                // An empty array yields an empty list, while failure yields null, which lets
                // refreshShares tell the two apart.
                if (sharedFiles != null) {
                    List<SharedFile> shareList = new ArrayList<SharedFile>();
                    for (SharedFile sf : sharedFiles) {
                        sf.setUserId(userId);
                        shareList.add(sf);
                    }

                    return shareList;
                }
            }
        } catch (Exception e) {
            YunPanLog.errorWithThrowable("ShareManager", "requestSharedFiles() encountered exception:", e);
        }
        return null;
    }

    /**
     * 关闭文件或文件夹的分享
     * 
     * @param srcFileId
     *            被分享资源的ID
     * @param isDir
     *            被分享资源的类型
     * @return 关闭是否成功
     */
    public boolean closeShare(long srcFileId, boolean isDir) {
        try {
            ApiParameters apiParams = new ApiParameters();
            apiParams.addParam("sourceId", String.valueOf(srcFileId));
            apiParams.addParam("type", String.valueOf(BooleanUtils.toInteger(isDir)));
            BizResult result = call(ApiPath.SHARE_CLOSE_URL, apiParams, ShareCloseResult.class);
            if (result.isSuccess()) {
                ShareCloseResult closeResult = (ShareCloseResult) result.getResult();
                // Success requires both the call and the close result to report it.
                return closeResult.isSuccess();
            }
        } catch (Exception e) {
            YunPanLog.errorWithThrowable("ShareManager", "requestCloseShare() encountered exception:", e);
        }
        return false;
    }

    public boolean deleteShareFile(long userId, long fileId) {
        try {
            DeleteBuilder<SharedFile, Integer> deleteBuilder = sharedFileDao.deleteBuilder();
            deleteBuilder.where().eq("USER_ID", userId).and()
                    .eq("FILE_ID", fileId);
            deleteBuilder.delete();
        } catch (Exception e) {
            YunPanLog.errorWithThrowable("ShareManager", "deleteShareFile() encountered exception:", e);
            return false;
        }
        // Returns true even when no row matched; only a thrown exception gives false.
        return true;
    }

    public List<SharedFile> querySharedFiles(long userId) {
        List<SharedFile> sharedFiles = null;
        try {
            QueryBuilder<SharedFile, Integer> queryBuilder = sharedFileDao.queryBuilder();
            queryBuilder.where().eq("USER_ID", userId);
            // Folders come first (IS_DIR descending), then ascending modify time, then names
            // compared case-insensitively; on an exception null is returned instead of a list.
            queryBuilder.orderByRaw("IS_DIR DESC ,MODIFY_TIME,NAME COLLATE NOCASE");
            sharedFiles = queryBuilder.query();
        } catch (Exception e) {
            YunPanLog.errorWithThrowable("ShareManager", "querySharedFiles encountered exeption:", e);
        }
        return sharedFiles;
    }

    public boolean closeAndDelete(long userId, long fileId, boolean isDir) {
        // The server is asked first, so if closing fails the local row is kept and the list still
        // shows a share that remains open.
        if (closeShare(fileId, isDir)) {
            return deleteShareFile(userId, fileId);
        }
        return false;
    }

    public boolean deleteAllShares(long userId) {
        try {
            DeleteBuilder<SharedFile, Integer> deleteBuilder = sharedFileDao.deleteBuilder();
            // Removes every local share row of this user and leaves other users' rows.
            deleteBuilder.where().eq("USER_ID", userId);
            deleteBuilder.delete();
        } catch (Exception e) {
            YunPanLog.errorWithThrowable("ShareManager", "querySharedFiles encountered exeption:", e);
            return false;
        }
        return true;
    }

    public boolean refreshShares(long userId) {
        try {
            List<SharedFile> shares = listSharedFiles(userId);
            // Local rows are cleared only when the server listing succeeded, so a network failure
            // keeps the old cache; an exception partway through the loop leaves the rows written
            // so far.
            if (shares != null) {
                deleteAllShares(userId);
                for (SharedFile share : shares) {
                    sharedFileDao.createOrUpdate(share);
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void reset() {
        // nothing to do.
    }

}
