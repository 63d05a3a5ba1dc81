/*
 * Drives the in-app purchase Backend through the PlayStore and AdjustPurchase classes and watches
 * its output through the names and arguments that NativeCalls records for the game side. start()
 * uses reflection to null the client manager, zero itemDataReturned and empty pendingItemData,
 * because these are static and would otherwise carry over between tests. It then resets the store,
 * makes Adjust verification fail by default and builds the activity. Billing replies are queued on
 * the main looper, so most steps call idle() before asserting. In these tests a purchase only
 * succeeds when the user pays and verification passes.
 */
package com.syvevia.opalib.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.adjust.sdk.purchase.AdjustPurchase;
import com.android.billingclient.api.PlayStore;
import com.android.billingclient.api.Purchase;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.NativeCalls;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BackendTest {
    private static final String PACKAGE = "com.syvevia.opalib";

    @Before
    public void start() {
        ReflectionHelpers.setStaticField(Backend.class, "_iapClientManager", null);
        ReflectionHelpers.setStaticField(Backend.class, "itemDataReturned", 0);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(Backend.class, "pendingItemData")).clear();
        PlayStore.reset();
        AdjustPurchase.setVerificationPasses(false);
        Robolectric.buildActivity(AppActivity.class).setup();
        NativeCalls.clear();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so the asynchronous billing replies have been
        // delivered before the asserts run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void product(String sku, String type, String title, long micros) throws Exception {
        // Builds the store's product JSON. The price is micros / 1e6 as a double, so 1990000 gives
        // "$1.99". The title is passed through unchanged.
        PlayStore.addProduct("{\"productId\":\"" + sku + "\",\"type\":\"" + type + "\",\"title\":\"" + title
                + "\",\"description\":\"About " + sku + "\",\"price\":\"$" + micros / 1e6
                + "\",\"price_amount_micros\":" + micros + ",\"price_currency_code\":\"USD\"}");
    }

    // Initialises, asks for the details of gems (consumable), noads (non-consumable), vip
    // (subscription) and an unlisted SKU, then forgets the calls so far.
    private static void ready() throws Exception {
        product("gems", "inapp", "Gems (My Game)", 1990000);
        product("noads", "inapp", "No ads", 2990000);
        product("vip", "subs", "VIP (My Game)", 4990000);
        Backend.initialize();
        Backend.addItemDataRequest("gems", true);
        Backend.addItemDataRequest("noads", false);
        Backend.addItemDataRequest("unlisted", true);
        Backend.addSubscriptionItemDataRequest("vip");
        Backend.startItemDataRequest();
        idle();
        // Clearing here means later assertions see only the calls made by the purchase under test.
        NativeCalls.clear();
    }

    private static List<String> calls() {
        return NativeCalls.names();
    }

    private static NativeCalls.Call call(String name) {
        for (NativeCalls.Call call : NativeCalls.all()) {
            if (call.name.equals(name)) return call;
        }
        return null;
    }

    @Test
    public void initializeReadsTheConfigsAndConnectsOnce() {
        Backend.initialize();
        idle();
        Backend.initialize();
        idle();

        assertTrue(Backend.isInitialized());
        // Only one onInitialized after two initialize() calls shows that the second call does not
        // connect again. The Adjust token and environment checked next are values set during
        // initialize().
        assertEquals(Arrays.asList("onInitialized"), calls());
        assertEquals("placeholder-adjust-token", AdjustPurchase.getAppToken());
        assertEquals("production", AdjustPurchase.getEnvironment());
    }

    @Test
    public void productDetailsReachTheGameForListedProducts() throws Exception {
        product("gems", "inapp", "Gems (My Game)", 1990000);
        product("vip", "subs", "VIP", 4990000);
        Backend.initialize();
        idle();
        Backend.addItemDataRequest("gems", true);
        Backend.addItemDataRequest("unlisted", false);
        Backend.addSubscriptionItemDataRequest("vip");
        // Item data has been queued but not yet fetched, so purchases are not ready.
        assertFalse(Backend.isPurchaseReady());
        NativeCalls.clear();

        Backend.startItemDataRequest();
        idle();

        // The order shows that subscription details arrive before in-app ones and that the
        // unlisted SKU produces no onItemData. Titles lose their parenthesised part, so "Gems (My
        // Game)" becomes "Gems". The price arrives as "$1.99", 1.99, USD and 1990000. The
        // service-started notice and vip's status (false, since nothing is owned) come only after
        // all the details.
        assertEquals("[onItemData[vip, VIP, About vip, $4.99, 4.99, USD, 4990000], "
                + "onItemData[gems, Gems, About gems, $1.99, 1.99, USD, 1990000], "
                + "delegateOnServiceStarted[], onSubscriptionVerified[vip, false]]", NativeCalls.all().toString());
        assertTrue(Backend.isPurchaseReady());
    }

    @Test
    public void unpaidPurchaseEndsWithoutSuccessOrFailure() throws Exception {
        ready();

        Backend.purchase("unlisted", true);
        // An SKU the store never listed is rejected at once, with no native call at all.
        assertEquals(0, calls().size());

        Backend.purchase("gems", true);
        idle();

        // Without payment the transaction opens and closes with neither a succeed nor a fail call
        // in between.
        assertEquals(Arrays.asList("delegateOnTransactionStart", "delegateOnTransactionEnd"), calls());
    }

    @Test
    public void paidPurchaseThatFailsVerificationIsNeitherConsumedNorAcknowledged() throws Exception {
        ready();
        PlayStore.setUserPays(true);

        Backend.purchase("gems", true);
        idle();

        assertEquals(Arrays.asList("delegateOnTransactionStart", "delegateOnPurchaseFail", "delegateOnTransactionEnd"), calls());
        Purchase owned = PlayStore.ownedPurchases().get(0);
        // The bought item stays owned and unacknowledged after the failed verification.
        assertFalse(owned.isAcknowledged());
    }

    @Test
    public void verifiedConsumableIsConsumedAndSucceeds() throws Exception {
        ready();
        PlayStore.setUserPays(true);
        AdjustPurchase.setVerificationPasses(true);

        Backend.purchase("gems", true);
        idle();

        assertEquals(Arrays.asList("delegateOnTransactionStart", "delegateOnPurchaseSucceed", "delegateOnTransactionEnd"), calls());
        // Arguments 0 to 2 are the SKU, an order id starting with "GPA." and the package name.
        // Argument 5 is "true" here, while restored purchases carry "false". Consuming removes
        // gems from the owned list.
        List<String> args = call("delegateOnPurchaseSucceed").args;
        assertEquals("gems", args.get(0));
        assertTrue(args.get(1).startsWith("GPA."));
        assertEquals(PACKAGE, args.get(2));
        assertEquals("true", args.get(5));
        assertEquals(0, PlayStore.ownedPurchases().size());
    }

    @Test
    public void verifiedNonConsumableAndSubscriptionAreAcknowledged() throws Exception {
        ready();
        PlayStore.setUserPays(true);
        AdjustPurchase.setVerificationPasses(true);

        Backend.purchase("noads", false);
        idle();
        Backend.purchaseSubscription("vip");
        idle();

        List<Purchase> owned = PlayStore.ownedPurchases();
        assertEquals(2, owned.size());
        // Unlike the consumable, noads and vip stay owned after purchase, and each is
        // acknowledged.
        assertTrue(owned.get(0).isAcknowledged());
        assertTrue(owned.get(1).isAcknowledged());
        assertEquals(Arrays.asList("delegateOnTransactionStart", "delegateOnPurchaseSucceed", "delegateOnTransactionEnd",
                "delegateOnTransactionStart", "delegateOnPurchaseSucceed", "delegateOnTransactionEnd"), calls());
    }

    @Test
    public void consumeOrAcknowledgeErrorFailsTheTransaction() throws Exception {
        ready();
        PlayStore.setUserPays(true);
        AdjustPurchase.setVerificationPasses(true);

        for (String sku : new String[] {"gems", "noads"}) {
            // Cleared for each SKU, so every iteration asserts only its own three calls.
            NativeCalls.clear();
            Backend.purchase(sku, true);
            // The user paid; the purchase is refunded before it is consumed or acknowledged.
            shadowOf(Looper.getMainLooper()).runOneTask();
            PlayStore.refund(sku);
            idle();

            assertEquals(Arrays.asList("delegateOnTransactionStart", "delegateOnPurchaseFail", "delegateOnTransactionEnd"), calls());
        }
    }

    @Test
    public void restoreReportsOwnedPurchasesAndSubscriptions() throws Exception {
        product("noads", "inapp", "No ads", 2990000);
        product("vip", "subs", "VIP", 4990000);
        product("vip2", "subs", "VIP gold", 9990000);
        PlayStore.addOwnedPurchase("noads", PACKAGE, true);
        PlayStore.addOwnedPurchase("vip", PACKAGE, true);
        Backend.initialize();
        Backend.addItemDataRequest("noads", false);
        Backend.addSubscriptionItemDataRequest("vip");
        Backend.addSubscriptionItemDataRequest("vip2");

        // Both items were made owned before initialize(), and they are reported during this item
        // data request.
        Backend.startItemDataRequest();
        idle();

        String all = NativeCalls.all().toString();
        assertTrue(all.contains("onSubscriptionVerified[vip, true]"));
        // vip is owned and reported active; vip2 is not owned and reported false.
        assertTrue(all.contains("onSubscriptionVerified[vip2, false]"));
        int restored = 0;
        for (NativeCalls.Call call : NativeCalls.all()) {
            if (call.name.equals("delegateOnPurchaseSucceed")) {
                // Each owned purchase comes back as a success with argument 5 "false", unlike the
                // "true" of a new purchase, so exactly two are counted.
                assertEquals("false", call.args.get(5));
                restored++;
            }
        }
        assertEquals(2, restored);
    }
}
