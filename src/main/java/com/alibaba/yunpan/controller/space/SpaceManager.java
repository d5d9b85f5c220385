/*
 * Manages a user's spaces, tribes and storage capacity, combining server requests with a local
 * ORMLite cache keyed by USER_ID. Refresh methods fetch from the server and then replace the
 * user's cached rows. Query methods read only the cache and give null or partial results when the
 * database throws. The lazily created singleton shares one DaoSession and a lazily cached capacity
 * DAO; synchronized methods serialize on the instance, but the plain query methods do not take
 * that lock.
 */
package com.alibaba.yunpan.controller.space;

import com.alibaba.commons.util.ErrorInfo;
import com.alibaba.yunpan.R;
import com.alibaba.yunpan.YunPan;
import com.alibaba.yunpan.api.http.ApiParameters;
import com.alibaba.yunpan.api.http.Response;
import com.alibaba.yunpan.bean.BizResult;
import com.alibaba.yunpan.bean.pref.SpaceCapacityResponse;
import com.alibaba.yunpan.bean.space.Space;
import com.alibaba.yunpan.bean.space.SpaceGroup;
import com.alibaba.yunpan.bean.space.SpaceResult;
import com.alibaba.yunpan.bean.space.SpaceType;
import com.alibaba.yunpan.controller.AbstractManager;
import com.alibaba.yunpan.controller.ApiPath;
import com.alibaba.yunpan.controller.TokenRetryRequester;
import com.alibaba.yunpan.database.DaoSession;
import com.alibaba.yunpan.database.entity.SpaceCapacity;
import com.alibaba.yunpan.database.entity.SpaceCapacity.SpaceCapacityType;
import com.alibaba.yunpan.database.entity.Tribe;
import com.alibaba.yunpan.utils.YunPanLog;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.message.BasicHeader;

public class SpaceManager extends AbstractManager<SpaceManager> {
	private static SpaceManager   instance;

    private DaoSession databaseHelper;
    private Dao<SpaceCapacity, Integer> capacityDao;

    private SpaceManager() {
        databaseHelper = YunPan.getDaoSession();
    }

    /**
     * Synchronized on the class, so concurrent first calls create only one instance.
     */
    public synchronized static SpaceManager getInstance() {
        if (instance == null) {
            instance = new SpaceManager();
        }
        return instance;
    }

    private synchronized Dao<SpaceCapacity, Integer> getCapacityDao() {
        if (capacityDao == null) {
            capacityDao = databaseHelper.getDao(SpaceCapacity.class);
        }
        return capacityDao;
    }

    /**
     * Sends the caller's JSON under the "info" parameter through the inherited call and parses the
     * reply as SpaceResult.
     */
    public BizResult<SpaceResult> copyFile(String jsonInfo) {
        ApiParameters parameters = new ApiParameters();
        parameters.addParam("info", jsonInfo);
        return call(ApiPath.SPACE_COPYFILE_URL, parameters, SpaceResult.class);
    }

    /**
     * get tribe from db
     */
    public Tribe getTribe(long userId, long tribeId) {
        // queryForFirst gives null when no row matches, and a logged error also gives null, so
        // callers cannot tell the two cases apart.
        Tribe tribe = null;
        try {
            tribe = databaseHelper.getDao(Tribe.class).queryBuilder().where()
                    .eq("USER_ID", userId).and()
                    .eq("TRIBE_ID", tribeId).queryForFirst();
        } catch (Exception ex) {
            YunPanLog.errorWithThrowable("SpaceManager", "保存群组信息出现异常", ex);
        }
        return tribe;
    }

    /**
     * 查询用户空间容量信息
     */
    public List<SpaceCapacity> querySpaceCapacity(long userId, SpaceCapacityType type) {
        List<SpaceCapacity> list = null;
        try {
            QueryBuilder<SpaceCapacity, Integer> builder = getCapacityDao().queryBuilder();
            Where<SpaceCapacity, Integer> where = builder.where().eq("USER_ID", userId);
            // A null type leaves only the USER_ID filter, which queryAllSpaceCapacity relies on.
            if (type != null) {
                where.and().eq("TYPE", type.getCode());
            }
            list = builder.query();
        } catch (Exception ex) {
            YunPanLog.errorWithThrowable("SpaceManager", "querySpaceCapacity() encountered exception!", ex);
        }
        return list;
    }

