/*
 * Callbacks a banner implementation reports to BannerAd; only load success and load failure change
 * BannerAd's state.
 */
package com.syvevia.opalib.ads;

public interface BannerAdListener {

    void onBannerAdClicked();

    void onBannerAdLeftApplication();

    void onBannerAdLoadFailed();

    void onBannerAdLoaded();

    void onBannerAdScreenDismissed();

    void onBannerAdScreenPresented();
}
