/*
 * Application entry point whose onCreate only runs the ChituApplication setup.
 */
package com.demo.ceshi;

import com.tt.hwsdk.sdk.ChituApplication;

public class BaseApplication extends ChituApplication{

    @Override
    public void onCreate() {
        super.onCreate();

    }
}