    /**
     * 查询个人空间和团队空间
     *
     * @param userId
     * @param spaceTypes
     * @return
     */
    public synchronized List<SpaceGroup> querySpacesGroupByType(long userId,
            SpaceType... spaceTypes) {
        List<SpaceGroup> spacesGroup = new ArrayList<SpaceGroup>();
        // A null or empty spaceTypes means all types. The personal group holds one locally built
        // space. The tribe group comes from the cache and is omitted when there are no tribes. An
        // exception returns the groups added so far.
        boolean retrieveAll = spaceTypes == null || spaceTypes.length == 0;
        try {
            // 查询个人空间
            if (retrieveAll || ArrayUtils.contains(spaceTypes, SpaceType.PERSONAL)) {
                List<Space> privateSpaces = new ArrayList<Space>();
                privateSpaces.add(getPersonalSpace(userId));
                spacesGroup.add(new SpaceGroup(SpaceType.PERSONAL, privateSpaces));
            }
            // 查询群组空间
            if (retrieveAll || ArrayUtils.contains(spaceTypes, SpaceType.TRIBE)) {
                List<Space> tribeSpaces = getTribeSpaces(userId);
                if (!tribeSpaces.isEmpty()) {
                    spacesGroup.add(new SpaceGroup(SpaceType.TRIBE, tribeSpaces));
                }
            }
        } catch (Exception ex) {
            YunPanLog.errorWithThrowable("SpaceManager",
                    "querySpacesGroupByType() encountered exception!", ex);
        }
        return spacesGroup;
    }

    /**
     * 从服务器获取群组信息并刷新db中的群组信息
     *
     * @param userId
     * @return
     */
    public synchronized boolean refreshTribes(long userId) {
        BizResult<List<Tribe>> br = requestGroupInfo(userId);
        // Saves only on a successful request, so a failed fetch leaves the cached tribes
        // untouched.
        return (br != null && br.isSuccess()) ? saveTribes(userId, br.getResult()) : false;
    }

    /**
     * 保存用户所在的群组信息
     *
     * @param tribes
     */
    public synchronized boolean saveTribes(long userId, List<Tribe> tribes) {
        boolean isOk = false;
        try {
            Dao<Tribe, Integer> dao = databaseHelper.getDao(Tribe.class);
            DeleteBuilder<Tribe, Integer> builder = dao.deleteBuilder();
            // All of the user's tribes are deleted first, then the new ones are inserted one by
            // one. If an insert throws, rows already written stay and false is returned. A null or
            // empty list just clears the user's tribes.
            builder.where().eq("USER_ID", userId);
            builder.delete();

            if (tribes != null && !tribes.isEmpty()) {
                for (Tribe tribe : tribes) {
                    dao.create(tribe);
                }
            }
            isOk = true;
        } catch (Exception ex) {
            YunPanLog.errorWithThrowable("SpaceManager", "保存群组信息出现异常", ex);
        }
        return isOk;
    }

    /**
     * 群组信息
     *
     * @return
     */
    public synchronized BizResult<List<Tribe>> requestGroupInfo(long userId) {
        BizResult<List<Tribe>> br = new BizResult<List<Tribe>>();
        try {
            // No parameters are sent; the requester carries the user id plus the endpoint's URL
            // and method.
            TokenRetryRequester reqest = new TokenRetryRequester(userId, YunPan.getClient(),
                    ApiPath.GROUP_LIST_SERVICE_URL.getUrl(),
                    null, ApiPath.GROUP_LIST_SERVICE_URL.getMethod());

            Response resp = reqest.execute();
            if (resp != null && resp.isSuccess()) {
                String result = resp.getContent();
                // A successful response with blank content leaves success and result unset.
                if (StringUtils.isNotBlank(result)) {
                    br.setSuccess(true);
                    // The TypeToken subclass keeps the generic List<Tribe> type, which gson needs
                    // to build Tribe objects rather than generic maps.
                    br.setResult((List<Tribe>) gson.fromJson(result, new TribeListTypeToken(this).getType()));
                }
            } else {
                YunPanLog.error("SpaceManager", "请求群组信息失败：" + resp);
                // resp may be null here, so error info is copied only when a request error is
                // present.
                if (resp != null && resp.getRequestError() != null) {
                    br.setApiErrorInfo(resp.getRequestError().getErrorInfo());
                }
            }
        } catch (Exception ex) {
            YunPanLog.errorWithThrowable("SpaceManager", "requestGroupInfo() encountered exception:", ex);
            br.setErrorInfo(new ErrorInfo(20000, ex.getMessage()));
        }
        return br;
    }

