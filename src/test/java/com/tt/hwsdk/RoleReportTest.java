/*
 * Checks which role reports reach the stub server after a guest login: the two page upload calls
 * each add one, while a quit submitted from the game adds none.
 */
package com.tt.hwsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tt.hwsdk.bean.RoleInfo;

import org.junit.Test;

import stubs.host.Device;
import stubs.server.SdkServer;

public class RoleReportTest extends AppTest {

    @Test
    public void createAndEnterAreReportedAndQuitIsNot() throws Exception {
        startAsGuest();
        // The first call, with "0" first, is reported with level 0 although 57 was passed; the
        // second reports 57.
        Device.callJs("android", "upload", "0", "57", "r1", "Hero", "S1");
        assertTrue(Device.waitFor(() -> SdkServer.roleReports().size() == 1, 10));
        Device.callJs("android", "upload", "1", "57", "r1", "Hero", "S1");
        assertTrue(Device.waitFor(() -> SdkServer.roleReports().size() == 2, 10));
        RoleInfo quit = new RoleInfo();
        quit.putParams("action", "3");
        XPlay.getInstance().submitData(Device.top(), quit);
        // Waits a second so that a quit report, had one been sent, would be counted.
        Device.waitSeconds(1);
        assertEquals(2, SdkServer.roleReports().size());
        assertEquals("0", SdkServer.roleReports().get(0).get("level"));
        assertEquals("57", SdkServer.roleReports().get(1).get("level"));
        assertEquals("guest10001", SdkServer.roleReports().get(1).get("username"));
        assertEquals("Hero", SdkServer.roleReports().get(1).get("role"));
        assertEquals("S1", SdkServer.roleReports().get(1).get("_sid"));
        assertTrue(logged("event cr5e6f") && logged("event eg7g8h"));
    }
}
