/*
 * Stand-in for Google Play Billing (an outside service, not rebuilt here): told of the purchases that a billing flow made.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
