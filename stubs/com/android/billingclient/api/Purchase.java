/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which the Maven registry
 * serves only up to 4.0.0, without QueryPurchasesParams. No store is reached: it answers unpaid.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;

public class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final String sku;
    private final long purchaseTime;
    private final String purchaseToken;
    private final int purchaseState;

    public Purchase(String sku, long purchaseTime, String purchaseToken, int purchaseState) {
        this.sku = sku;
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(Collections.singletonList(sku));
    }

    public boolean isAcknowledged() {
        return false;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
