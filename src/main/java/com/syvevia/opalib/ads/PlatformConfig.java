package com.syvevia.opalib.ads;

import c.f.d.o;

public class PlatformConfig {
    /**
     * Reads the keys appKey, bannerId, interstitialId and rewardedId. The deserializer reads
     * banner, interstitial and rewarded instead.
     */
    public static PlatformConfig fromJsonObject(o json) {
        PlatformConfig config = new PlatformConfig();
        config.appKey = json.s("appKey").i();
        config.bannerId = json.s("bannerId").i();
        config.interstitialId = json.s("interstitialId").i();
        config.rewardedId = json.s("rewardedId").i();
        return config;
    }
    public String appKey;
    public String bannerId;

    public String interstitialId;

    public String rewardedId;
}
