/*
 * Static bridge between native game code and the Java billing manager. Native code registers SKUs
 * with their product type, calls initialize, then startItemDataRequest and purchase. Results
 * return through the native methods, which the manager invokes on the GL thread. initialize must
 * run first, because startItemDataRequest, purchase and purchaseSubscription use the manager it
 * creates. isPurchaseReady becomes true once at least one product's details have come back.
 */
package com.syvevia.opalib.iap;

import android.util.Log;

import com.syvevia.opalib.activity.OpalibActivity;
import com.syvevia.opalib.files.FileReader;
import com.syvevia.opalib.json.JsonDeserializer;

import java.util.HashMap;
import java.util.Map;

public class Backend {

    /**
     * Shape of config/iap.json; only the settings map is read, for the public key entry.
     */
    class IapConfig {
        Map<String, String> settings;
    }

    public enum ProductType {
        NonConsumable,
        Subscription,
        Consumable,
    }

    /**
     * SKU to product type for every requested item; a repeated SKU keeps the type from its last
     * registration. startItemDataRequest hands this same map object to the manager.
     */
    private static Map<String, ProductType> pendingItemData = new HashMap<>();

    /**
     * Counts item-data callbacks; isPurchaseReady only checks that it is above zero.
     */
    private static int itemDataReturned = 0;

    private static BaseIAPClientManager _iapClientManager;

    public static void addItemDataRequest(String sku, boolean isConsumable) {
        pendingItemData.put(sku, isConsumable ? ProductType.Consumable : ProductType.NonConsumable);
    }

    public static void addSubscriptionItemDataRequest(String sku) {
        pendingItemData.put(sku, ProductType.Subscription);
    }

    public static void delegateOnItemData(String productId, String localizedTitle, String localizedDescription, String price, float priceInLocalCurrency, String currencyCode, String marketData) {
        // Counted before forwarding, so isPurchaseReady already returns true while native
        // onItemData runs.
        itemDataReturned++;
        onItemData(productId, localizedTitle, localizedDescription, price, priceInLocalCurrency, currencyCode, marketData);
    }

    public static void initialize() {
        // The manager doubles as the initialization marker, so a second call neither rereads the
        // config nor opens another billing connection.
        if (!isInitialized()) {
            String jsonText = FileReader.readTextAsset("config/iap.json");
            IapConfig iapConfig = JsonDeserializer.deserialize(jsonText, IapConfig.class);
            String base64EncodedPublicKey = iapConfig.settings.get("androidGoogleBase64EncodedPublicKey");
            setPublicKey(base64EncodedPublicKey);
            Log.d("IAP", "Initializing google IAP client");
            _iapClientManager = new IAPClientManager(OpalibActivity.mainActivity);
        }
    }

    public static boolean isInitialized() {
        return _iapClientManager != null;
    }

    public static boolean isPurchaseReady() {
        return isInitialized() && itemDataReturned > 0;
    }

    public static void purchase(String itemId, boolean isConsumable) {
        _iapClientManager.purchase(itemId);
    }

    public static void purchaseSubscription(String itemId) {
        _iapClientManager.purchase(itemId);
    }

    public static native void onItemData(String productId, String localizedTitle, String localizedDescription, String price, float priceInLocalCurrency, String currencyCode, String marketData);

    public static native void onInitialized();

    public static void startItemDataRequest() {
        _iapClientManager.querySkuDetails(pendingItemData);
    }

    public static void setPublicKey(String publicKey) {
    }

    public static void shutdown() {
    }

    public static native void delegateOnPurchaseFail();

    public static native void delegateOnPurchaseSucceed(String productId, String orderId, String packageName, String purchaseToken, long purchaseTime, boolean acknowledged);

    public static native void delegateOnServiceStarted();

    public static native void delegateOnTransactionEnd();

    public static native void delegateOnTransactionStart();

    public static native void onSubscriptionVerified(String sku, boolean value);

}
