/*
 * Base for billing backends: subclasses implement purchase and detail queries and report every
 * outcome through these dispatch helpers. Each helper queues the matching Backend native callback
 * with Cocos2dxHelper.runOnGLThread. Native code therefore receives billing events on the GL
 * thread, whatever thread the billing result arrived on.
 */
package com.syvevia.opalib.iap;

import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;

public abstract class BaseIAPClientManager {

    public abstract void purchase(String productId);

    public abstract void querySkuDetails(Map<String, Backend.ProductType> skuToProductType);

    protected void dispatchOnInitialized() {
        Cocos2dxHelper.runOnGLThread(Backend::onInitialized);
    }

    protected void dispatchOnPurchaseFail() {
        Cocos2dxHelper.runOnGLThread(Backend::delegateOnPurchaseFail);
    }

    protected void dispatchOnPurchaseSucceed(String productId, String orderId, String packageName, String purchaseToken, long purchaseTime, boolean acknowledged) {
        Cocos2dxHelper.runOnGLThread(() -> Backend.delegateOnPurchaseSucceed(productId, orderId, packageName, purchaseToken, purchaseTime, acknowledged));
    }

    protected void dispatchOnServiceStarted() {
        Cocos2dxHelper.runOnGLThread(Backend::delegateOnServiceStarted);
    }

    protected void dispatchOnSubscriptionVerified(String sku, boolean value) {
        Cocos2dxHelper.runOnGLThread(() -> Backend.onSubscriptionVerified(sku, value));
    }

    protected void dispatchOnTransactionEnd() {
        Cocos2dxHelper.runOnGLThread(Backend::delegateOnTransactionEnd);
    }

    protected void dispatchOnTransactionStart() {
        Cocos2dxHelper.runOnGLThread(Backend::delegateOnTransactionStart);
    }

    /**
     * The price arrives in micros and is converted to units as a float, e.g. 1990000 micros
     * becomes 1.99; marketData is forwarded unchanged.
     */
    protected void dispatchSkuDetails(final String productId, final String localizedTitle, final String localizedDescription, final String price, final long microsPerUnit, final String currencyCode, final String marketData) {
        Cocos2dxHelper.runOnGLThread(() -> Backend.delegateOnItemData(productId, localizedTitle, localizedDescription, price, (float) microsPerUnit / 1000000, currencyCode, marketData));
    }
}
