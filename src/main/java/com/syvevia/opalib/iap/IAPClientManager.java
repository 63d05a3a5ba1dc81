/*
 * Drives Google Play Billing and Adjust purchase verification for Backend. The constructor opens
 * the billing connection and sets up Adjust from config/adjust.json. querySkuDetails splits the
 * requested SKUs into a subscription query and an in-app details query; each response publishes
 * item data, then asks for existing purchases, and once neither query is pending the
 * service-started event is sent once. Purchases from the purchase flow and from those queries pass
 * through handlePurchase. Already acknowledged ones are reported at once; others are verified by
 * Adjust, consumed or acknowledged by product type, and finishPurchase closes the open
 * transaction.
 */
package com.syvevia.opalib.iap;

import android.app.Activity;
import android.util.Log;

import com.adjust.sdk.purchase.ADJPConfig;
import com.adjust.sdk.purchase.ADJPVerificationInfo;
import com.adjust.sdk.purchase.AdjustPurchase;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.syvevia.opalib.adjust.AdjustConfig;
import com.syvevia.opalib.files.FileReader;
import com.syvevia.opalib.iap.Backend.ProductType;
import com.syvevia.opalib.iap.util.ConsumptionListener;
import com.syvevia.opalib.json.JsonDeserializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IAPClientManager
        extends
            BaseIAPClientManager
        implements
            PurchasesResponseListener, PurchasesUpdatedListener, BillingClientStateListener {

    private Activity _activity;

    private BillingClient _billingClient;

    /**
     * Details by SKU, filled by onSkuDetailsResponse; purchase can only launch a flow for SKUs
     * found here.
     */
    Map<String, SkuDetails> _skuDetailsMap = new HashMap<>();

    /**
     * Replaced by querySkuDetails with the caller's map; onPurchaseVerified reads it to choose
     * between consuming and acknowledging.
     */
    Map<String, ProductType> _skuToProductTypeMap = new HashMap<>();

    Map<String, Purchase> _purchaseTokenToPurchaseMap = new HashMap<>();

    /**
     * True only between a successfully launched billing flow and finishPurchase or a cancellation.
     * This keeps restored or queried purchases from sending fail or end events through
     * finishPurchase.
     */
    boolean _isProcessingPurchase = false;

    boolean _queryingInAppPurchasesDetails = false;

    boolean _queryingSubscriptionDetails = false;

    /**
     * Makes the service-started event fire at most once per manager.
     */
    boolean _serviceStarted = false;

    /**
     * Set only after a successful subscription details response; onSubscriptionPurchasesReceived
     * iterates it.
     */
    Set<String> _subscriptionSkus;

    public IAPClientManager(Activity activity) {

        _activity = activity;

        _billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        // The connection completes asynchronously in onBillingSetupFinished, and purchase updates
        // arrive at onPurchasesUpdated through the listener set above.
        _billingClient.startConnection(this);

        String jsonText = FileReader.readTextAsset("config/adjust.json");

        AdjustConfig adjustConfig = JsonDeserializer.deserialize(jsonText, AdjustConfig.class);
        String token = adjustConfig.token;

        // Adjust verification is initialized here with the production environment, before any
        // purchase can reach verifyPurchase.
        ADJPConfig config = new ADJPConfig(token, "production");
        AdjustPurchase.init(config);
    }

    private void acknowledgePurchase(final Purchase purchase, final ConsumptionListener consumptionListener) {

        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

        // On success the purchase is reported with acknowledged true before the listener runs, so
        // native code gets the success event ahead of the transaction end that finishPurchase
        // sends.
        _billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                billingResult -> {
                    boolean success = checkBillingResult(billingResult);
                    if (success) {
                        onPurchaseSucceed(purchase, true);
                    }
                    if (consumptionListener != null) {
                        consumptionListener.consumptionResult(success);
                    }
                });
    }

    /**
     * Logs and rejects any non-OK response; every billing result handled here passes through this
     * check.
     */
    private boolean checkBillingResult(BillingResult billingResult) {
        // 0 is the billing library's OK response code
        if (billingResult.getResponseCode() != 0) {
            Log.e("BillingClientManager", "Billing result error - Respose code: " + billingResult.getResponseCode() + "Message: " + billingResult.getDebugMessage());
            return false;
        }
        return true;
    }

    private void checkPendingDetailQueries() {

        // Runs after each details response clears its flag, and sends the event once both flags
        // are clear. An empty map in querySkuDetails sends no query, so nothing reaches this check
        // and no event is sent.
        if (!_queryingSubscriptionDetails
                && !_queryingInAppPurchasesDetails
                && !_serviceStarted) {
            _serviceStarted = true;
            dispatchOnServiceStarted();
        }
    }

    private String clearTitle(String title) {
        // Drops the last parenthesised part and the character before it. For example, in "Gems (My
        // Game)" the '(' is at 5, giving index 4 and the title "Gems". With no '(' the index is
        // -2, and with '(' at position 0 or 1 it is at most 0, so the title stays as is.
        int index = title.lastIndexOf("(") - 1;
        if (index > 0) {
            title = title.substring(0, index);
        }
        return title;
    }

    private void consumePurchase(Purchase purchase, ConsumptionListener consumptionListener) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken()).build();
        // A successful consume also reports the purchase with acknowledged true, then lets the
        // listener close the transaction.
        _billingClient.consumeAsync(consumeParams, (billingResult, token) -> {
            boolean success = checkBillingResult(billingResult);
            if (success) {
                onPurchaseSucceed(purchase, true);
            }
            if (consumptionListener != null) {
                consumptionListener.consumptionResult(success);
            }
        });
    }

    private void finishPurchase(boolean success) {
        // Only a flow started by purchase is closed here; the fail event goes out before the
        // transaction end.
        if (_isProcessingPurchase) {
            if (!success) {
                dispatchOnPurchaseFail();
            }
            dispatchOnTransactionEnd();
            _isProcessingPurchase = false;
        }
    }

    private void handlePurchase(Purchase purchase) {

        _purchaseTokenToPurchaseMap.put(purchase.getPurchaseToken(), purchase);

        // A PENDING purchase sends nothing and leaves any open transaction open.
        switch (purchase.getPurchaseState()) {
            case Purchase.PurchaseState.PURCHASED:
                if (purchase.isAcknowledged()) {
                    Log.d("OP-IAP", "Already acknowledged: " + purchase.getSkus().get(0));
                    // Already acknowledged purchases, such as those returned by the purchase
                    // queries, are reported with acknowledged false and skip verification.
                    onPurchaseSucceed(purchase, false);
                } else {
                    Log.d("OP-IAP", "Purchase not acknowledged: " + purchase.getSkus().get(0));
                    verifyPurchase(purchase);
                }
                break;
            case Purchase.PurchaseState.PENDING:
                Log.d("BillingClientManager", "Pending purchase state");
                break;
            default:
                Log.d("BillingClientManager", "Unspecified purchase state");
                break;
        }
    }

    private void handlePurchases(List<Purchase> purchases) {
        if (purchases == null) {
            Log.d("BillingClientManager", "handlePurchases: no available purchases");
            return;
        }
        for (Purchase purchase : purchases) {
            handlePurchase(purchase);
        }
    }

    private void onProductsDetailsReceived(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        // In-app purchase query results go to onQueryPurchasesResponse, which handles them like
        // updates but drops error results silently.
        if (onSkuDetailsResponse(billingResult, skuDetailsList)) {
            _billingClient.queryPurchasesAsync(
                    "inapp",
                    this
            );
        }
        // The flag is cleared whether or not the response succeeded, so a failed query still
        // counts as finished for the service-started event.
        _queryingInAppPurchasesDetails = false;
        checkPendingDetailQueries();
    }

    private void onPurchaseSucceed(Purchase purchase, boolean onPurchasesUpdated) {
        for (String productId : purchase.getSkus()) {
            // Sends one success event per SKU in the purchase, all sharing its order id and token.
            dispatchOnPurchaseSucceed(productId, purchase.getOrderId(), purchase.getPackageName(), purchase.getPurchaseToken(), purchase.getPurchaseTime(), onPurchasesUpdated);
        }
    }

    private void onPurchaseVerified(Purchase purchase, ConsumptionListener consumptionListener) {

        // The type comes from the first SKU. A SKU missing from the map gives null and is
        // acknowledged, not consumed.
        ProductType productType = _skuToProductTypeMap.get(purchase.getSkus().get(0));
        if (productType == ProductType.Consumable) {
            consumePurchase(purchase, consumptionListener);
        } else {
            acknowledgePurchase(purchase, consumptionListener);
        }
    }

    private void onSubscriptionDetailsReceived(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        if (onSkuDetailsResponse(billingResult, skuDetailsList)) {

            _subscriptionSkus = new HashSet<>();

            for (SkuDetails details : skuDetailsList) {
                _subscriptionSkus.add(details.getSku());
            }

            // Subscription purchases go to onSubscriptionPurchasesReceived rather than
            // onQueryPurchasesResponse, which adds per-SKU status reports.
            _billingClient.queryPurchasesAsync(
                    "subs",
                    this::onSubscriptionPurchasesReceived
            );
        }

        _queryingSubscriptionDetails = false;
        checkPendingDetailQueries();
    }

    private void onSubscriptionPurchasesReceived(BillingResult billingResult, List<Purchase> purchases) {
        // Routing through onPurchasesUpdated sends subscription purchases through handlePurchase
        // like any other purchase.
        onPurchasesUpdated(billingResult, purchases);

        if (purchases != null) {
            // Each requested subscription SKU gets a status. With SKUs a and b and a single
            // purchase listing a, a is reported true and b false. A null list sends no status at
            // all.
            for (String sku : _subscriptionSkus) {

                boolean status = false;

                for (Purchase purchase : purchases)
                    if (purchase.getSkus().contains(sku)) {
                        status = true;
                        break;
                    }

                dispatchOnSubscriptionVerified(sku, status);
            }
        }
    }

    private void verifyPurchase(Purchase purchase) {
        for (String productId : purchase.getSkus()) {
            Log.d("OP-IAP", "Verifying purchase of product: " + productId);
            // One Adjust verification runs per SKU of the purchase, and each callback acts
            // separately on the whole purchase.
            AdjustPurchase.verifyPurchase(productId, purchase.getPurchaseToken(), "", (ADJPVerificationInfo verificationInfo) -> {
                Log.d("OP-IAP", "Purchase verified, status: " + verificationInfo.getStatusCode() + " - Message: " + verificationInfo.getMessage());
                switch (verificationInfo.getVerificationState()) {
                    // Only a passed verification goes on to consume or acknowledge; the listener
                    // then hands the result to finishPurchase.
                    case ADJPVerificationStatePassed:
                        onPurchaseVerified(purchase, success -> finishPurchase(success));
                        break;
                    case ADJPVerificationStateFailed:
                    case ADJPVerificationStateNotVerified:
                    case ADJPVerificationStateUnknown:
                        finishPurchase(false);
                        break;
                    // Any other state does nothing, so an open transaction stays open.
                    default:
                        break;
                }
            });
        }
    }

    public boolean checkIfCanceled(BillingResult billingResult) {
        // 1 is the billing library's user-canceled response code
        return billingResult.getResponseCode() == 1;
    }

    @Override
    public void onBillingServiceDisconnected() {
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Only an OK setup sends the initialized event; any other result sends nothing.
        if (billingResult.getResponseCode() == 0) {
            dispatchOnInitialized();
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // OK results pass the purchases on, a user cancel ends the transaction without a fail
        // event, and any other error reports failure through finishPurchase.
        if (checkBillingResult(billingResult)) {
            handlePurchases(purchases);
        } else {
            if (checkIfCanceled(billingResult)) {
                // Unlike finishPurchase, this sends the end event even when no flow was launched.
                dispatchOnTransactionEnd();
                _isProcessingPurchase = false;
            } else {
                finishPurchase(false);
            }
        }
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchaseList) {
        if (!checkBillingResult(billingResult)) {
            return;
        }
        handlePurchases(purchaseList);
    }

    /**
     * Publishes each returned SKU's details and stores them for purchase, with marketData carrying
     * the price in micros as a string. Returns true only for an OK result with a non-null list,
     * even an empty one, which lets the callers go on to query purchases.
     */
    public boolean onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

        if (checkBillingResult(billingResult)) {
            if (skuDetailsList != null) {
                for (SkuDetails details : skuDetailsList) {
                    _skuDetailsMap.put(details.getSku(), details);
                    dispatchSkuDetails(
                            details.getSku(),
                            clearTitle(details.getTitle()),
                            details.getDescription(),
                            details.getPrice(),
                            details.getPriceAmountMicros(),
                            details.getPriceCurrencyCode(),
                            String.valueOf(details.getPriceAmountMicros())
                    );
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void purchase(String productId) {

        // SKUs whose details have not arrived are ignored, with no transaction event.
        SkuDetails skuDetails = _skuDetailsMap.get(productId);
        if (skuDetails == null) {
            return;
        }

        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();

        // The transaction opens only if the flow launched with OK; its result later arrives in
        // onPurchasesUpdated.
        if (checkBillingResult(_billingClient.launchBillingFlow(_activity, flowParams))) {
            dispatchOnTransactionStart();
            _isProcessingPurchase = true;
        }
    }

    @Override
    public void querySkuDetails(Map<String, ProductType> skuToProductType) {

        // Keeps the caller's map itself, not a copy, so SKUs added to it later are seen by
        // onPurchaseVerified.
        _skuToProductTypeMap = skuToProductType;

        List<String> subscriptionSkuList = new ArrayList<>();
        List<String> productSkuList = new ArrayList<>();

        // Every type other than Subscription, consumable or not, is queried as an in-app product.
        for (Map.Entry<String, ProductType> entry : skuToProductType.entrySet()) {
            String sku = entry.getKey();
            ProductType productType = entry.getValue();
            if (productType == ProductType.Subscription) {
                subscriptionSkuList.add(sku);
            } else {
                productSkuList.add(sku);
            }
        }

        if (subscriptionSkuList.size() > 0) {
            SkuDetailsParams.Builder subsQueryParams = SkuDetailsParams.newBuilder();
            subsQueryParams.setSkusList(subscriptionSkuList).setType("subs");
            _billingClient.querySkuDetailsAsync(subsQueryParams.build(), this::onSubscriptionDetailsReceived);
            _queryingSubscriptionDetails = true;
        }

        if (productSkuList.size() > 0) {
            SkuDetailsParams.Builder productsQueryParams = SkuDetailsParams.newBuilder();
            productsQueryParams.setSkusList(productSkuList).setType("inapp");
            _billingClient.querySkuDetailsAsync(productsQueryParams.build(), this::onProductsDetailsReceived);
            _queryingInAppPurchasesDetails = true;
        }
    }
}
