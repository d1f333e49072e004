/*
 * A fake BillingClient for Robolectric tests, standing for a store where the user always pays.
 * owned maps each purchase token to its purchase JSON: own adds an entry, consumeAsync removes it,
 * and queryPurchaseHistoryAsync reports whatever is left, so an unconsumed purchase shows up again
 * on the next history query. Every listener is called through a post to the main looper rather
 * than inline, so a test must let the looper run before it sees a result. launchResponse decides
 * whether launchBillingFlow buys anything.
 */
package com.tt.hwsdk.utils.google;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Tests only: a Play store where the user pays; it owns each purchase until it is consumed. */
class PaidStore extends BillingClient {
    /**
     * A counter shared by every instance and seeded from the wall clock; each own() increments it,
     * so times, ids and tokens are unique across all stores in one run.
     */
    private static long purchases = System.currentTimeMillis();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    /**
     * Package-visible so tests can check it is empty after consumption; LinkedHashMap keeps
     * history in the order the purchases were made.
     */
    final Map<String, String> owned = new LinkedHashMap<>();
    /**
     * Any value other than OK makes the flow report that code with an empty purchase list.
     */
    int launchResponse = BillingResponseCode.OK;

    PaidStore(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** A purchase of this product for the SDK's order, owned until consumed. */
    Purchase own(String sku, String orderId) throws JSONException {
        // Example: if the counter stood at 1000, this purchase gets purchaseTime 1001, orderId
        // GPA.1001, token token-1001 and signature signature-1001.
        long time = ++purchases;
        String json = new JSONObject().put("orderId", "GPA." + time).put("productId", sku).put("purchaseTime", time)
                .put("purchaseState", 0).put("purchaseToken", "token-" + time).put("obfuscatedAccountId", orderId).toString();
        owned.put("token-" + time, json);
        return new Purchase(json, "signature-" + time);
    }

    private static BillingResult result(int code) {
        return new BillingResult(code);
    }

    @Override
    public void startConnection(BillingClientStateListener stateListener) {
        // Setup always succeeds, but it is reported only on a later turn of the main looper.
        main.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        List<SkuDetails> details = new ArrayList<>();
        // Builds one SkuDetails for each requested sku, so every product asked for is reported as
        // available.
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku));
        }
        main.post(() -> detailsListener.onSkuDetailsResponse(result(BillingResponseCode.OK), details));
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // As with a real client, the purchase arrives later through the listener; the OK returned
        // below only says that the flow started.
        main.post(() -> {
            try {
                List<Purchase> bought = new ArrayList<>();
                if (launchResponse == BillingResponseCode.OK) {
                    bought.add(own(params.getSkuDetails().getSku(), params.getObfuscatedAccountId()));
                }
                // Uses the listener given to the constructor, so a store built with null must
                // never launch a flow.
                listener.onPurchasesUpdated(result(launchResponse), bought);
            } catch (JSONException e) {
                // own() throws a checked JSONException, which a Runnable cannot throw, so it is
                // rethrown unchecked.
                throw new IllegalStateException(e);
            }
        });
        return result(BillingResponseCode.OK);
    }

    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        // The token is removed at once, before the callback is posted, so owned is already empty
        // when the response arrives; an unknown or already consumed token gets ITEM_NOT_OWNED.
        boolean had = owned.remove(params.getPurchaseToken()) != null;
        main.post(() -> consumeListener.onConsumeResponse(
                result(had ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.getPurchaseToken()));
    }

    @Override
    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener historyListener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        // Only unconsumed purchases are listed, each with the same fixed signature, and skuType is
        // not looked at.
        for (String json : owned.values()) {
            records.add(new PurchaseHistoryRecord(json, "signature"));
        }
        main.post(() -> historyListener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), records));
    }
}
