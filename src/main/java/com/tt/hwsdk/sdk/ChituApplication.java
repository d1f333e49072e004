/*
 * Application entry point that hooks SDK setup into the process lifecycle. attachBaseContext
 * installs MultiDex and forwards to GBGA; onCreate forwards to GBGA, initialises AppManager and
 * wipes stored login values.
 */
package com.tt.hwsdk.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;

import com.tt.hwsdk.GBGA;
import com.tt.hwsdk.SdkGlobals;
import com.tt.hwsdk.utils.LogUtil;
import com.tt.hwsdk.utils.prefs.SdkPreferences;

public class ChituApplication extends Application {
    @Override
    public void attachBaseContext(Context context) {
        System.out.println(" ChituApplication attachBaseContext");
        LogUtil.i("application attachBaseContext");

        // super must run first so the base context exists before MultiDex.install, which needs it.
        super.attachBaseContext(context);
        MultiDex.install(this);

        GBGA.getInstance().onAppAttachBaseContext(this, context);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.i("application onConfigurationChanged");
    }

    @Override
    public void onCreate() {
        System.out.println(" ChituApplication oncreate");
        LogUtil.i("application oncreate");

        super.onCreate();
        LogUtil.i("222application attachBaseContext");
        GBGA.getInstance().onAppCreate(this);

        AppManager.getInstance().init(this);

        // Each process start clears the current user and the stored session_id, new_username and
        // email, so readers such as the payment socket see an empty session_id until it is set
        // again.
        SdkGlobals.setUser(null);
        SdkPreferences.getInstance(this).putValue("session_id", "");
        SdkPreferences.getInstance(this).putValue("new_username", "");
        SdkPreferences.getInstance(this).putValue("email", "");
    }


}
