/*
 * Network-specific rewarded-ad backend; getStatusCode gives the outcome RewardedAd reports when a
 * show ends without SUCCESS.
 */
package com.syvevia.opalib.ads;

public abstract class RewardedImplementation {
    public abstract int getStatusCode();
    public abstract boolean isReady();
    public abstract void load();
    public abstract void setRewardedListener(RewardedAdListener rewardedListener);
    public abstract void setup();
    public abstract boolean show();
}
