/* Stand-in for Google Play Billing's BillingClient (the real library is not served here).
   build() gives a store that sells nothing: every purchase flow ends USER_CANCELED, nothing is owned. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Each call of the store built here logs and then posts one fixed answer to the main looper. That
 * answer never depends on any real purchase.
 */
public abstract class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
        private SkuType() {}
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
        private BillingResponseCode() {}
    }

    protected BillingClient() {}

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);

    public abstract void consumeAsync(ConsumeParams params, ConsumeResponseListener listener);

    public abstract void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener);

    /**
     * The context is ignored here, unlike the real library, which binds to the Play service
     * through it.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {}

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * No listener is required here, unlike the real library, whose build() throws when none
         * was set.
         */
        public BillingClient build() {
            return new StandInStore(listener);
        }
    }

    /** No store or payment is reachable here: answers as a store where the user never pays. */
    private static final class StandInStore extends BillingClient {
        private static final String TAG = "BillingStandIn";
        private final Handler main = new Handler(Looper.getMainLooper());
        private final PurchasesUpdatedListener purchasesListener;

        StandInStore(PurchasesUpdatedListener purchasesListener) {
            this.purchasesListener = purchasesListener;
        }

        @Override
        public void startConnection(BillingClientStateListener listener) {
            Log.i(TAG, "startConnection");
            // Setup always succeeds, and a disconnect is never reported.
            main.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
        }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
            Log.i(TAG, "querySkuDetailsAsync " + params.getSkuType() + " " + params.getSkusList());
            List<SkuDetails> details = new ArrayList<>();
            if (params.getSkusList() != null) {
                // Every requested sku comes back as available, unlike a real store, which returns
                // only products it knows.
                for (String sku : params.getSkusList()) details.add(new SkuDetails(sku));
            }
            main.post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            SkuDetails sku = params.getSkuDetails();
            Log.i(TAG, "launchBillingFlow " + (sku == null ? null : sku.getSku()) + ": no payment possible, answering USER_CANCELED");
            main.post(() -> purchasesListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
            return new BillingResult(BillingResponseCode.OK);
        }

        @Override
        public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
            String token = params.getPurchaseToken();
            Log.i(TAG, "consumeAsync " + token + ": not owned");
            main.post(() -> listener.onConsumeResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED), token));
        }

        @Override
        public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
            Log.i(TAG, "queryPurchaseHistoryAsync " + skuType + ": empty");
            main.post(() -> listener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK), new ArrayList<>()));
        }
    }
}
