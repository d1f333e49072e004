/*
 * Tests the register dialog opened by the login screen's right button. fill types the name,
 * password and confirmation and presses OK. Registering logs in, closes both the dialog and the
 * login screen, and shows the float button. The local checks come in order: empty name, empty
 * password, a confirmation that does not match, then the agreement box. Only after them does a
 * name that is already taken reach the server, whose message is shown while the dialog stays open.
 * The two agreement links each open the protocol page with their own title.
 */
package com.tt.hwsdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.tt.hwsdk.AppTest;
import com.tt.hwsdk.SdkGlobals;
import com.tt.hwsdk.network.ApiUrls;

import org.junit.Test;

import stubs.host.Device;

public class RegisterTest extends AppTest {

    private static void fill(String username, String password, String confirm) {
        Device.type("chitu_et_username", username);
        Device.type("chitu_et_pwd", password);
        Device.type("chitu_et_confirm_pwd", confirm);
        Device.click("chitu_tv_ok");
    }

    @Test
    public void registerLogsInAndClosesTheDialogAndLoginScreen() {
        startAndRegister("carol", "pw123");
        assertEquals("carol", SdkGlobals.getUser().getUsername());
        assertTrue(gameUrl().contains("uid=" + SdkGlobals.getUser().getUid()));
        // The privacy text belongs to the dialog, so when it is missing the dialog has closed.
        assertNull(Device.find("chitu_tv_privacy"));
        assertNotNull(Device.find("float_ll"));
    }

    @Test
    public void checksComeBeforeTheServerAndATakenNameGetsItsMessage() {
        startAndRegister("dave", "pw1");
        Device.start();
        waitFor(LoginActivity.class);
        Device.click("chitu_btn_right");
        fill("", "pw1", "pw1");
        assertEquals(string("chitu_str_username_is_null"), lastToast());
        fill("erin", "", "");
        assertEquals(string("chitu_str_password_is_null"), lastToast());
        fill("erin", "pw1", "pw2");
        assertEquals(string("chitu_str_password_inconformity"), lastToast());
        // The agreement box starts checked; this click unchecks it, which gives the agree-privacy
        // toast, and the next click checks it again.
        Device.click("chitu_ll_agree");
        fill("erin", "pw1", "pw1");
        assertEquals(string("chitu_str_agree_privacy"), lastToast());
        Device.click("chitu_ll_agree");
        fill("dave", "pw1", "pw1");
        // The server's own message is shown, and the dialog stays open.
        assertTrue(Device.waitFor(() -> "Username already exists".equals(lastToast()), 10));
        assertNotNull(Device.find("chitu_tv_privacy"));
    }

    @Test
    public void agreementLinksOpenTheProtocolPageWithTheirTitles() {
        Device.start();
        waitFor(LoginActivity.class);
        Device.click("chitu_btn_right");
        TextView privacy = (TextView) Device.find("chitu_tv_privacy");
        ClickableSpan[] links = ((Spanned) privacy.getText()).getSpans(0, privacy.length(), ClickableSpan.class);
        // The privacy text holds exactly two links: the user agreement first and the privacy
        // agreement second, matching the titles below.
        assertEquals(2, links.length);
        String[] titles = {string("chitu_str_user_agreement"), string("chitu_str_privacy_agreement")};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(privacy);
            Device.step();
            WebViewActivity page = waitFor(WebViewActivity.class);
            // Both links open the same protocol URL and differ only in the title the page shows.
            assertEquals(ApiUrls.userProtocolUrl, page.getIntent().getStringExtra("url"));
            assertEquals(titles[i], ((TextView) Device.find("chitu_tv_title")).getText().toString());
            // Closing the page goes back to the login screen before the next link is tried.
            Device.click("sdk_iv_close");
            waitFor(LoginActivity.class);
        }
    }
}
