/*
 * Stand-in for Google Play Billing's client (an outside service, not rebuilt here). It talks to
 * the PlayStore stand-in; every answer comes later on the main looper, as the library's do.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

import java.util.Collections;

public class BillingClient {
    public static class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_NOT_OWNED = 8;
    }

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here; the real builder uses it to bind to the Play Store service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * Does nothing here, while the real builder's build throws if pending purchases were never
         * enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, code == BillingResponseCode.OK ? "" : "Response code " + code);
    }

    private interface StoreCall {
        void run() throws JSONException;
    }

    private void later(StoreCall call) {
        handler.post(() -> {
            try {
                call.run();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * Always answers OK here and never calls onBillingServiceDisconnected, while the real client
     * can fail to connect or lose the service.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        later(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        later(() -> detailsListener.onSkuDetailsResponse(result(BillingResponseCode.OK), PlayStore.details(params.skus, params.type)));
    }

    public void queryPurchasesAsync(String type, PurchasesResponseListener purchasesListener) {
        later(() -> purchasesListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), PlayStore.purchases(type)));
    }

    // The flow opens for a listed product; the user then pays or cancels.
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.skuDetails.getSku();
        if (!PlayStore.lists(sku)) {
            return result(BillingResponseCode.ITEM_UNAVAILABLE);
        }
        later(() -> {
            Purchase purchase = PlayStore.pay(sku, activity.getPackageName());
            if (purchase == null) {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
            } else {
                listener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase));
            }
        });
        return result(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        later(() -> ackListener.onAcknowledgePurchaseResponse(result(PlayStore.acknowledge(params.purchaseToken)
                ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED)));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        later(() -> consumeListener.onConsumeResponse(result(PlayStore.consume(params.purchaseToken)
                ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken));
    }
}
