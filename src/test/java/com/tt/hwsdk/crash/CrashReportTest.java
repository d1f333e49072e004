/*
 * Checks the crash path end to end: a crash on a thread is saved under files/crash and passed on
 * to the earlier default handler, then uploaded and deleted on the next start, or kept when the
 * upload fails.
 */
package com.tt.hwsdk.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tt.hwsdk.AppTest;
import com.tt.hwsdk.network.ServerUrls;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.host.Device;
import stubs.server.SdkServer;

public class CrashReportTest extends AppTest {

    private final File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash");

    private static void crash(String message) throws InterruptedException {
        // Thrown on its own thread so it reaches the default uncaught handler; join waits until
        // the crash file has been written.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        thread.start();
        thread.join();
    }

    @Test
    public void crashIsKeptThenReportedAndDroppedOnTheNextStart() throws Exception {
        List<Throwable> previous = new ArrayList<>();
        // Installed before onCreate, since a CrashHandler keeps whichever default handler exists
        // when it is constructed.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> previous.add(e));
        RuntimeEnvironment.getApplication().onCreate();
        Device.start();
        crash("boom in run one");
        assertEquals("boom in run one", previous.get(0).getMessage());
        assertEquals(1, dir.list().length);
        assertTrue(SdkServer.crashReports().isEmpty());

        Device.restart();
        assertTrue(Device.waitFor(() -> SdkServer.crashReports().size() == 1, 10));
        assertTrue(SdkServer.crashReports().get(0).contains("IllegalStateException: boom in run one"));
        assertTrue(Device.waitFor(() -> dir.list().length == 0, 5));
    }

    @Test
    public void reportTheServerDidNotTakeStaysForTheNextStart() throws Exception {
        Device.restart();
        crash("boom offline");
        String server = ServerUrls.backupBaseUrl;
        // Nothing answers on port 1 of the local host, so the upload fails and CrashLogger logs
        // that it keeps the file; the finally block restores the address for later tests.
        ServerUrls.backupBaseUrl = "http://127.0.0.1:1/";
        try {
            Device.restart();
            waitForLog("崩溃日志上报失败");
        } finally {
            ServerUrls.backupBaseUrl = server;
        }
        assertTrue(SdkServer.crashReports().isEmpty());
        assertEquals(1, dir.list().length);
        Device.restart();
        assertTrue(Device.waitFor(() -> dir.list().length == 0, 10));
        assertTrue(SdkServer.crashReports().get(0).contains("boom offline"));
    }
}