    /**
     * 从db查询群组信息
     *
     * @param userId
     * @return
     */
    public List<Tribe> queryTribes(long userId) {
        List<Tribe> tribes = null;
        try {
            tribes = databaseHelper.getDao(Tribe.class).queryBuilder().where().eq("USER_ID", userId)
                    .query();
        } catch (Exception ex) {
            YunPanLog.errorWithThrowable("SpaceManager", "查询群组信息出现异常", ex);
        }
        return tribes;
    }

    /**
     * Returns its argument unchanged; getPersonalSpace passes the id through it.
     */
    public long getUserId(long userId) {
        return userId;
    }

    /**
     * 构造个人空间
     *
     * @param userId
     * @return
     */
    public Space getPersonalSpace(long userId) {
        // Built locally without a database or network call, and named by a localized string
        // resource.
        Space privateSpace = new Space(SpaceType.PERSONAL, getUserId(userId),
                YunPan.getInstance().getString(R.string.main_list_item_myfiles));
        return privateSpace;
    }

    /**
     * Maps each cached tribe to a TRIBE space with its id and name. The list is empty, not null,
     * when there are no tribes or the query fails.
     */
    public List<Space> getTribeSpaces(long userId) {
        List<Space> spaces = new ArrayList<Space>();
        List<Tribe> tribes = queryTribes(userId);
        if (tribes != null && !tribes.isEmpty()) {
            for (Tribe t : tribes) {
                spaces.add(new Space(SpaceType.TRIBE, t.getTribeId(), t.getTribeName()));
            }
        }
        return spaces;
    }

    /**
     * 获取最新的空间容量信息
     * 
     * @param userId
     * @return
     */
    public List<SpaceCapacity> requestSpaceCapacity(long userId) {
        ApiParameters parameters = new ApiParameters();

        BasicHeader header = new BasicHeader("t", "1800");
        BasicHeader header1 = new BasicHeader("ts", "0");
        BasicHeader header2 = new BasicHeader("tuid", String.valueOf(userId));

        parameters.addHeaders(header, header1, header2);

        try {
            BizResult<SpaceCapacityResponse> br = call(ApiPath.OLDER_SERVICE_URL, parameters,
                    SpaceCapacityResponse.class);

            if (br != null && br.isSuccess() && br.getResult() != null) {
                SpaceCapacityResponse resp = br.getResult();
                if (!resp.hasError) {
                    List<SpaceCapacity> capacityList = resp.capacity;
                    // Each entry is stamped with the user id so that cached rows can later be
                    // found and deleted by USER_ID. The list may still be null or empty.
                    if (capacityList != null && !capacityList.isEmpty()) {
                        for (SpaceCapacity c : capacityList) {
                            c.setUserId(userId);
                        }
                    }
                    return capacityList;
                }
            }

        } catch (Exception ex) {
            YunPanLog.errorWithThrowable("SpaceManager", "requestSpaceCapacity() encountered exception!",
                    ex);
        }
        // Null covers a failed call, a response flagged hasError, and any exception.
        return null;
    }

    public synchronized boolean refreshSpaceCapacity(long userId) {
        List<SpaceCapacity> capacityList = requestSpaceCapacity(userId);

        // A null or empty result skips the delete, so a failed request keeps the old cached
        // capacity and returns false.
        if (capacityList != null && !capacityList.isEmpty()) {
            try {
                Dao<SpaceCapacity, Integer> dao = getCapacityDao();
                // Removing the user's old rows first makes the new list replace them rather than
                // add duplicates.
                DeleteBuilder<SpaceCapacity, Integer> builder2 = dao.deleteBuilder();
                builder2.where().eq("USER_ID", userId);
                builder2.delete();

                for (SpaceCapacity cap : capacityList) {
                    dao.create(cap);
                }

                return true;

            } catch (Exception ex) {
                YunPanLog.errorWithThrowable("SpaceManager", "refresSpaceCapacity() encountered exception!",
                        ex);
            }
        }
        return false;
    }

    public List<SpaceCapacity> queryAllSpaceCapacity(long userId) {
        // A null type drops the TYPE filter, so every capacity row for the user is returned.
        return querySpaceCapacity(userId, (SpaceCapacityType)null);
    }
}
