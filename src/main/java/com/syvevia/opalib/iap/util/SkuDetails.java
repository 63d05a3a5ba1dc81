/*
 * Parses one product entry, given as a JSON string, into fields that are read through getters, and
 * keeps the raw string for toString. Every field is set in the constructor and none changes
 * afterwards.
 */
package com.syvevia.opalib.iap.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    String mItemType;
    String mSku;
    String mType;
    String mPrice;
    /**
     * Kept as the JSON text and not converted to a number.
     */
    String mPriceAmountMicro;
    String mTitle;
    String mDescription;
    String mCurrencyCode;
    String mJson;

    /**
     * Throws JSONException when mJson is not a valid JSON object. optString turns each missing key
     * into an empty string, so a partial object still yields an instance.
     */
    public SkuDetails(String mItemType, String mJson) throws JSONException {
        this.mItemType = mItemType;
        this.mJson = mJson;
        JSONObject o = new JSONObject(mJson);
        mSku = o.optString("productId");
        mType = o.optString("type");
        mPrice = o.optString("price");
        mTitle = o.optString("title");
        mDescription = o.optString("description");
        mCurrencyCode = o.optString("price_currency_code");
        mPriceAmountMicro = o.optString("price_amount_micros");
    }
        
    public String getCurrencyCode() {
        return mCurrencyCode;
    }
    
    public String getDescription() {
        return mDescription;
    }

    public String getPrice() {
        return mPrice;
    }
    
    public String getPriceAmountMicro() {
        return mPriceAmountMicro;
    }

    public String getSku() {
        return mSku;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getType() {
        return mType;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + mJson;
    }
}
