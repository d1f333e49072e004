/*
 * Tests the web pay page that the SDK opens when the server sets pay_web. openPayPage makes the
 * game's pay call and returns the HTML loaded into the page's WebView. The first test reads the
 * order id from the cookie for the server URL and checks that the page shows it with the amount.
 * It then calls each swl350 bridge method: toast, close, success, and a hand-off to Play billing
 * that fails with the SDK's own billing client. The second test goes to PayPal, posts the server
 * callback, and checks that the order is notified and the payment is saved locally.
 */
package com.tt.hwsdk.view.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.demo.ceshi.MainActivity;
import com.tt.hwsdk.AppTest;
import com.tt.hwsdk.db.DbHelper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.host.Device;
import stubs.server.SdkServer;

public class WebPayTest extends AppTest {

    /** The game pays 0.99 and the server sends it to the web pay page; returns the page. */
    private static String openPayPage() throws Exception {
        SdkServer.set("pay_web", "true");
        Device.waitSeconds(0.6);
        Device.callJs("android", "pay", "Gems", "0.99", "game-order-7", "r1", "Hero", "s1", "12");
        waitFor(PayWebViewActivity.class);
        return shadowOf((WebView) Device.find("webview")).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void payPageGetsTheOrderAndItsBridgeWorks() throws Exception {
        startAsGuest();
        String page = openPayPage();
        // The cookie holds order_id=<digits>, and the replace keeps only those digits: "a=1;
        // order_id=42; b=2" becomes "42".
        String orderId = CookieManager.getInstance().getCookie(System.getProperty("sdk.base_url")).replaceAll(".*order_id=(\\d+).*", "$1");
        assertTrue(page, page.contains(orderId) && page.contains("0.99"));
        assertEquals("created", SdkServer.orderStatus(orderId));
        Device.callJs("swl350", "show_toast", "Paying...");
        assertEquals("Paying...", lastToast());
        // close_pay, and pay_successs below, each close the page and go back to the game, so the
        // page is opened again before the next bridge call.
        Device.callJs("swl350", "close_pay", "");
        waitFor(MainActivity.class);
        openPayPage();
        Device.callJs("swl350", "pay_successs");
        waitFor(MainActivity.class);
        openPayPage();
        // googlePay hands the order to native billing with the product and amount from its val
        // object; with no paying store it ends in pay-failed.
        Device.callJs("swl350", "googlePay", "{\"val\":{\"order_id\":\"" + orderId + "\",\"product_id\":\"com.pelvetec.hdjx.google8\",\"amount\":\"4.99\"}}");
        waitFor(MainActivity.class);
        waitForLog("launchBillingFlow com.pelvetec.hdjx.google8");
        waitForLog("回调-onPayFailed");
    }

    @Test
    public void payPalOrderResultIsPushedSavedAndAcknowledged() throws Exception {
        startAsGuest();
        openPayPage();
        Device.navigate("webview", "https://www.sandbox.paypal.com/checkoutnow?token=EC-1");
        String orderId = prefs().getString("order_id", null);
        Device.waitSeconds(1);
        // A second after PayPal opens, nothing has been logged as order_notify, so the
        // notification below comes only from the server callback.
        assertFalse(logged("order_notify"));
        // PayPal tells the server that the order is paid.
        HttpURLConnection notify = (HttpURLConnection) new URL(System.getProperty("sdk.base_url")
                + "game/combine_sdk/pay_callback/cp/paypal/order/" + orderId).openConnection();
        notify.setDoOutput(true);
        try (OutputStream out = notify.getOutputStream()) {
            out.write(("purchase=" + URLEncoder.encode("{\"obfuscatedAccountId\":\"" + orderId + "\"}", "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, notify.getResponseCode());
        assertTrue(Device.waitFor(() -> "notified".equals(SdkServer.orderStatus(orderId)), 15));
        // Once the order is notified, the SDK stores pay_times "1" and pay_amount "0.99", and it
        // writes a recharge_table row whose money is 0.99.
        assertTrue(Device.waitFor(() -> "1".equals(prefs().getString("pay_times", null)), 5));
        assertEquals("0.99", prefs().getString("pay_amount", null));
        Cursor row = new DbHelper(RuntimeEnvironment.getApplication(), null).getReadableDatabase()
                .rawQuery("select uid, money from recharge_table where orderId = ?", new String[]{orderId});
        assertTrue(row.moveToFirst());
        assertEquals("0.99", row.getString(1));
        row.close();
    }
}
