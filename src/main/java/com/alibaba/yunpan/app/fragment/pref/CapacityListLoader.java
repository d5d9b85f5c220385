/*
 * Loads the space capacity list for SpaceCapacityFragment on a background thread, and the loader
 * id decides whether the server is asked first. The online case asks SpaceManager to refresh the
 * stored capacities for the fragment's userId. It then falls through into the same database query
 * the local case runs, so both cases return the cached rows.
 */
package com.alibaba.yunpan.app.fragment.pref;

import android.content.Context;

import com.alibaba.commons.app.AsyncLoader;
import com.alibaba.yunpan.controller.space.SpaceManager;
import com.alibaba.yunpan.database.entity.SpaceCapacity;

import java.util.List;

class CapacityListLoader extends AsyncLoader<List<SpaceCapacity>> {

    final SpaceCapacityFragment fragment;
    /**
     * Holds the loader id given in onCreateLoader. A value other than 1 or 2 makes loadCapacities
     * return null.
     */
    final int loadType;

    CapacityListLoader(SpaceCapacityFragment fragment, Context context, int loadType) {
        super(context);
        this.fragment = fragment;
        this.loadType = loadType;
    }

    public List<SpaceCapacity> loadCapacities() {
        List<SpaceCapacity> capacityList;
        switch (loadType) {
            case SpaceCapacityFragment.ID_CAPACITY_ONLINE :
                // 向服务器刷新最新容量列表
                SpaceManager.getInstance().refreshSpaceCapacity(fragment.userId);
                // Fallthrough here.
            case SpaceCapacityFragment.ID_CAPACITY_LOCAL :
                // 从本地数据库加载之前缓存的容量列表
                capacityList = SpaceManager.getInstance().queryAllSpaceCapacity(fragment.userId);
                break;

            default :
                // A null result is ignored by the fragment's applyCapacities, so the screen keeps
                // what it showed before.
                capacityList = null;
                break;
        }
        return capacityList;
    }

    @Override
    public List<SpaceCapacity> loadInBackground() {
        return loadCapacities();
    }
}
