package com.tt.hwsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.demo.ceshi.MainActivity;
import com.pelvetec.hdjx.google.R;

import com.tt.hwsdk.utils.LogUtil;
import com.tt.hwsdk.utils.ResourceHelper;
import com.tt.hwsdk.utils.google.GooglePayUtil;
import com.tt.hwsdk.utils.google.OrderDatabase;
import com.tt.hwsdk.utils.prefs.SdkPreferences;
import com.tt.hwsdk.view.LoginActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.host.Device;
import stubs.host.SdkRunner;
import stubs.server.SdkServer;

/** Starts each test from a fresh server and SDK state, as a new install would. */
@RunWith(SdkRunner.class)
public abstract class AppTest {

    @Before
    public void freshInstall() {
        SdkServer.reset();
        SdkPreferences.instance = null;
        SdkGlobals.user = null;
        SdkGlobals.appCreated = true;
        SdkGlobals.uploadPending = true;
        GooglePayUtil.Instance = null;
        ReflectionHelpers.setStaticField(OrderDatabase.class, "instance", null);
        // The SDK's log is on, as its debug switch (five taps on the login title) leaves it.
        prefs().putValue("swlLog", "6");
        LogUtil.isDebug = true;
    }

    /** From the start: logs in as a guest. */
    protected static void startAsGuest() {
        Device.start();
        waitFor(LoginActivity.class);
        Device.click("chitu_ll_tourist_login");
        waitFor(MainActivity.class);
    }

    /** From the start: registers an account in the register dialog, which logs it in. */
    protected static void startAndRegister(String username, String password) {
        Device.start();
        waitFor(LoginActivity.class);
        register(username, password);
    }

    /** From the login screen: registers an account in the register dialog, which logs it in. */
    protected static void register(String username, String password) {
        Device.click("chitu_btn_right");
        Device.type("chitu_et_username", username);
        Device.type("chitu_et_pwd", password);
        Device.type("chitu_et_confirm_pwd", password);
        Device.click("chitu_tv_ok");
        waitFor(MainActivity.class);
    }

    /** The game page that the demo loaded after a login, or null. */
    protected static String gameUrl() {
        return shadowOf((WebView) Device.top().findViewById(R.id.root_web_view)).getLastLoadedUrl();
    }

    protected static SdkPreferences prefs() {
        return SdkPreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    protected static <T extends Activity> T waitFor(Class<T> type) {
        assertTrue("no " + type.getSimpleName() + " in front", Device.waitFor(() -> type.isInstance(Device.top()), 20));
        return type.cast(Device.top());
    }

    protected static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(text));
    }

    protected static void waitForLog(String text) {
        assertTrue("not logged: " + text, Device.waitFor(() -> logged(text), 20));
    }

    /** The text of the SDK's last toast. */
    protected static String lastToast() {
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(ResourceHelper.getViewId(RuntimeEnvironment.getApplication(), "chitu_toast_tip"))).getText().toString();
    }

    protected static String string(String name) {
        return ResourceHelper.getString(RuntimeEnvironment.getApplication(), name);
    }
}
