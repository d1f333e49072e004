/*
 * Tests what happens on a restart when a login is saved. With a saved account, the loading view
 * shows the name followed by "..." and the same uid logs in without any tap. If the server no
 * longer knows the account, the login-failed callback fires and the login screen opens. The change
 * button on the loading view stops the automatic login and opens the login screen.
 */
package com.tt.hwsdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.tt.hwsdk.AppTest;
import com.tt.hwsdk.SdkGlobals;

import org.junit.Test;

import stubs.host.Device;
import stubs.server.SdkServer;

public class AutoLoginTest extends AppTest {

    @Test
    public void accountLogsInByItselfAfterTheCountdown() {
        startAndRegister("alice", "pw1");
        String uid = SdkGlobals.getUser().getUid();
        Device.restart();
        // Waits for the loading view to appear before its text is read.
        assertTrue(Device.waitFor(() -> Device.find("sdk_tv_loading_message") != null, 10));
        assertEquals("alice...", ((TextView) Device.find("sdk_tv_loading_message")).getText().toString());
        assertTrue(Device.waitFor(() -> SdkGlobals.getUser() != null, 10));
        assertEquals(uid, SdkGlobals.getUser().getUid());
        assertTrue(gameUrl().contains("uid=" + uid));
        assertNotNull(Device.find("float_ll"));
    }

    @Test
    public void aFailedAutoLoginOpensTheLoginScreen() {
        startAndRegister("alice", "pw1");
        // Resetting the server forgets the registered account, so the automatic login is refused.
        SdkServer.reset();
        Device.restart();
        waitForLog("回调-onLoginFailed");
        waitFor(LoginActivity.class);
    }

    @Test
    public void changeAccountOpensTheLoginScreen() {
        startAsGuest();
        Device.restart();
        assertTrue(Device.waitFor(() -> Device.find("sdk_btn_change") != null, 10));
        Device.find("sdk_btn_change").performClick();
        waitFor(LoginActivity.class);
        // Waits long enough that an automatic login would have finished, so a user that is still
        // null shows that the change tap stopped it.
        Device.waitSeconds(3);
        assertEquals(null, SdkGlobals.getUser());
    }
}
