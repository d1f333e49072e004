/*
 * Supplies device details for request parameters. The OS release and a manufacturer/model string
 * are cached in fields, while the Android ID is read fresh on each call. getImei settles on one
 * identifier and stores it in SdkPreferences so that later calls return the same value.
 */
package com.tt.hwsdk.info;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.tt.hwsdk.GBGA;
import com.tt.hwsdk.adjust.AdjustTool;
import com.tt.hwsdk.utils.prefs.SdkPreferences;

import java.util.UUID;

/**
 * 设备相关信息Util
 */
public class DeviceInfo {

    /** 设备系统版本号 */
    private String osVersion;
    /** 设备型号 */
    private String deviceModel;

    private static DeviceInfo instance;

    public DeviceInfo() {
        // 短信内容
        Uri.parse("content://sms/");
    }

    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    public String getOsVersion() {
        if (TextUtils.isEmpty(osVersion)) {
            osVersion = Build.VERSION.RELEASE;
        }
        return osVersion;
    }

    /**
     * Tries the stored value, then the Android ID, then AdjustTool.getDeviceId (called a second
     * time if the first result is empty), then a random UUID. The result is saved only when
     * nothing was stored, e.g. a first call with neither ID available stores a UUID that later
     * calls return.
     */
    public String getImei() {
        //获取本机imei
        String imei = "";
        //从本地获取之前保存的id
        imei = SdkPreferences.getInstance(GBGA.getInstance().getContext()).getString("imei", "");
        if (TextUtils.isEmpty(imei)) {
            imei = DeviceInfo.getInstance().getAndroidId();
            if (TextUtils.isEmpty(imei)) {
                imei = AdjustTool.getDeviceId();
                if (TextUtils.isEmpty(imei)) {
                    imei = AdjustTool.getDeviceId();
                    if (TextUtils.isEmpty(imei)) {
                        //若为空生成随机字符串
                        imei = UUID.randomUUID().toString();
                    }
                }
            }
            SdkPreferences.getInstance(GBGA.getInstance().getContext()).putValue("imei", imei);
        }
        return imei;
    }

    /**
     * 获取ANDROID_ID
     */
    public static String readAndroidId(Context context) {
        String androidId = "";
        try {
            // getString returns null for a missing key. Both the catch and the empty check retry
            // by the literal key name, and an exception from that retry reaches the caller.
            androidId = Settings.System.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

        } catch (Exception e) {
            androidId = Settings.System.getString(context.getContentResolver(), "android_id");
        }
        if (TextUtils.isEmpty(androidId)) {
            androidId = Settings.System.getString(context.getContentResolver(), "android_id");
        }


        return androidId;
    }

    /**
     * Turns any exception from readAndroidId into a null result.
     */
    public String getAndroidId() {
        String androidId = null;
        try {
            androidId = readAndroidId(GBGA.getInstance().getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }

    public String getDeviceModel() {
        if (TextUtils.isEmpty(deviceModel)) {
            // e.g. manufacturer Google and model Pixel 7 give Google/!/Pixel 7.
            deviceModel =
                    Build.MANUFACTURER + "/!/" + Build.MODEL;
        }
        return deviceModel;
    }

}
