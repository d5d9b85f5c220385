/*
 * Background loader that builds the downloaded list from the user's favour entities. It wraps each
 * entity as a YpFile, lets the explorer controller update their download state, then drops every
 * file not marked downloaded.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.content.Context;

import com.alibaba.commons.app.AsyncLoader;
import com.alibaba.yunpan.bean.YpFile;
import com.alibaba.yunpan.database.entity.YpFileEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Loader for the downloaded files.
 *
 */
class DownloadedListLoader extends AsyncLoader<List<YpFile>> {
    final DownloadedListFragment fragment;

    DownloadedListLoader(DownloadedListFragment f, Context context) {
        super(context);
        this.fragment = f;
    }

    public List<YpFile> loadDownloadedFiles() {
        List<YpFileEntity> entities = fragment.explorerController.getFavourEntities(fragment.userId);
        List<YpFile> ypListFiles = null;
        // A null entity list gives a null result rather than an empty list.
        if (entities != null) {
            ypListFiles = new ArrayList<YpFile>(entities.size());
            for (YpFileEntity e : entities) {
                ypListFiles.add(new YpFile(e));
            }
            // Download state has to be updated before the filter below, since the filter reads
            // isDownloaded.
            fragment.explorerController.updateDownloadState(fragment.userId, ypListFiles);
            // keep only the files that are downloaded
            Iterator<YpFile> iterator = ypListFiles.iterator();
            while (iterator.hasNext()) {
                YpFile file = iterator.next();
                if (!file.isDownloaded()) {
                    iterator.remove();
                }
            }
        }
        return ypListFiles;
    }

    @Override
    public List<YpFile> loadInBackground() {
        return loadDownloadedFiles();
    }

}
