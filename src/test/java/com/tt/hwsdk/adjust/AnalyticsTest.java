/*
 * Checks Adjust and Facebook event logging across a first Facebook sign-in and a second one after
 * logging out.
 */
package com.tt.hwsdk.adjust;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tt.hwsdk.AppTest;
import com.tt.hwsdk.view.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import stubs.host.Device;

public class AnalyticsTest extends AppTest {

    private static void facebookLogin() {
        Device.click("chitu_ll_facebook_login");
        Device.signIn("fb-token-1");
        assertTrue(Device.waitFor(() -> Device.find("float_ll") != null, 10));
    }

    @Test
    public void eventsCarryTheConfiguredTokens() {
        Device.start();
        waitFor(LoginActivity.class);
        assertTrue(logged("session start app demo2hwsdk4x"));
        waitForLog("event ac9i0j");
        assertTrue(logged("activateApp com.pelvetec.hdjx.google"));
        facebookLogin();
        // The first sign-in logs one configured token together with the Facebook registration
        // event, and not the token that the second sign-in later logs.
        assertTrue(logged("event rg3c4d") && logged("logEvent fb_mobile_complete_registration"));
        assertFalse(logged("event lg1a2b"));
        Device.click("float_ll");
        Device.click("chitu_ll_right_logout");
        waitFor(LoginActivity.class);
        // Clearing the log leaves only the second sign-in, which must log neither the first token
        // nor any Facebook event.
        ShadowLog.clear();
        facebookLogin();
        assertTrue(logged("event lg1a2b"));
        assertFalse(logged("event rg3c4d") || logged("logEvent"));
    }
}
