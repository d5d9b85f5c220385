/*
 * Fetches the current user's upload tasks in the background for the fragment's loader.
 * loadInBackground hands the list back as a plain Object, which the fragment's onLoadFinished
 * casts back to a list of UploadedFile.
 */
package com.alibaba.yunpan.app.fragment.upload;

import android.content.Context;

import com.alibaba.commons.app.AsyncLoader;
import com.alibaba.yunpan.database.entity.UploadedFile;

import java.util.List;

class TaskListLoader extends AsyncLoader {
    final UploadTaskListFragment fragment;
    
    TaskListLoader(UploadTaskListFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    public List<UploadedFile> loadTasks() {
        List<UploadedFile> taskes = fragment.transferController.getUploadTasks(fragment.userId, true);
        return taskes;
    }

    @Override
    public Object loadInBackground() {
        return loadTasks();
    }
}
