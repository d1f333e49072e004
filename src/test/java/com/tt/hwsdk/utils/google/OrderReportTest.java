package com.tt.hwsdk.utils.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.Purchase;
import com.tt.hwsdk.AppTest;
import com.tt.hwsdk.utils.PayUtil;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.host.Device;
import stubs.server.SdkServer;

public class OrderReportTest extends AppTest {

    /** A guest pays with the store that never pays, so the server holds an unpaid order; returns its id. */
    private static String unpaidOrder() throws Exception {
        startAsGuest();
        GooglePayTest.payFromTheGamePage();
        waitForLog("回调-onPayFailed");
        return prefs().getString("order_id", null);
    }

    /**
     * The purchase time is read from the purchase JSON because the order database uses it, as a
     * string, to key the stored row.
     */
    private static long purchaseTime(Purchase purchase) throws Exception {
        return new org.json.JSONObject(purchase.getOriginalJson()).getLong("purchaseTime");
    }

    @Test
    public void storedUnreportedOrderIsUploadedAtInitAndReset() throws Exception {
        String orderId = unpaidOrder();
        // The app stopped after storing a paid purchase and before reporting it.
        Purchase purchase = new PaidStore(null).own("com.pelvetec.hdjx.google3", orderId);
        String time = "" + purchaseTime(purchase);
        Map<String, Object> stored = new HashMap<>();
        stored.put("orderTime", time);
        stored.put("purchaseToken", purchase.getPurchaseToken());
        stored.put("purchase", purchase.getOriginalJson());
        stored.put("signature", purchase.getSignature());
        // The first save must give a positive result, and a second save under the same time key
        // must return 10000; the row then has status "1" until it is reported.
        assertTrue(PayUtil.saveData(RuntimeEnvironment.getApplication(), time, stored) > 0);
        assertEquals(10000, PayUtil.saveData(RuntimeEnvironment.getApplication(), time, stored));
        assertEquals("1", OrderDatabase.getInstance().getOrderStatus(time));
        // Looking up a key that was never saved gives null, both for the status and for the order
        // info.
        assertNull(OrderDatabase.getInstance().getOrderStatus("1"));
        assertNull(OrderDatabase.getInstance().getOrderInfo(RuntimeEnvironment.getApplication(), "1"));
        // The restart runs the SDK start-up again, and the stored row is uploaded during it; the
        // server then marks the order paid and the row's status turns to "0".
        Device.restart();
        assertTrue(Device.waitFor(() -> "paid".equals(SdkServer.orderStatus(orderId)), 10));
        assertTrue(Device.waitFor(() -> "0".equals(OrderDatabase.getInstance().getOrderStatus(time)), 10));
        assertTrue(logged("event py1k2l revenue 0.99 USD order " + orderId));
    }

    @Test
    public void purchaseHistoryIsReconciledWhenBillingConnects() throws Exception {
        String orderId = unpaidOrder();
        // The store is wired to the SDK's listener and already owns an unconsumed purchase before
        // the restart, so the history query made when billing connects returns that purchase.
        PaidStore store = new PaidStore(GooglePayUtil.getInstance().purchasesUpdatedListener);
        Purchase owned = store.own("com.pelvetec.hdjx.google3", orderId);
        GooglePayUtil.getInstance().mBillingClient = store;
        Device.restart();
        waitForLog("回调-onPaySuccess");
        assertEquals("paid", SdkServer.orderStatus(orderId));
        // The purchase was consumed once the server had accepted it.
        assertTrue(store.owned.isEmpty());
        assertEquals("0", OrderDatabase.getInstance().getOrderStatus("" + purchaseTime(owned)));
    }
}
