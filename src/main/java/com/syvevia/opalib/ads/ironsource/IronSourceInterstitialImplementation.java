/*
 * Connects IronSource's global interstitial API to InterstitialImplementation and translates
 * IronSource callbacks into InterstitialAdListener events. setup registers this object with
 * IronSource, and show clears the status and the showing flag before starting the interstitial.
 * The showing flag is set on open, so a later show failure can be classed as happening after the
 * ad opened. Both a close and a show failure notify onInterstitialDismiss and then load the next
 * ad.
 */
package com.syvevia.opalib.ads.ironsource;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.syvevia.opalib.ads.AdsStatusCode;
import com.syvevia.opalib.ads.InterstitialAdListener;
import com.syvevia.opalib.ads.InterstitialImplementation;
import com.syvevia.opalib.debug.Debug;

public class IronSourceInterstitialImplementation extends InterstitialImplementation implements InterstitialListener {
    InterstitialAdListener _listener;

    boolean showing = false;
    /**
     * Status of the latest show: 0 after a normal close, otherwise an IronSource error code or an
     * AdsStatusCode value set in onInterstitialAdShowFailed.
     */
    int statusCode = 0;

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public boolean isReady() {
        return IronSource.isInterstitialReady();
    }

    @Override
    public void load() {
        IronSource.loadInterstitial();
    }

    @Override
    public void onInterstitialAdClicked() {
        Debug.log("Interstitial", "Click");
    }

    @Override
    public void onInterstitialAdClosed() {
        Debug.log("Interstitial", "Closed");
        // Reset before notifying, so the owner reads 0 for a normal close.
        statusCode = 0;

        if (_listener != null) {
            _listener.onInterstitialDismiss();
        }

        showing = false;

        // InterstitialAd's onInterstitialDismiss also calls load, so a close leads to two load
        // requests.
        load();
    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
        Debug.log("Interstitial", "Failed to load");

        if (_listener != null) {
            _listener.onInterstitialLoadFailed();
        }
    }

    @Override
    public void onInterstitialAdOpened() {
        Debug.log("Interstitial", "Open");

        showing = true;
    }

    @Override
    public void onInterstitialAdReady() {
        Debug.log("Interstitial", "Loaded");

        if (_listener != null) {
            _listener.onInterstitialLoaded();
        }
    }

    @Override
    public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
        Debug.log("Interstitial", "Failed to show");

        // A null error is treated as FAILED_UNKNOWN.
        int errorCode = ironSourceError != null ? ironSourceError.getErrorCode() : AdsStatusCode.FAILED_UNKNOWN;
        statusCode = errorCode;

        // A failure after the ad opened is reported as -100, unless the error is 1036
        if (showing && errorCode != 1036) {
            // Example: code 520 arriving after open becomes SHOWED_BUT_FAILED, and so does 0.
            // Before open, 520 is kept as is, and 0 becomes FAILED_UNKNOWN.
            statusCode = AdsStatusCode.SHOWED_BUT_FAILED;
        } else if (errorCode == 0) {
            // Unknown error
            statusCode = AdsStatusCode.FAILED_UNKNOWN;
        }

        if (_listener != null) {
            // A failed show goes through the same dismiss path, so the owner's finish listener
            // receives this status code.
            _listener.onInterstitialDismiss();
        }

        load();
    }

    @Override
    public void onInterstitialAdShowSucceeded() {
        Debug.log("Interstitial", "Show success");

        if (_listener != null) {
            _listener.onInterstitialAdShowSucceeded();
        }
    }

    @Override
    public void setListener(InterstitialAdListener listener) {
        this._listener = listener;
    }

    /**
     * To be called when the ads manager starts.
     */
    @Override
    public void setup() {
        IronSource.setInterstitialListener(this);
    }

    @Override
    public boolean show() {
        statusCode = 0;
        showing = false;
        IronSource.showInterstitial();
        // Always true; the real outcome arrives later through the IronSource callbacks.
        return true;
    }
}
