/*
 * Tests login with a username and password. After registering, a new start shows the login screen
 * filled from the saved account. The left button then logs in, loads the game with the user's uid,
 * timestamp and token, and shows the float button. The second test goes through the field checks
 * in order and then a server refusal. It also checks that a reply that is not JSON parses to null.
 */
package com.tt.hwsdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.demo.ceshi.MainActivity;
import com.tt.hwsdk.AppTest;
import com.tt.hwsdk.SdkGlobals;
import com.tt.hwsdk.bean.LoginBean;
import com.tt.hwsdk.utils.AccountUtil;
import com.tt.hwsdk.utils.GsonUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.host.Device;

public class AccountLoginTest extends AppTest {

    @Test
    public void savedAccountLogsInAndLoadsTheGame() {
        startAndRegister("alice", "secret1");
        // Starting again after registering brings back the login screen, filled in from the saved
        // account.
        Device.start();
        waitFor(LoginActivity.class);
        assertEquals("alice", ((EditText) Device.find("chitu_et_username")).getText().toString());
        assertEquals("secret1", ((EditText) Device.find("chitu_et_pwd")).getText().toString());
        Device.click("chitu_btn_left");
        waitFor(MainActivity.class);
        String uid = SdkGlobals.getUser().getUid();
        assertEquals("alice", SdkGlobals.getUser().getUsername());
        // The game URL must end with uid, timestamp and token in this order, taken from the
        // logged-in user.
        assertTrue(gameUrl().endsWith("?uid=" + uid + "&timestamp=" + SdkGlobals.getUser().getTime() + "&token=" + SdkGlobals.getUser().getToken()));
        assertNotNull(Device.find("float_ll"));
        assertEquals("account", prefs().getString("last_login_type", null));
        assertEquals("secret1", AccountUtil.getAccountDao(RuntimeEnvironment.getApplication()).getPassword("alice"));
        // A name that was never saved gives null rather than an empty password.
        assertNull(AccountUtil.getAccountDao(RuntimeEnvironment.getApplication()).getPassword("nobody"));
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        Device.start();
        waitFor(LoginActivity.class);
        // An empty username is refused first and an empty password next; only with both filled
        // does the request reach the server.
        Device.click("chitu_btn_left");
        assertEquals(string("chitu_str_username_is_null"), lastToast());
        Device.type("chitu_et_username", "bob");
        Device.click("chitu_btn_left");
        assertEquals(string("chitu_str_password_is_null"), lastToast());
        Device.type("chitu_et_pwd", "wrong");
        Device.click("chitu_btn_left");
        waitForLog("回调-onLoginFailed");
        assertEquals("Wrong username or password", lastToast());
        // A refused login keeps the login screen on top.
        assertTrue(Device.top() instanceof LoginActivity);
        assertFalse(logged("回调-onLoginSuccess"));
        // A reply that is no JSON, such as a proxy's error text, gives no login reply.
        assertNull(GsonUtil.getInstance().toModel("502 Bad Gateway", LoginBean.class));
    }
}
