/*
 * Gson deserializer that builds a ManagerConfig from a JSON object. It takes the platform settings
 * from units.android through the context, which applies the adapter registered for PlatformConfig,
 * and reads three top-level scalars.
 */
package com.syvevia.opalib.ads;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ManagerConfigDeserializer implements JsonDeserializer<ManagerConfig> {
    @Override
    public ManagerConfig deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        JsonObject unitsElement = jsonObject.getAsJsonObject("units");
        ManagerConfig config = new ManagerConfig();
        // If units is absent, getAsJsonObject returns null and this line throws
        // NullPointerException; an absent scalar key fails the same way at get(...).
        config.platformConfig = context.deserialize(unitsElement.getAsJsonObject("android"), PlatformConfig.class);
        config.smartBanner = jsonObject.get("smartBanner").getAsBoolean();
        // Stored as seconds in a float; InterstitialAd and RewardedAd multiply it by 1000 for
        // their Handler delays.
        config.reloadAdInterval = jsonObject.get("reloadAdInterval").getAsFloat();
        config.rewardCallbackWait = jsonObject.get("rewardCallbackWait").getAsFloat();
        return config;
    }
}
