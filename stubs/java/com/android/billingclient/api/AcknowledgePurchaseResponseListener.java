/*
 * Stand-in for Google Play Billing (an outside service, not rebuilt here): told whether an acknowledge went through.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
