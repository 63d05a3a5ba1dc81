/*
 * Events an interstitial implementation reports back to its owner.
 */
package com.syvevia.opalib.ads;

public interface InterstitialAdListener {
    void onInterstitialAdShowSucceeded();
    void onInterstitialDismiss();
    void onInterstitialLoadFailed();
    void onInterstitialLoaded();
}
