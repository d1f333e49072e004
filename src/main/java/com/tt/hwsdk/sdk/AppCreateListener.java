/*
 * Called by AppManager.init for each listener in its list, after the setup steps.
 */
package com.tt.hwsdk.sdk;

public interface AppCreateListener {
    void onAppCreate();
}
