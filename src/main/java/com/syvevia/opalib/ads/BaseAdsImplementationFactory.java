/*
 * Abstract factory for the four ad roles, with one static current instance. getInstance returns
 * null until setInstance is called; AdsManager calls setInstance at each setup, before anything is
 * built from it.
 */
package com.syvevia.opalib.ads;

public abstract class BaseAdsImplementationFactory {
    public abstract AdsMediator buildMediatorImplementation();

    public abstract BannerImplementation buildBannerImplementation();

    public abstract InterstitialImplementation buildInterstitialImplementation();

    public abstract RewardedImplementation buildRewardedImplementation();

    private static BaseAdsImplementationFactory _instance;

    public static BaseAdsImplementationFactory getInstance() { return _instance; }

    public static void setInstance(BaseAdsImplementationFactory instance) { _instance = instance; }
}
