/* Stand-in for Google Play Billing's PurchaseHistoryRecord (the real library is not served here): a past purchase's JSON and signature. */
package com.android.billingclient.api;

public class PurchaseHistoryRecord {
    private final String originalJson;
    private final String signature;

    public PurchaseHistoryRecord(String json, String signature) {
        this.originalJson = json;
        this.signature = signature;
    }

    public String getOriginalJson() { return originalJson; }

    public String getSignature() { return signature; }
}
