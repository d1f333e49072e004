/*
 * Tests three parts of the login screen. A guest gets the same uid whether they use the guest text
 * on the login screen (login_swift "0") or the direct guest start (login_swift "1"). The
 * saved-accounts drop-down lists every saved account and fills both fields from the one picked.
 * Five taps on the title turn the debug log on by storing "6" under swlLog.
 */
package com.tt.hwsdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.demo.ceshi.MainActivity;
import com.tt.hwsdk.AppTest;
import com.tt.hwsdk.SdkGlobals;
import com.tt.hwsdk.utils.LogUtil;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import stubs.host.Device;
import stubs.server.SdkServer;

public class LoginScreenTest extends AppTest {

    @Test
    public void guestLoginKeepsOneUidPerDeviceFromBothButtons() {
        // With login_swift "0" the login screen is shown, so the guest text has to be tapped.
        SdkServer.set("login_swift", "0");
        Device.start();
        waitFor(LoginActivity.class);
        Device.click("chitu_tv_guest");
        waitFor(MainActivity.class);
        String uid = SdkGlobals.getUser().getUid();
        assertEquals("guest", prefs().getString("last_login_type", null));
        SdkServer.set("login_swift", "1");
        startAsGuest();
        assertEquals(uid, SdkGlobals.getUser().getUid());
        assertEquals(true, gameUrl().contains("uid=" + uid));
    }

    @Test
    public void savedAccountsDropDownFillsNameAndPassword() {
        startAndRegister("alice", "pw-a");
        Device.start();
        waitFor(LoginActivity.class);
        register("bob", "pw-b");
        Device.start();
        waitFor(LoginActivity.class);
        Device.click("chitu_iv_down");
        ListView accounts = (ListView) Device.find("sdk_listview");
        assertEquals(2, accounts.getAdapter().getCount());
        // The test does not rely on the adapter's order, so alice's position is found before it is
        // clicked.
        int alice = "alice".equals(accounts.getAdapter().getItem(0)) ? 0 : 1;
        assertEquals("alice", accounts.getAdapter().getItem(alice));
        accounts.performItemClick(null, alice, alice);
        // Lets the click be handled, which closes the list and fills the fields.
        Device.step();
        assertNull(Device.find("sdk_listview"));
        assertEquals("alice", ((EditText) Device.find("chitu_et_username")).getText().toString());
        assertEquals("pw-a", ((EditText) Device.find("chitu_et_pwd")).getText().toString());
    }

    @Test
    public void fiveTapsOnTheTitleTurnTheDebugLogOn() {
        // Clearing swlLog and running LogUtil.init again makes sure the debug log starts off.
        prefs().putValue("swlLog", "");
        LogUtil.init(RuntimeEnvironment.getApplication());
        assertFalse(LogUtil.isDebug);
        Device.start();
        waitFor(LoginActivity.class);
        View title = Device.find("chitu_tx_title");
        // The taps are counted on the uptime clock: a device that booted a minute ago.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        for (int i = 0; i < 4; i++) {
            title.performClick();
        }
        // Four taps store nothing; only the fifth stores "6" and turns the debug log on.
        assertEquals("", prefs().getString("swlLog", ""));
        title.performClick();
        assertEquals("6", prefs().getString("swlLog", ""));
        assertTrue(LogUtil.isDebug);
    }
}
