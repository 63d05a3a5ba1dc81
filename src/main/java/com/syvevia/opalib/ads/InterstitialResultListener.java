/*
 * Receives the status code of an interstitial that has ended.
 */
package com.syvevia.opalib.ads;

public interface InterstitialResultListener {
    void execute(int code);
}
