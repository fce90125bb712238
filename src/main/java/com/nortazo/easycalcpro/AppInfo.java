/*
 * Collects display strings about the app and the platform: the constructor reads the app name
 * resources and asks the PackageManager for this package's version. getInstance builds one
 * instance and caches it, and toString joins the full name, the version and the system version
 * into two lines.
 */
package com.nortazo.easycalcpro;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;

public final class AppInfo {
    
    private AppInfo(Context context) {
        Resources res = context.getResources();
        appName = res.getString(R.string.app_name);
        appFullName = res.getString(R.string.app_name_full);

        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // For example, versionName "1.2" with versionCode 7 gives "1.2 (7)".
            versionString = info.versionName+" ("+info.versionCode+")";
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionString = "N/A";
            e.printStackTrace();
        }
    }
    
    public static AppInfo getInstance(Context context) {
        // Only the first caller's context is used, since later calls return the cached instance.
        if (instance==null) {
            instance = new AppInfo(context);
        }
        return instance;
    }
    
    private static AppInfo instance;
    public final String systemVersion = "Android "+Build.VERSION.RELEASE+" ("+Build.VERSION.SDK_INT+")";
    public final String appName, appFullName;
    public String versionString, versionName;

    @Override
    public final String toString() {
        return appFullName+" "+versionString+"\n"+systemVersion;
    }
}
