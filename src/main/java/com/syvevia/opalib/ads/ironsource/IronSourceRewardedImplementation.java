/*
 * Connects IronSource's global rewarded-video API to RewardedImplementation and forwards each
 * IronSource callback here to the RewardedAdListener, dropping placement details. It tracks
 * whether the ad has opened, plus a status code that RewardedAd reads when it completes without a
 * reward. setup registers this object with IronSource, and show resets both fields before asking
 * IronSource to play.
 */
package com.syvevia.opalib.ads.ironsource;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.syvevia.opalib.ads.AdsStatusCode;
import com.syvevia.opalib.ads.RewardedAdListener;
import com.syvevia.opalib.ads.RewardedImplementation;

public class IronSourceRewardedImplementation extends RewardedImplementation implements RewardedVideoListener {
    private RewardedAdListener _listener;

    private boolean showing = false;
    private int statusCode = 0;

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public boolean isReady() {
        return IronSource.isRewardedVideoAvailable();
    }

    @Override
    public void onRewardedVideoAdClicked(Placement placement) {
        // Apart from onRewardedVideoAdShowFailed, _listener is used without a null check, so
        // setRewardedListener must come before setup registers this object with IronSource.
        _listener.onRewardedVideoAdClicked();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        showing = false;
        // A normal close resets the status to 0, which RewardedAd reports if its delayed
        // completion runs without a reward.
        statusCode = 0;
        _listener.onRewardedVideoAdClosed();
    }

    @Override
    public void onRewardedVideoAdEnded() {
        _listener.onRewardedVideoAdEnded();
    }

    @Override
    public void onRewardedVideoAdOpened() {
        showing = true;
        _listener.onRewardedVideoAdOpened();
    }

    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        _listener.onRewardedVideoAdRewarded();
    }

    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
        // Uses the same classification as the interstitial adapter, with 1022 as the exempt code.
        // After open, any other code, 0 included, becomes SHOWED_BUT_FAILED.
        int errorCode = ironSourceError == null ? AdsStatusCode.FAILED_UNKNOWN : ironSourceError.getErrorCode();
        statusCode = errorCode;

        // A failure after the ad opened is reported as -100, unless the error is 1022
        if (showing && errorCode != 1022) {
            statusCode = AdsStatusCode.SHOWED_BUT_FAILED;
        } else if (errorCode == 0) {
            // Unknown error
            statusCode = AdsStatusCode.FAILED_UNKNOWN;
        }

        if (_listener != null) {
            _listener.onRewardedVideoAdShowFailed();
        }
    }

    @Override
    public void onRewardedVideoAdStarted() {
        _listener.onRewardedVideoAdStarted();
    }

    @Override
    public void onRewardedVideoAvailabilityChanged(boolean isAvailable) {
        _listener.onRewardedVideoAvailabilityChanged(isAvailable);
    }

    @Override
    public void setRewardedListener(RewardedAdListener rewardedListener) {
        this._listener = rewardedListener;
    }

    /**
     * To be called when the ads manager starts.
     */
    @Override
    public void setup() {
        IronSource.setRewardedVideoListener(this);
    }

    @Override
    public boolean show() {
        statusCode = 0;
        showing = false;
        IronSource.showRewardedVideo();
        // Always true; success or failure comes back through the callbacks.
        return true;
    }

    @Override
    public void load() {

    }
}
