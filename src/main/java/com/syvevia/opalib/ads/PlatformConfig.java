/*
 * Holds the app key and the banner, interstitial and rewarded unit ids. fromJsonObject reads the
 * keys appKey, bannerId, interstitialId and rewardedId, unlike PlatformConfigDeserializer, which
 * reads banner, interstitial and rewarded.
 */
package com.syvevia.opalib.ads;

import com.google.gson.JsonObject;

public class PlatformConfig {
    public static PlatformConfig fromJsonObject(JsonObject json) {
        PlatformConfig config = new PlatformConfig();
        config.appKey = json.get("appKey").getAsString();
        config.bannerId = json.get("bannerId").getAsString();
        config.interstitialId = json.get("interstitialId").getAsString();
        config.rewardedId = json.get("rewardedId").getAsString();
        return config;
    }
    public String appKey;
    public String bannerId;

    public String interstitialId;

    public String rewardedId;
}
