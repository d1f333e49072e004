/* Stand-in for Google Play Billing's BillingFlowParams (the real library is not served here): what a purchase flow is for. */
package com.android.billingclient.api;

/**
 * Carries the chosen sku and ids to launchBillingFlow; build() accepts a missing sku, unlike the
 * real library, which throws.
 */
public class BillingFlowParams {
    private final SkuDetails skuDetails;
    private final String obfuscatedAccountId;
    private final String obfuscatedProfileId;

    private BillingFlowParams(SkuDetails skuDetails, String accountId, String profileId) {
        this.skuDetails = skuDetails;
        this.obfuscatedAccountId = accountId;
        this.obfuscatedProfileId = profileId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public SkuDetails getSkuDetails() { return skuDetails; }

    public String getObfuscatedAccountId() { return obfuscatedAccountId; }

    public String getObfuscatedProfileId() { return obfuscatedProfileId; }

    public static final class Builder {
        private SkuDetails skuDetails;
        private String accountId;
        private String profileId;

        private Builder() {}

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public Builder setObfuscatedAccountId(String id) {
            this.accountId = id;
            return this;
        }

        public Builder setObfuscatedProfileId(String id) {
            this.profileId = id;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(skuDetails, accountId, profileId);
        }
    }
}
