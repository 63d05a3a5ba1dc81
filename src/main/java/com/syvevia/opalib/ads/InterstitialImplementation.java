/*
 * Network-specific interstitial backend; getStatusCode holds the outcome of the latest show.
 */
package com.syvevia.opalib.ads;

public abstract class InterstitialImplementation {
    public abstract int getStatusCode();
    public abstract boolean isReady();
    public abstract void load();
    public abstract void setListener(InterstitialAdListener interstitialAdListener);
    public abstract void setup();
    public abstract boolean show();
}
