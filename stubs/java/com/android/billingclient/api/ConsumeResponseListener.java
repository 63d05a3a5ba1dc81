/*
 * Stand-in for Google Play Billing (an outside service, not rebuilt here): told whether a consume went through.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
