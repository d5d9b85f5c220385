/*
 * Tracks logged-in activities in a static set and reports their page lifecycle to statistics under
 * a name derived from the class. Activities pass through requireLogin, which either redirects to
 * login or registers them, and destroyPage unregisters them. finishAll closes every registered
 * activity at once, as used when the session is torn down.
 */
package com.alibaba.yunpan.fileopen;

import android.app.Activity;

import com.alibaba.yunpan.YunPan;
import com.alibaba.yunpan.app.activity.LoginActivity;
import com.taobao.statistic.TBS;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class ActivityTracker {

    /**
     * Guarded by the class lock in finishAll, register and unregister. Entries stay referenced
     * until unregistered or cleared.
     */
    private static Set<Activity> activities = new HashSet<Activity>();

    public static synchronized void finishAll() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }

    public static boolean requireLogin(Activity activity) {
        TBS.Page.create(getPageName(activity));
        // A logged-out activity is sent to login, finished and not registered, so the caller
        // should stop setting up when false is returned.
        if (!YunPan.isLoggedIn()) {
            activity.startActivity(LoginActivity.createIntent(activity, null));
            activity.finish();
            return false;
        }
        register(activity);
        return true;
    }

    public static void enterPage(Activity activity) {
        TBS.Page.enter(getPageName(activity));
    }

    public static void leavePage(Activity activity) {
        TBS.Page.leave(getPageName(activity));
    }

    public static void destroyPage(Activity activity) {
        TBS.Page.destroy(getPageName(activity));
        unregister(activity);
    }

    public static synchronized void register(Activity activity) {
        activities.add(activity);
    }

    public static synchronized void unregister(Activity activity) {
        activities.remove(activity);
    }

    public static String getPageName(Activity activity) {
        String pageName = activity.getClass().getSimpleName();
        // The longer suffix is tested first: MainFragmentActivity becomes Main, SlideActivity
        // becomes Slide, and a name with neither suffix is kept.
        if (StringUtils.endsWithIgnoreCase(pageName, "fragmentactivity")) {
            pageName = StringUtils.removeEndIgnoreCase(pageName, "fragmentactivity");
        } else if (StringUtils.endsWithIgnoreCase(pageName, "activity")) {
            pageName = StringUtils.removeEndIgnoreCase(pageName, "activity");
        }
        return pageName;
    }
}
