/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which the Maven registry
 * serves only up to 4.0.0, without QueryPurchasesParams. No store is reached: it answers unpaid.
 */
package com.android.billingclient.api;

public class BillingFlowParams {
    private SkuDetails skuDetails;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
