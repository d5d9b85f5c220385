/*
 * Loads a sorted list of files for one directory on a background thread. loadInBackground
 * delegates to loadFiles. loadFiles reads the directory path and a category name from the argument
 * Bundle, and falls back to the external storage root when no path is given and storage is
 * mounted. It then lists that directory, filtered by the category's extensions unless the category
 * is absent or All. The result is null when no directory is known or it is not a readable
 * directory.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import com.alibaba.commons.app.AsyncLoader;
import com.alibaba.commons.util.StorageUtils;
import com.alibaba.yunpan.enums.FileCategory;
import com.alibaba.yunpan.fileopen.FileNameComparator;
import com.alibaba.yunpan.utils.FileTypeMap;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class LocalFileLoader extends AsyncLoader {

    private int loaderId;
    private Bundle args;
    
    public LocalFileLoader(Context context, int loader, Bundle args) {
        super(context);
        this.loaderId = loader;
        this.args = args;
    }
    
    public List<File> loadFiles() {
        File dir = null;

        FileCategory category = null;
        if (args != null) {
            String path = args.getString("CURRENT_PATH");
            if (path != null) {
                dir = new File(path);
            }
            category = FileCategory.fromNameIgnoreCase(args
                .getString("file_category"));
        }

        // Only a missing path triggers the fallback; a given path that is unreadable yields null
        // rather than the storage root.
        if (dir == null) {
            if (StorageUtils.isExternalStorageMounted()) {
                dir = Environment.getExternalStorageDirectory();
            }
        }

        List<File> files = null;
        if (dir != null) {
            if (dir.isDirectory() && dir.canRead()) {
                if (category != null && category != FileCategory.All) {
                    // ExtensionFileFilter keeps subdirectories, so folders stay navigable while a
                    // category filter is active.
                    files = Arrays.asList(dir.listFiles(new ExtensionFileFilter(
                        FileTypeMap.getExtensionsByCategory(category))));
                } else {
                    files = Arrays.asList(dir.listFiles());
                }
            }
            if (files != null) {
                // Arrays.asList gives a fixed-size list backed by the array, which
                // Collections.sort can reorder in place.
                Collections.sort(files, new FileNameComparator());
            }
        }
        return files;
    }

    @Override
    public Object loadInBackground() {
        return loadFiles();
    }
}
