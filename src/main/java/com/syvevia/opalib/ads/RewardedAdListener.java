/*
 * Events a rewarded implementation forwards to its owner: load, availability, playback, click,
 * reward, close and show failure.
 */
package com.syvevia.opalib.ads;

public interface RewardedAdListener {
    void onRewardedVideoAdClicked();
    void onRewardedVideoAdClosed();
    void onRewardedVideoAdEnded();
    void onRewardedVideoAdOpened();
    void onRewardedVideoAdRewarded();
    void onRewardedVideoAdShowFailed();
    void onRewardedVideoAdStarted();
    void onRewardedVideoAvailabilityChanged(boolean isAvailable);
    void onRewardedVideoLoadFailed();
    void onRewardedVideoLoadSucceeded();
}
