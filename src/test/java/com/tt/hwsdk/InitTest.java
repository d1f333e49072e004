/*
 * Runs the SDK start against the stub server and checks what the config reply does: which login
 * options show, what is saved to preferences, and how empty replies are retried before the login
 * screen appears.
 */
package com.tt.hwsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.demo.ceshi.BaseApplication;
import com.tt.hwsdk.network.ServerUrls;
import com.tt.hwsdk.view.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.host.Device;
import stubs.server.SdkServer;

public class InitTest extends AppTest {

    @Test
    public void startInitsAndShowsLoginWithTheConfigSwitches() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        // With only the Google switch off, the Facebook button shows, the Google button and the
        // guest row do not, and the device is marked active within 10 seconds.
        SdkServer.set("gg_login_switch", "0");
        Device.start();
        waitFor(LoginActivity.class);
        assertEquals("1", prefs().getString("login_swift", null));
        assertEquals(System.getProperty("sdk.base_url") + "gm.html", prefs().getString("gm_url", null));
        assertNotNull(Device.find("chitu_ll_facebook_login"));
        assertNull(Device.find("chitu_ll_google_login"));
        assertNull(Device.find("chitu_tv_guest"));
        assertTrue(Device.waitFor(() -> prefs().getBoolean("device_active", false), 10));
    }

    @Test
    public void guestRowWhenThirdPartyLoginIsOff() {
        // Turning login_swift off swaps the Facebook button for the guest row.
        SdkServer.set("login_swift", "0");
        Device.start();
        waitFor(LoginActivity.class);
        assertNotNull(Device.find("chitu_tv_guest"));
        assertNull(Device.find("chitu_ll_facebook_login"));
    }

    @Test
    public void emptyConfigRetriesAndTheThirdSwitchesTheBaseUrl() {
        // While the stub sends empty configs, the start shows the reconnect toast and later saves
        // ServerUrls.defaultBaseUrl as base_url; once config returns, login shows and the error
        // count is back to 0.
        SdkServer.set("config_empty", "true");
        Device.start();
        assertTrue(Device.waitFor(() -> string("chitu_str_fail_reconnection").equals(lastToast()), 10));
        assertTrue(Device.waitFor(() -> prefs().getString("base_url", null) != null, 10));
        assertEquals(ServerUrls.defaultBaseUrl, prefs().getString("base_url", null));
        SdkServer.set("config_empty", "false");
        waitFor(LoginActivity.class);
        assertEquals(0, prefs().getInt("config_err_count", -1));
    }
}
