/*
 * Caches one ORMLite Dao per entity class, asking the DatabaseHelper for it only on the first
 * request and reusing it afterwards. getDao is synchronized so two callers cannot both miss the
 * cache for the same class; any failure is logged and returns null.
 */
package com.alibaba.yunpan.database;

import com.alibaba.yunpan.utils.YunPanLog;
import com.j256.ormlite.dao.Dao;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 配置本会话管理{@link Dao}对象
 */
public class DaoSession {

    private DatabaseHelper databaseHelper;

    private Map<Class<?>, Dao<?, ?>> daoCache;

    public DaoSession(DatabaseHelper databaseHelper) {
        this.daoCache = new ConcurrentHashMap<Class<?>, Dao<?, ?>>();
        this.databaseHelper = databaseHelper;
    }

    /**
     * 获取{@link Dao}实例
     * @param clazz 数据库对象的类型。
     */
    public synchronized <T, ID> Dao<T, ID> getDao(Class<T> clazz) {
        Dao<T, ID> dao = null;
        try {
            if (daoCache.containsKey(clazz)) {
                @SuppressWarnings("unchecked")
                Dao<T, ID> temp = (Dao<T, ID>) daoCache.get(clazz);
                dao = temp;
            }
            if (dao == null) {
                dao = databaseHelper.getDao(clazz);
                if (dao != null) {
                    // ConcurrentHashMap rejects null values, so only a non-null Dao is stored and
                    // a null result is requested again next time.
                    daoCache.put(clazz, dao);
                }
            }
        } catch (Exception e) {
            YunPanLog.errorWithThrowable("DaoSession", "getDao() encountered exception!", e);
            return null;
        }
        return dao;
    }

}
