/*
 * Wraps a rewarded-ad implementation from BaseAdsImplementationFactory and turns its events into
 * one completion per show, sent to the result listener with a status code. setup must run first:
 * it builds the main-looper Handler, the implementation and the delayed completion, then starts a
 * load. The close and reward events can arrive in either order. A close without a reward therefore
 * waits config.rewardCallbackWait seconds before completing, and a reward that arrives during that
 * wait completes at once. show resets the reward, dismiss and callback flags.
 */
package com.syvevia.opalib.ads;

import android.os.Handler;

import com.syvevia.opalib.activity.OpalibActivity;
import com.syvevia.opalib.debug.Debug;

public class RewardedAd implements RewardedAdListener {
    private ManagerConfig config;
    private Handler handler;

    // Has a reward been received?
    private boolean containsReward;

    // Has the ad been closed?
    private boolean dismissed;

    /**
     * Set by the first completion after a show; later calls to callCompletion return early until
     * show clears it.
     */
    private boolean callbackCalled;

    // Runnable to call the completion when dismissed and no reward is given.
    private Runnable recallCompletion;

    // Listener to this ad's events
    private RewardedResultListener resultListener;

    private RewardedImplementation implementation;

    public RewardedAd(ManagerConfig config) {
        this.config = config;
    }

    /**
     * Reports SUCCESS only when the caller passes rewarded and a reward was seen. Otherwise it
     * reports the implementation's current status code, so a show failure, which passes false,
     * never reports SUCCESS.
     */
    private void callCompletion(boolean rewarded) {
        if (callbackCalled) return;

        // Set before the listener runs, so a repeated or re-entrant event cannot report a second
        // time.
        callbackCalled = true;

        Debug.log("Rewarded", "Calling completion (reward = " + containsReward + ")");
        if (resultListener != null) {
            int statusCode;
            if (rewarded && containsReward) {
                statusCode = AdsStatusCode.SUCCESS;
            } else {
                statusCode = implementation.getStatusCode();
            }
            resultListener.execute(statusCode);
        }
    }

    public boolean isReady() {
        return implementation.isReady();
    }

    public boolean show() {
        Debug.log("Rewarded", "Request show");

        if (implementation == null) {
            return false;
        }

        if (!isReady()) {
            Debug.log("Rewarded", "Not ready");
        }

        // Cleared before each show so the previous show's reward, completion or wait timer cannot
        // carry over.
        handler.removeCallbacks(recallCompletion);
        containsReward = false;
        dismissed = false;
        callbackCalled = false;
        return implementation.show();
    }

    private void load() {
        implementation.load();
    }

    private void scheduleReload() {
        Debug.log("Interstitial", "Will reload in " + config.reloadAdInterval + "s");
        handler.postDelayed(this::load, Math.round(config.reloadAdInterval * 1000));
    }

    @Override
    public void onRewardedVideoAdClicked() {
        Debug.log("Rewarded", "Click");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        Debug.log("Rewarded", "Close");
        // Recorded so that a reward arriving after the close knows it must complete immediately.
        dismissed = true;
        if (containsReward) {
            callCompletion(true);
        } else {
            // With rewardCallbackWait 1.5 this is 1500 ms. If no reward arrives in that time,
            // recallCompletion runs with containsReward still false, so the implementation's
            // status code is reported.
            int callbackWaitMillis = Math.round(config.rewardCallbackWait * 1000.0f);

            Debug.log("Rewarded", "No reward yet. Delaying completion for " + callbackWaitMillis + "ms.");

            handler.postDelayed(recallCompletion, callbackWaitMillis);
        }
    }

    @Override
    public void onRewardedVideoAdEnded() {
        Debug.log("Rewarded", "End");
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Debug.log("Rewarded", "Open");
    }

    @Override
    public void onRewardedVideoAdRewarded() {
        Debug.log("Rewarded", "Received reward");
        containsReward = true;

        if (dismissed) {
            // Cancels the pending timed completion; the later run would also be ignored through
            // callbackCalled.
            handler.removeCallbacks(recallCompletion);
            callCompletion(true);
        }
    }

    @Override
    public void onRewardedVideoAdShowFailed() {
        Debug.log("Rewarded", "Show failed");
        callCompletion(false);
    }

    @Override
    public void onRewardedVideoAdStarted() {
        Debug.log("Rewarded", "Start");
    }

    @Override
    public void onRewardedVideoAvailabilityChanged(boolean isAvailable) {
        Debug.log("Rewarded", "Availability changed = " + isAvailable);
    }

    @Override
    public void onRewardedVideoLoadSucceeded() {

    }

    @Override
    public void onRewardedVideoLoadFailed() {
        scheduleReload();
    }

    /**
     * To be called when the ads manager starts.
     */
    public void setup() {
        Debug.log("Rewarded", "Initialize");

        handler = new Handler(OpalibActivity.mainActivity.getMainLooper());
        implementation = BaseAdsImplementationFactory.getInstance().buildRewardedImplementation();

        implementation.setRewardedListener(this);
        implementation.setup();

        // Created once and reused, so the removeCallbacks calls in show and
        // onRewardedVideoAdRewarded match the same instance that was posted.
        recallCompletion = () -> callCompletion(true);

        load();
    }

    public void setListener(RewardedResultListener resultListener) {
        this.resultListener = resultListener;
    }
}
