// Stand-in for the kakalib scanning library: runs the decode tasks.
package com.cyrarex.kakalib.common.executor;

import android.os.AsyncTask;

public interface AsyncTaskExecInterface {
    <T> void execute(AsyncTask<T, ?, ?> task, T... params);
}
