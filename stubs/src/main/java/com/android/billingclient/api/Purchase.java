/* Stand-in for Google Play Billing's Purchase (the real library is not served here): a purchase read from its JSON. */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
        private PurchaseState() {}
    }

    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String json, String signature) throws JSONException {
        this.originalJson = json;
        this.signature = signature;
        this.json = new JSONObject(json);
    }

    public String getPurchaseToken() { return json.optString("purchaseToken", null); }

    public String getOrderId() { return json.optString("orderId", null); }

    public String getOriginalJson() { return originalJson; }

    public String getSignature() { return signature; }

    /** In the JSON, 0 (or no value) means purchased; anything else is still pending. */
    public int getPurchaseState() {
        return json.optInt("purchaseState", 0) == 0 ? PurchaseState.PURCHASED : PurchaseState.PENDING;
    }
}
