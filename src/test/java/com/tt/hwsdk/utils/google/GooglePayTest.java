/*
 * Tests the native pay path that starts from the game page's JavaScript pay call. The SDK checks
 * login, creates an order on the stub server and then drives the Play billing client. With the
 * client the SDK sets up on its own, no purchase is made and the flow ends in the pay-failed
 * callback. paidStore() swaps in a PaidStore so a purchase completes. Each test judges the result
 * by the server's order status, the last toast, the log and the order database.
 */
package com.tt.hwsdk.utils.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tt.hwsdk.AppTest;
import com.tt.hwsdk.view.pay.PayWebViewActivity;

import org.json.JSONObject;
import org.junit.Test;

import stubs.host.Device;
import stubs.server.SdkServer;

public class GooglePayTest extends AppTest {

    /** The game page asks the demo to pay 0.99, which it maps to its product com.pelvetec.hdjx.google3. */
    static void payFromTheGamePage() throws Exception {
        Device.callJs("android", "pay", "Gems", "0.99", "game-order-7", "r1", "Hero", "s1", "12");
    }

    /**
     * Installs a PaidStore as the SDK singleton's billing client and gives it the SDK's own
     * purchasesUpdatedListener, so purchases from launchBillingFlow reach the SDK; it must run
     * before the pay call for the flow to use it.
     */
    private static PaidStore paidStore() {
        GooglePayUtil util = GooglePayUtil.getInstance();
        PaidStore store = new PaidStore(util.purchasesUpdatedListener);
        util.mBillingClient = store;
        return store;
    }

    @Test
    public void payBeforeLoginOnlyToasts() throws Exception {
        Device.start();
        payFromTheGamePage();
        assertEquals("Please login first ", lastToast());
        // Waits a second so that a payment step running late would have logged before its absence
        // is checked.
        Device.waitSeconds(1);
        assertFalse(logged("type：payType"));
    }

    @Test
    public void unpaidStoreEndsInPayFailed() throws Exception {
        startAsGuest();
        payFromTheGamePage();
        waitForLog("回调-onPayFailed");
        String orderId = prefs().getString("order_id", null);
        // The server order stays "created" because no purchase was ever reported for it.
        assertEquals("created", SdkServer.orderStatus(orderId));
        assertTrue(logged("launchBillingFlow com.pelvetec.hdjx.google3"));
        assertFalse(logged("回调-onPaySuccess"));
    }

    @Test
    public void paidPurchaseIsStoredConsumedAndReported() throws Exception {
        startAsGuest();
        PaidStore store = paidStore();
        payFromTheGamePage();
        waitForLog("回调-onPaySuccess");
        String orderId = prefs().getString("order_id", null);
        assertEquals("paid", SdkServer.orderStatus(orderId));
        // An empty owned map shows that the SDK consumed the purchase, since consumeAsync removes
        // its token.
        assertTrue(store.owned.isEmpty());
        assertTrue(logged("event py1k2l revenue 0.99 USD order " + orderId));
        assertTrue(logged("logPurchase 0.99 USD"));
        // Takes the first stored row whose status is "0" and reads purchaseTime from its purchase
        // JSON; that time, as a string, is the key under which the order database keeps the row.
        long purchaseTime = new JSONObject(OrderDatabase.getInstance().getOrdersByStatus(null, "0").get(0).get("purchase").toString()).getLong("purchaseTime");
        assertEquals("0", OrderDatabase.getInstance().getOrderStatus("" + purchaseTime));
    }

    @Test
    public void serverRefusingTheOrderShowsItsMessage() throws Exception {
        startAsGuest();
        // Resetting the server forgets the guest, so order creation is refused with the server's
        // message and billing is never launched.
        SdkServer.reset();
        payFromTheGamePage();
        assertTrue(Device.waitFor(() -> "Unknown user".equals(lastToast()), 10));
        assertFalse(logged("launchBillingFlow"));
    }

    @Test
    public void itemUnavailableOpensTheWebPayPage() throws Exception {
        startAsGuest();
        // With ITEM_UNAVAILABLE, PaidStore reports that code with no purchase, and the SDK then
        // opens the web pay page.
        paidStore().launchResponse = com.android.billingclient.api.BillingClient.BillingResponseCode.ITEM_UNAVAILABLE;
        payFromTheGamePage();
        waitFor(PayWebViewActivity.class);
    }
}
