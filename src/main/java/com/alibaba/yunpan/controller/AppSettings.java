package com.alibaba.yunpan.controller;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.alibaba.yunpan.R;
import com.alibaba.yunpan.YunPan;
import com.alibaba.yunpan.api.YunpanClient;
import com.alibaba.yunpan.bean.VersionType;
import com.alibaba.yunpan.utils.YunPanLog;

/**
 * The app's settings, created first at start: version, client type, app key and secret (from
 * res/values/settings.xml) and the server address. The address is the Java system property
 * "yunpan.baseUrl", else the production address; it is put in front of every ApiPath and
 * DownloadPath once, when the single instance is made.
 */
public class AppSettings {

    private static AppSettings instance;

    public final VersionType versionType = VersionType.YUNPAN, clientInfo = versionType;
    public int versionCode;
    public String versionName;

    private AppSettings() {
        Context context = YunPan.getInstance();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
            versionName = info.versionName;
        } catch (Exception e) {
            YunPanLog.errorWithThrowable("AppSettings", "read package version failed", e);
        }
        String baseUrl = System.getProperty("yunpan.baseUrl", YunpanClient.Env.PRODUCTION.getApiUrl());
        ApiPath.prependBaseUrl(baseUrl);
        DownloadPath.prependBaseUrl(baseUrl);
    }

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    public String getAccessKey() {
        return YunPan.getInstance().getString(R.string.app_key);
    }

    public String getAccessSecret() {
        return YunPan.getInstance().getString(R.string.app_secret);
    }

    /**
     * The statistics are keyed by the app's key and secret.
     */
    public String getUserAccessToken() {
        return getAccessKey();
    }

    public String getUserAccessSecret() {
        return getAccessSecret();
    }

    public boolean isDebug() {
        return (YunPan.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public ReleaseChannel getReleaseChannel() {
        return ReleaseChannel.valueOf(YunPan.getInstance().getString(R.string.release_channel));
    }
}
