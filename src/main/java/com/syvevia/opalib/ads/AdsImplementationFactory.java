/*
 * Concrete factory that maps each ad role to the ironSource implementations. AdsManager installs a
 * new one on every setup call, passing the parsed config. Only the banner implementation receives
 * that config. The mediator takes OpalibActivity.mainActivity, so the mediator must be built after
 * the activity's onCreate has set it.
 */
package com.syvevia.opalib.ads;

import com.syvevia.opalib.activity.OpalibActivity;
import com.syvevia.opalib.ads.ironsource.IronSourceAdsMediator;
import com.syvevia.opalib.ads.ironsource.IronSourceBannerImplementation;
import com.syvevia.opalib.ads.ironsource.IronSourceInterstitialImplementation;
import com.syvevia.opalib.ads.ironsource.IronSourceRewardedImplementation;

public class AdsImplementationFactory extends BaseAdsImplementationFactory {
    private ManagerConfig _config;

    public AdsImplementationFactory(ManagerConfig config) {
        _config = config;
    }

    @Override
    public AdsMediator buildMediatorImplementation() {
        return new IronSourceAdsMediator(OpalibActivity.mainActivity);
    }

    @Override
    public BannerImplementation buildBannerImplementation() {
        return new IronSourceBannerImplementation(_config);
    }

    @Override
    public InterstitialImplementation buildInterstitialImplementation() {
        return new IronSourceInterstitialImplementation();
    }

    @Override
    public RewardedImplementation buildRewardedImplementation() {
        return new IronSourceRewardedImplementation();
    }
}
