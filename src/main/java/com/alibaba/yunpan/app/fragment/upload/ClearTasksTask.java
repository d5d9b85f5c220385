/*
 * Deletes the user's finished upload tasks off the main thread, then reloads the list.
 * doInBackground and onPostExecute only forward to clearTasks and onTasksCleared.
 */
package com.alibaba.yunpan.app.fragment.upload;

import android.os.AsyncTask;

class ClearTasksTask extends AsyncTask<Void, Void, Void> {
    final UploadTaskListFragment fragment;
    
    ClearTasksTask(UploadTaskListFragment fragment) {
        this.fragment = fragment;
    }

    protected Void clearTasks(Void... params) {
        fragment.transferController.deleteFinishedTasks(fragment.userId);
        return null;
    }

    protected void onTasksCleared(Void result) {
        // A fragment that is no longer resumed skips the reload; its onResume reloads the list
        // anyway.
        if (fragment.isResumed()) {
            fragment.reloadTasks();
        }
    }
    
    @Override
    protected Void doInBackground(Void... params) {
        return clearTasks(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        onTasksCleared(result);
    }
}
