package com.syvevia.opalib.ads;

/**
 * Settings read from the ads config asset by ManagerConfigDeserializer. Both intervals are in
 * seconds.
 */
public class ManagerConfig {
    public PlatformConfig platformConfig;
    public boolean smartBanner;
    public float reloadAdInterval;
    public float rewardCallbackWait;
}
