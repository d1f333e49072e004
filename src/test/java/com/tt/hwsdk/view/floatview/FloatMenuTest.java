/*
 * Tests the floating button shown after login and the menu it opens. The menu covers binding an
 * email with a mailed code, changing the password of an account, setting one for a guest, the
 * customer-service row that depends on gm_url, and logout. A drag test moves the button by hand.
 * The helpers wait for the login callback and the button, and toast waits up to ten seconds for a
 * given toast because server replies come back asynchronously. The drag test sends raw touch
 * events and follows the button through its window's layout params.
 */
package com.tt.hwsdk.view.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.tt.hwsdk.AppTest;
import com.tt.hwsdk.SdkGlobals;
import com.tt.hwsdk.utils.AccountUtil;
import com.tt.hwsdk.view.LoginActivity;
import com.tt.hwsdk.view.WebViewActivity;

import org.junit.Test;

import stubs.host.Device;
import stubs.server.SdkServer;

public class FloatMenuTest extends AppTest {

    /**
     * A login counts as done only once the callback is logged and the float button has appeared.
     */
    private static void loggedIn() {
        waitForLog("回调-onLoginSuccess");
        assertTrue(Device.waitFor(() -> Device.find("float_ll") != null, 5));
    }

    private static void guestLogin() {
        startAsGuest();
        loggedIn();
    }

    private static void toast(String text) {
        // The failure message names both the expected toast and the last one seen, so a failure
        // shows what appeared instead.
        assertTrue("no toast " + text + ", last " + lastToast(), Device.waitFor(() -> text.equals(lastToast()), 10));
    }

    @Test
    public void bindEmailWithTheMailedCode() {
        guestLogin();
        Device.click("float_ll");
        Device.click("chitu_ll_right_email");
        // Asking for a code with no email typed is refused before any request is made.
        Device.click("chitu_tv_code");
        toast(string("chitu_str_email_is_null"));
        Device.type("chitu_et_username", "ann@mail.test");
        Device.click("chitu_tv_ok");
        toast(string("chitu_str_code_is_null"));
        Device.click("chitu_tv_code");
        toast("Code sent");
        Device.type("chitu_et_code", "wrong");
        Device.click("chitu_tv_ok");
        toast("Wrong code");
        // The right code is read from the stub server for this address.
        Device.type("chitu_et_code", SdkServer.emailCode("ann@mail.test"));
        Device.click("chitu_tv_ok");
        toast("Email bound");
        assertEquals("ann@mail.test", prefs().getString("email", null));
        // A successful bind closes the dialog, and the reopened menu no longer has the email row.
        assertNull(Device.find("chitu_et_code"));
        Device.click("float_ll");
        assertNull(Device.find("chitu_ll_right_email"));
        assertNotNull(Device.find("chitu_ll_right_logout"));
    }

    @Test
    public void changePasswordThenLogInWithTheNewOne() {
        startAndRegister("bob", "old-pw");
        loggedIn();
        // An auto-login whose user has "openid": null leaves this text as the guest info.
        SdkGlobals.getUser().setGuest_info("null");
        Device.click("float_ll");
        Device.click("chitu_ll_right_pwd");
        Device.click("chitu_tv_ok");
        toast(string("chitu_str_password_is_null"));
        Device.type("chitu_et_oldpwd", "old-pw");
        Device.type("chitu_et_pwd", "new-pw");
        // A confirmation that does not match is refused before the server is asked.
        Device.type("chitu_et_confirm_pwd", "new-px");
        Device.click("chitu_tv_ok");
        toast(string("chitu_str_password_inconformity"));
        Device.type("chitu_et_confirm_pwd", "new-pw");
        Device.click("chitu_tv_ok");
        toast("Password changed");
        assertNull(Device.find("chitu_et_oldpwd"));
        // The saved account's password is updated, which is why the login screen below fills in
        // the new one.
        assertEquals("new-pw", AccountUtil.getAccountDao(Device.top()).getPassword("bob"));
        Device.click("float_ll");
        Device.click("chitu_ll_right_logout");
        waitFor(LoginActivity.class);
        assertEquals("new-pw", ((TextView) Device.find("chitu_et_pwd")).getText().toString());
        Device.click("chitu_btn_left");
        loggedIn();
    }

