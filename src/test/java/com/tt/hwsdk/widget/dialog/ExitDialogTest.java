/*
 * Plays a guest who has reached the game screen, presses Back and answers the dialog that opens:
 * Cancel must keep the user, the float view and MainActivity and log no exitGame callback, while
 * OK must log it, drop the user, blank session_id, hide float_ll and finish the activity.
 */
package com.tt.hwsdk.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.demo.ceshi.MainActivity;
import com.tt.hwsdk.AppTest;
import com.tt.hwsdk.SdkGlobals;

import org.junit.Test;

import stubs.host.Device;

public class ExitDialogTest extends AppTest {

    private static MainActivity guestInGame() {
        startAsGuest();
        // Fails the test unless float_ll is shown within 5 seconds of stepping.
        assertTrue(Device.waitFor(() -> Device.find("float_ll") != null, 5));
        return (MainActivity) Device.top();
    }

    @Test
    public void cancelOnlyClosesTheDialog() {
        MainActivity main = guestInGame();
        Device.back();
        Device.click("gbga_btn_cancel");
        assertNull(Device.find("gbga_btn_ok"));
        assertNotNull(SdkGlobals.getUser());
        assertNotNull(Device.find("float_ll"));
        assertFalse(main.isFinishing() || logged("回调-exitGame"));
    }

    @Test
    public void okClearsTheSessionAndExitsTheGame() {
        MainActivity main = guestInGame();
        Device.back();
        Device.click("gbga_btn_ok");
        waitForLog("回调-exitGame");
        assertNull(SdkGlobals.getUser());
        // Expects session_id stored as an empty string, not removed: a removed key would give the
        // null default.
        assertEquals("", prefs().getString("session_id", null));
        assertNull(Device.find("float_ll"));
        assertTrue(main.isFinishing() || main.isDestroyed());
    }
}
