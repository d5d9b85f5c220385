/*
 * Clears the cache off the main thread and reports the result on the UI thread. cleanType selects
 * the work, and only type 1 does anything: it calls fragment.cleanCache() and keeps the byte count
 * it returns. Afterwards, if the fragment is still attached, it shows a success toast and blanks
 * the cache size view. Any other type returns null and shows nothing.
 */
package com.alibaba.yunpan.app.fragment.pref;

import android.os.AsyncTask;

import com.alibaba.commons.util.FileUtils;
import com.alibaba.commons.util.ToastUtils;
import com.alibaba.yunpan.R;

class CleanCacheTask extends AsyncTask<Void, Void, Object> {

    final SettingsFragment fragment;

    private int cleanType = -1;

    public CleanCacheTask(SettingsFragment fragment, int cleanType) {
        this.fragment = fragment;
        this.cleanType = cleanType;
    }

    protected Object cleanCache(Void... params) {
        Long bytes = null;
        switch (cleanType) {
            case 1 :
                bytes = fragment.cleanCache();
                break;
        }
        return bytes;
    }

    @Override
    protected Object doInBackground(Void... params) {
        return cleanCache(params);
    }

    @Override
    protected void onPostExecute(Object results) {
        // The fragment may have been detached while the task ran, and getString and cacheSizeView
        // both need it attached.
        if (!fragment.isAdded()) {
            return;
        }
        switch (cleanType) {
            case 1 :
                Long bytes = (Long) results;

                String cleanMsg = fragment.getString(R.string.profile_cleancache_suc);
                // The freed size is appended only for a positive count; for null or 0 bytes the
                // toast shows only the base success text.
                if (bytes != null && bytes > 0) {
                    cleanMsg += fragment.getString(R.string.profile_cleancache_suc_space,
                            FileUtils.formatSize(bytes));
                }
                ToastUtils.showToastText(fragment.activity, cleanMsg);

                // The old size text no longer matches the cache, so it is cleared.
                fragment.cacheSizeView.setText(null);
                break;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
