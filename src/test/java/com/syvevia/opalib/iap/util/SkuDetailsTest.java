/*
 * Checks that SkuDetails turns each store JSON field into a string getter, returning "" for an
 * absent description and the numeric price_amount_micros as decimal text. It also checks that
 * unparsable JSON makes the constructor throw JSONException.
 */
package com.syvevia.opalib.iap.util;

import static org.junit.Assert.assertEquals;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkuDetailsTest {
    @Test
    public void readsTheStoreJsonWithEmptyStringsForMissingKeys() throws Exception {
        SkuDetails details = new SkuDetails("inapp", "{\"productId\":\"gems\",\"type\":\"inapp\",\"price\":\"$1.99\","
                + "\"title\":\"Gems\",\"price_currency_code\":\"USD\",\"price_amount_micros\":1990000}");

        assertEquals("gems", details.getSku());
        assertEquals("inapp", details.getType());
        assertEquals("$1.99", details.getPrice());
        assertEquals("Gems", details.getTitle());
        // The JSON has no "description" key, so the getter returns "" rather than null.
        assertEquals("", details.getDescription());
        assertEquals("USD", details.getCurrencyCode());
        // The JSON number 1990000 comes back as the string "1990000".
        assertEquals("1990000", details.getPriceAmountMicro());
    }

    @Test(expected = JSONException.class)
    public void malformedJsonThrows() throws Exception {
        new SkuDetails("inapp", "{not json");
    }
}
