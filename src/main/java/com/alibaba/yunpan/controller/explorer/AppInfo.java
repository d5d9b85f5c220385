/*
 * Plain data holder describing one installed application: its icon, display name, package, version
 * name and code, and APK path, with a toString that prints every field except the icon.
 */
package com.alibaba.yunpan.controller.explorer;

import android.graphics.drawable.Drawable;

public class AppInfo {
    /**
     * 应用的图标
     */
    public Drawable icon;

    /**
     * 应用的名称
     */
    public String  appName;

    /**
     * 应用的包名
     */
    public String  packageName;

    /**
     * 应用的版本名称
     */
    public String  versionName;

    /**
     * 应用的版本号
     */
    public int     versionCode;

    /**
     * apk的路径
     */
    public String  sourceDir;

    @Override
    public String toString() {
        return "AppInfo [appName=" + appName + ", packageName=" + packageName + ", versionName="
               + versionName + ", versionCode=" + versionCode + ", sourceDir=" + sourceDir + "]";
    }
}
