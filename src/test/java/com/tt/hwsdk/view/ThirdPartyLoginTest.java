/*
 * Tests Google and Facebook sign-in from the login screen. A cancelled sign-in logs the provider's
 * cancel message and produces no login. A completed one loads the game, records the login type and
 * logs a registration event. On the next start, Google shows the login screen and the same token
 * gives the same uid. Facebook logs in by itself.
 */
package com.tt.hwsdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.demo.ceshi.MainActivity;
import com.tt.hwsdk.AppTest;
import com.tt.hwsdk.SdkGlobals;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import stubs.host.Device;

public class ThirdPartyLoginTest extends AppTest {

    /** Signs in on the provider's screen from the login screen and checks the login that follows. */
    private static String signIn(String button, String token) {
        // A null button means no tap is needed because the provider's sign-in is already waiting,
        // as on the Google restart.
        if (button != null) {
            Device.click(button);
        }
        Device.signIn(token);
        waitFor(MainActivity.class);
        assertTrue(gameUrl().contains("uid=" + SdkGlobals.getUser().getUid()));
        return SdkGlobals.getUser().getUid();
    }

    @Test
    public void googleSignInLogsInAndRunsByItselfOnTheNextStart() {
        Device.start();
        waitFor(LoginActivity.class);
        Device.click("chitu_ll_google_login");
        Device.cancelSignIn();
        // The cancelled Google sign-in is logged with code 12501, and no login callback fires.
        assertTrue(logged("signInResult:failed code=12501"));
        assertFalse(logged("回调-onLoginSuccess"));
        String uid = signIn("chitu_ll_google_login", "google-user-1");
        assertEquals("google", prefs().getString("last_login_type", null));
        assertTrue(logged("logEvent fb_mobile_complete_registration"));
        Device.restart();
        waitFor(LoginActivity.class);
        assertEquals(uid, signIn(null, "google-user-1"));
    }

    @Test
    public void facebookLoginRegistersOnceAndRunsByItselfOnTheNextStart() {
        Device.start();
        waitFor(LoginActivity.class);
        Device.click("chitu_ll_facebook_login");
        Device.cancelSignIn();
        assertTrue(logged("facebook login cancel"));
        String uid = signIn("chitu_ll_facebook_login", "fb-user-1");
        assertEquals("facebook", prefs().getString("last_login_type", null));
        assertTrue(logged("event rg3c4d"));
        assertTrue(logged("logEvent fb_mobile_complete_registration"));
        // Clears the log so that the checks below see only what the restart logs; finding no
        // registration event shows it is sent only on the first login.
        ShadowLog.clear();
        Device.restart();
        // The access token kept from the last login is refreshed, so no login screen is needed.
        waitForLog("event lg1a2b");
        assertEquals(uid, SdkGlobals.getUser().getUid());
        assertFalse(logged("fb_mobile_complete_registration"));
    }
}
