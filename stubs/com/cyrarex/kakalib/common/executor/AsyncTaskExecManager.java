// Stand-in for the kakalib scanning library: gives the executor that runs decode tasks on AsyncTask's thread pool.
package com.cyrarex.kakalib.common.executor;

import android.os.AsyncTask;

public class AsyncTaskExecManager {
    public AsyncTaskExecInterface build() {
        return new AsyncTaskExecInterface() {
            @Override
            public <T> void execute(AsyncTask<T, ?, ?> task, T... params) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
            }
        };
    }
}
