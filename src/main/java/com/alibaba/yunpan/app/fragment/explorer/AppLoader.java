/*
 * Loads one of two result types depending on the loader id, so the result is typed Object and the
 * caller casts it by id. For id 12 it asks PackageManager for installed packages, skips those
 * without application info or with the system flag, and builds an AppInfo per app with label,
 * icon, package, version and APK path. Every other id returns the audio cursor instead.
 */
package com.alibaba.yunpan.app.fragment.explorer;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.MediaStore;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.alibaba.commons.app.AsyncLoader;
import com.alibaba.yunpan.controller.explorer.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Loader 12 lists the installed (non-system) apps as AppInfo. Any other id queries the audio files
 * as a cursor with the MediaStore.Files columns PickFileCursorAdapter reads, newest first.
 */
class AppLoader extends AsyncLoader<Object> {

    /**
     * Fixed at construction; it picks the branch in loadInBackground.
     */
    private final int loaderId;

    AppLoader(PickInListFragment fragment, SherlockFragmentActivity activity, int loaderId) {
        super(activity);
        this.loaderId = loaderId;
    }

    @Override
    public Object loadInBackground() {
        if (loaderId != 12) {
            // Returns the cursor directly, with rows ordered by newest modification first.
            return getContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[] { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                            MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE,
                            MediaStore.MediaColumns.DATE_MODIFIED }, null, null,
                    MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        }
        PackageManager pm = getContext().getPackageManager();
        List<AppInfo> apps = new ArrayList<AppInfo>();
        for (PackageInfo pkg : pm.getInstalledPackages(0)) {
            // FLAG_SYSTEM is a bit flag tested by masking; flags 0x81 include bit 0x1, so that app
            // is skipped.
            if (pkg.applicationInfo == null || (pkg.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            AppInfo app = new AppInfo();
            // loadLabel returns a CharSequence, and String.valueOf turns it into a String.
            app.appName = String.valueOf(pkg.applicationInfo.loadLabel(pm));
            // Icons for every app are loaded here on the loader thread, so the adapter only sets
            // the drawable.
            app.icon = pkg.applicationInfo.loadIcon(pm);
            app.packageName = pkg.packageName;
            app.versionName = pkg.versionName;
            app.versionCode = pkg.versionCode;
            // The APK path whose file length AppAdapter shows in its size column.
            app.sourceDir = pkg.applicationInfo.sourceDir;
            apps.add(app);
        }
        return apps;
    }
}
