/*
 * Stand-in for the Play Store side of Google Play Billing (an outside service, not rebuilt here).
 * The store answers unpaid: its catalog is empty, a billing flow ends with the user cancelling and
 * nobody owns anything, unless a test's own call fills the catalog, makes the user pay or adds an
 * owned purchase. It keeps owned purchases by token, as the real store does.
 */
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PlayStore {
    private static final Map<String, JSONObject> catalog = new LinkedHashMap<>();
    private static final Map<String, JSONObject> owned = new LinkedHashMap<>();
    private static boolean userPays;
    private static int orders;

    // A test's own call: the store lists this product (JSON as the store sends it).
    public static synchronized void addProduct(String skuDetailsJson) throws JSONException {
        JSONObject product = new JSONObject(skuDetailsJson);
        catalog.put(product.getString("productId"), product);
    }

    // A test's own call: from now on the user pays in each billing flow.
    public static synchronized void setUserPays(boolean pays) {
        userPays = pays;
    }

    // A test's own call: the user owns this product already.
    public static synchronized void addOwnedPurchase(String sku, String packageName, boolean acknowledged) throws JSONException {
        own(sku, packageName, acknowledged);
    }

    // A test's own call: the purchase of this product is refunded and no longer owned.
    public static synchronized void refund(String sku) {
        owned.values().removeIf(purchase -> purchase.optJSONArray("productIds").optString(0).equals(sku));
    }

    public static synchronized List<Purchase> ownedPurchases() throws JSONException {
        return purchases(null);
    }

    public static synchronized void reset() {
        catalog.clear();
        owned.clear();
        userPays = false;
    }

    static synchronized List<SkuDetails> details(List<String> skus, String type) throws JSONException {
        List<SkuDetails> list = new ArrayList<>();
        for (String sku : skus) {
            JSONObject product = catalog.get(sku);
            if (product != null && product.optString("type").equals(type)) {
                list.add(new SkuDetails(product.toString()));
            }
        }
        return list;
    }

    static synchronized boolean lists(String sku) {
        return catalog.containsKey(sku);
    }

    static synchronized Purchase pay(String sku, String packageName) throws JSONException {
        return userPays ? new Purchase(own(sku, packageName, false).toString()) : null;
    }

    // Owned purchases of one type (inapp or subs); every owned purchase for null.
    static synchronized List<Purchase> purchases(String type) throws JSONException {
        List<Purchase> list = new ArrayList<>();
        for (JSONObject purchase : owned.values()) {
            JSONObject product = catalog.get(purchase.getJSONArray("productIds").getString(0));
            String productType = product != null ? product.optString("type") : "inapp";
            if (type == null || productType.equals(type)) {
                list.add(new Purchase(purchase.toString()));
            }
        }
        return list;
    }

    static synchronized boolean acknowledge(String token) throws JSONException {
        JSONObject purchase = owned.get(token);
        if (purchase == null) {
            return false;
        }
        purchase.put("acknowledged", true);
        return true;
    }

    static synchronized boolean consume(String token) {
        return owned.remove(token) != null;
    }

    private static JSONObject own(String sku, String packageName, boolean acknowledged) throws JSONException {
        String token = UUID.randomUUID().toString();
        JSONObject purchase = new JSONObject()
                .put("orderId", "GPA.0000-" + (++orders))
                .put("packageName", packageName)
                .put("productIds", new JSONArray().put(sku))
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0)
                .put("purchaseToken", token)
                .put("acknowledged", acknowledged);
        owned.put(token, purchase);
        return purchase;
    }
}
