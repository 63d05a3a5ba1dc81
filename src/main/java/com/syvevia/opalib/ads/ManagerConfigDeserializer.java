package com.syvevia.opalib.ads;

import c.f.d.j;
import c.f.d.k;
import c.f.d.l;
import c.f.d.o;
import c.f.d.p;

import java.lang.reflect.Type;

/**
 * Platform settings come from units.android. smartBanner, reloadAdInterval and rewardCallbackWait
 * are top-level keys, and both intervals are in seconds.
 */
public class ManagerConfigDeserializer implements k<ManagerConfig> {
    @Override
    public ManagerConfig deserialize(l json, Type typeOfT, j context) throws p {
        o jsonObject = json.f();
        o unitsElement = jsonObject.u("units");
        ManagerConfig config = new ManagerConfig();
        config.platformConfig = context.a(unitsElement.u("android"), PlatformConfig.class);
        config.smartBanner = jsonObject.s("smartBanner").a();
        config.reloadAdInterval = jsonObject.s("reloadAdInterval").d();
        config.rewardCallbackWait = jsonObject.s("rewardCallbackWait").c();
        return config;
    }
}
