/*
 * Gson deserializer that fills a PlatformConfig from the keys appKey, banner, interstitial and
 * rewarded.
 */
package com.syvevia.opalib.ads;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class PlatformConfigDeserializer implements JsonDeserializer<PlatformConfig> {
    @Override
    public PlatformConfig deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        PlatformConfig config = new PlatformConfig();
        config.appKey = jsonObject.get("appKey").getAsString();
        // The JSON key banner maps to bannerId here, and the other unit keys follow the same short
        // form. An absent key makes get return null, and the getAsString call then throws
        // NullPointerException.
        config.bannerId = jsonObject.get("banner").getAsString();
        config.interstitialId = jsonObject.get("interstitial").getAsString();
        config.rewardedId = jsonObject.get("rewarded").getAsString();
        return config;
    }
}
