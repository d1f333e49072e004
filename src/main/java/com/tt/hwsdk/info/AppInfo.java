/*
 * Reads the host app's label, package name and version through PackageManager once, in the
 * constructor of a lazily created singleton, and caches them in fields. The constructor wraps
 * every read in one catch-all, so a failure leaves empty strings, zeros and possibly a null
 * packageInfo. Each getter then retries while its field is still empty or zero, from packageInfo
 * when present or, for the name, from the label.
 */
package com.tt.hwsdk.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tt.hwsdk.GBGA;

/**
 * 应用相关信息（包名、版本号）
 */
public class AppInfo {

    private String versionName = "";
    /** 版本号 */
    private long versionCode;
    /** 应用名称 */
    private String appName = "";
    /** 应用包名 */
    private String packageName = "";
    /** 应用信息 */
    private PackageInfo packageInfo;
    /** 目标版本 */
    private int targetSdkVersion;

    private static AppInfo appInfo;


    public AppInfo() {
        try {
            // 获取packagemanager的实例
            Context application = GBGA.getInstance().getApplication();
            PackageManager packageManager = application.getPackageManager();
            appName = getApplicationName(application);
            // Flags 0 requests no extra sections; targetSdkVersion is not copied here and is only
            // read later by getTargetSdkVersion.
            packageInfo = packageManager.getPackageInfo(application.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
            packageName = packageInfo.packageName;
        } catch ( Exception e) {
            // If getApplicationName or getPackageInfo throws, packageInfo stays null and the
            // getters keep their defaults of empty text or 0.
            e.printStackTrace();
        }
    }

    /**
     * A labelRes of 0 means the manifest label is literal text, taken from nonLocalizedLabel;
     * otherwise the string resource is resolved through the context.
     */
    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }


    public static AppInfo getInstance() {
        if (appInfo == null) {
            synchronized (AppInfo.class) {
                if (appInfo == null) {
                    appInfo = new AppInfo();
                }
            }
        }
        return appInfo;
    }

    public String getAppName() {
        if (TextUtils.isEmpty(appName)) {
            appName = getApplicationName(GBGA.getInstance().getApplication());
        }
        return appName;
    }

    public String getPackageName() {
        if (TextUtils.isEmpty(packageName)) {
            if (packageInfo!=null){
                packageName = packageInfo.packageName;
            }

        }
        return packageName;
    }

    public int getTargetSdkVersion() {
        // Zero stands for not yet read, so without packageInfo this keeps returning 0 and retries
        // on the next call.
        if (targetSdkVersion == 0) {
            if (packageInfo!=null){
                targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;
            }

        }
        return targetSdkVersion;
    }

    public long getVersionCode() {
        if (versionCode == 0) {
            if (packageInfo!=null){
                versionCode = packageInfo.versionCode;
            }
        }
        return versionCode;
    }

    public String getVersionName() {
        if (TextUtils.isEmpty(versionName)) {
            if (packageInfo!=null){
                versionName = packageInfo.versionName;
            }
        }
        return versionName;
    }


}
