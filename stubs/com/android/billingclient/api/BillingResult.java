/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which the Maven registry
 * serves only up to 4.0.0, without QueryPurchasesParams. No store is reached: it answers unpaid.
 */
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
