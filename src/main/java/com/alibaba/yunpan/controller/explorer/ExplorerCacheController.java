package com.alibaba.yunpan.controller.explorer;

import com.alibaba.yunpan.bean.explorer.ExplorerParam;
import com.alibaba.yunpan.controller.ResultProcessor;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers the folders listed from the server since the explorer started. validate tells whether
 * a folder shown from the local table is due for its server listing; process marks it listed.
 */
public class ExplorerCacheController implements ResultProcessor<ExplorerParam> {

    private final Set<String> listed = new HashSet<String>();

    private static String key(ExplorerParam param) {
        return param.getSpaceId() + "/" + param.getFolderId();
    }

    @Override
    public synchronized boolean validate(ExplorerParam param) {
        return param != null && !listed.contains(key(param));
    }

    @Override
    public synchronized void process(ExplorerParam param) {
        if (param != null) {
            listed.add(key(param));
        }
    }

    /**
     * Every folder is due again.
     */
    public synchronized void clearCache(ExplorerParam param) {
        listed.clear();
    }

    /**
     * This folder is due again.
     */
    public synchronized void refreshCache(ExplorerParam param) {
        if (param != null) {
            listed.remove(key(param));
        }
    }
}
