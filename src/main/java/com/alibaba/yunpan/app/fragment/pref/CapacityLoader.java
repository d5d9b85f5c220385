/*
 * Builds the data SettingsFragment needs: its personal capacity and its cache size, computed off
 * the main thread. Type 1 refreshes capacities from the server for fragment.taskId and falls
 * through to the local query; type 2 only queries the database. The first entry whose type is
 * PERSONAL is cloned, the list is emptied, and the clone and the cache size are returned together
 * in a CapacityResult.
 */
package com.alibaba.yunpan.app.fragment.pref;

import android.content.Context;

import com.alibaba.commons.app.AsyncLoader;
import com.alibaba.yunpan.controller.space.SpaceManager;
import com.alibaba.yunpan.database.entity.SpaceCapacity;
import com.alibaba.yunpan.database.entity.SpaceCapacity.SpaceCapacityType;

import java.util.Iterator;
import java.util.List;

class CapacityLoader extends AsyncLoader<Object> {

    final SettingsFragment fragment;
    final int loadType;

    CapacityLoader(SettingsFragment fragment, Context context, int loadType) {
        super(context);
        this.fragment = fragment;
        this.loadType = loadType;
    }

    @Override
    public Object loadInBackground() {
        List<SpaceCapacity> capacityList;
        switch (loadType) {
            // The values 1 and 2 equal SpaceCapacityFragment's online and local loader ids, with
            // the same refresh-then-query meaning.
            case 1 :
                // 向服务器刷新最新容量列表
                SpaceManager.getInstance().refreshSpaceCapacity(fragment.taskId);
                // Fallthrough now.
            case 2 :
                // 从本地数据库加载之前缓存的容量列表
                capacityList = SpaceManager.getInstance().queryAllSpaceCapacity(fragment.taskId);
                break;

            default :
                capacityList = null;
                break;
        }

        // 从列表中分离出个人容量信息
        SpaceCapacity personalCapacity = null;
        // With a null or empty list, capacity stays null, but a result carrying the cache size is
        // still returned.
        if (capacityList != null && !capacityList.isEmpty()) {
            for (Iterator<SpaceCapacity> iterator = capacityList.iterator(); iterator.hasNext();) {
                SpaceCapacity space = iterator.next();
                if (space.getType() == SpaceCapacityType.PERSONAL.getCode()) {
                    // The clone is kept because the list holding the original entry is cleared
                    // right after the scan.
                    personalCapacity = (SpaceCapacity) space.clone();
                    break;
                }
            }
            capacityList.clear();
        }

        CapacityResult result = new CapacityResult(fragment);
        result.capacity = personalCapacity;
        result.size = fragment.getCacheSize();

        return result;
    }

}