    @Test
    public void guestSetsAPasswordWithoutTheOldOne() {
        guestLogin();
        Device.click("float_ll");
        Device.click("chitu_ll_right_pwd");
        assertNull(Device.find("chitu_et_oldpwd"));
        Device.type("chitu_et_pwd", "guest-pw");
        Device.type("chitu_et_confirm_pwd", "guest-pw");
        Device.click("chitu_tv_ok");
        toast("Password changed");
        // A guest has no saved account, so setting a password saves none.
        assertTrue(AccountUtil.getAccountDao(Device.top()).listUsers().isEmpty());
    }

    @Test
    public void customerServiceOpensTheGmPage() {
        guestLogin();
        Device.click("float_ll");
        Device.click("chitu_ll_right_fb");
        // The customer-service page is the server's base URL with gm.html added.
        assertEquals(System.getProperty("sdk.base_url") + "gm.html", waitFor(WebViewActivity.class).getIntent().getStringExtra("url"));
    }

    @Test
    public void noCustomerServiceRowWithoutGmUrl() {
        // An empty gm_url hides the customer-service row, while the logout row is still there.
        SdkServer.set("gm_url", "");
        guestLogin();
        Device.click("float_ll");
        assertNull(Device.find("chitu_ll_right_fb"));
        assertNotNull(Device.find("chitu_ll_right_logout"));
    }

    @Test
    public void logoutClearsTheSessionAndShowsTheLoginScreen() {
        guestLogin();
        Device.click("float_ll");
        Device.click("chitu_ll_right_logout");
        waitForLog("回调-onLogoutSucess");
        assertNull(Device.find("float_ll"));
        assertNull(SdkGlobals.getUser());
        // Logout leaves session_id as an empty string; it is not removed.
        assertEquals("", prefs().getString("session_id", null));
        waitFor(LoginActivity.class);
        // Waits so that any screen opened later would be on top by now; also checks that no
        // automatic login's change button appears.
        Device.waitSeconds(3);
        assertTrue(Device.top() instanceof LoginActivity);
        assertNull(Device.find("sdk_btn_change"));
    }

    /**
     * Builds a single-pointer event at the current uptime and steps the looper, so that work the
     * touch posts runs before the next event.
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
        Device.step();
    }

    @Test
    public void dragMovesReleaseSnapsToTheNearerEdgeThenItTucks() {
        guestLogin();
        View button = Device.find("float_ll");
        WindowManager.LayoutParams window = (WindowManager.LayoutParams) button.getRootView().getLayoutParams();
        int width = button.getResources().getDisplayMetrics().widthPixels;
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        touch(button, MotionEvent.ACTION_MOVE, width * 3 / 4, 200);
        // The window follows the finger, less the offset of the first touch: x = width*3/4 - 10
        // (810 - 10 = 800 on a 1080-pixel screen) and y = 200 - 10 = 190.
        assertEquals(width * 3 / 4 - 10, window.x);
        assertEquals(190, window.y);
        touch(button, MotionEvent.ACTION_UP, width * 3 / 4, 200);
        // Releasing after a drag does not open the menu.
        assertNull(Device.find("chitu_ll_right_logout"));
        // Released right of the middle, the button snaps to x = width (the right edge), and then a
        // fill-after animation tucks it in.
        assertTrue(Device.waitFor(() -> window.x == width, 5));
        assertTrue(Device.waitFor(() -> button.getAnimation() != null && button.getAnimation().getFillAfter(), 5));
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        // A new touch clears the tuck animation.
        assertNull(button.getAnimation());
        touch(button, MotionEvent.ACTION_MOVE, width / 4, 300);
        touch(button, MotionEvent.ACTION_UP, width / 4, 300);
        // Released left of the middle it snaps to x = 0, and y stays at 300 - 10 = 290.
        assertTrue(Device.waitFor(() -> window.x == 0, 5));
        assertEquals(290, window.y);
    }
}
