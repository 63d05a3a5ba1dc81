package com.syvevia.opalib.ads;

import c.f.d.j;
import c.f.d.k;
import c.f.d.l;
import c.f.d.o;
import c.f.d.p;

import java.lang.reflect.Type;

public class PlatformConfigDeserializer implements k<PlatformConfig> {
    @Override
    public PlatformConfig deserialize(l json, Type typeOfT, j context) throws p {
        o jsonObject = json.f();
        PlatformConfig config = new PlatformConfig();
        config.appKey = jsonObject.s("appKey").i();
        // Keys here are banner, interstitial and rewarded, not the Id-suffixed names that
        // fromJsonObject reads.
        config.bannerId = jsonObject.s("banner").i();
        config.interstitialId = jsonObject.s("interstitial").i();
        config.rewardedId = jsonObject.s("rewarded").i();
        return config;
    }
}
