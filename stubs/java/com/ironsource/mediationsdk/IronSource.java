/*
 * Stand-in for the IronSource ads SDK (an outside ad service, not rebuilt here). It keeps what it
 * is given (app key, consent, network tracking, lifecycle) for tests to read. Its network fills
 * every banner and interstitial load; a rewarded video is available once initialised, as the
 * network loads it by itself. A show runs the listener callbacks in the network's order and
 * reports one impression; a show with nothing ready fails. Callbacks arrive on the main looper.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.ArrayList;
import java.util.List;

public class IronSource {
    public static final int ERROR_NO_ADS_TO_SHOW = 509;
    public static final double REVENUE = 0.0125;

    private static final List<ImpressionDataListener> impressionListeners = new ArrayList<>();
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedListener;
    private static String appKey;
    private static boolean consent;
    private static boolean trackingNetworkState;
    private static boolean interstitialReady;
    private static boolean paused;
    private static boolean initialized;

    public static String getAppKey() {
        return appKey;
    }

    public static boolean hasConsent() {
        return consent;
    }

    public static boolean isTrackingNetworkState() {
        return trackingNetworkState;
    }

    public static boolean isPaused() {
        return paused;
    }

    public static void setConsent(boolean value) {
        consent = value;
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        impressionListeners.add(listener);
    }

    public static void init(Activity activity, String key) {
        appKey = key;
        initialized = true;
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
        trackingNetworkState = track;
    }

    public static void onPause(Activity activity) {
        paused = true;
    }

    public static void onResume(Activity activity) {
        paused = false;
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        post(() -> {
            float density = banner.getResources().getDisplayMetrics().density;
            boolean wide = banner.size == ISBannerSize.SMART
                    && banner.getResources().getConfiguration().smallestScreenWidthDp >= 728;
            View ad = new View(banner.getContext());
            ad.setBackgroundColor(Color.BLUE);
            banner.removeAllViews();
            banner.addView(ad, new FrameLayout.LayoutParams(
                    (int) ((wide ? 728 : 320) * density), (int) ((wide ? 90 : 50) * density)));
            banner.listener.onBannerAdLoaded();
        });
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void loadInterstitial() {
        post(() -> {
            interstitialReady = true;
            interstitialListener.onInterstitialAdReady();
        });
    }

    public static void showInterstitial() {
        InterstitialListener listener = interstitialListener;
        if (!interstitialReady) {
            post(() -> listener.onInterstitialAdShowFailed(new IronSourceError(ERROR_NO_ADS_TO_SHOW)));
            return;
        }
        interstitialReady = false;
        post(() -> {
            listener.onInterstitialAdOpened();
            listener.onInterstitialAdShowSucceeded();
            reportImpression("interstitial");
            listener.onInterstitialAdClosed();
        });
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedListener = listener;
    }

    /**
     * Availability here only tracks whether init has run, so it stays true after each show and
     * onRewardedVideoAvailabilityChanged is never called. The SDK instead reports availability per
     * loaded ad and calls that method when it changes.
     */
    public static boolean isRewardedVideoAvailable() {
        return initialized;
    }

    public static void showRewardedVideo() {
        RewardedVideoListener listener = rewardedListener;
        if (!isRewardedVideoAvailable()) {
            post(() -> listener.onRewardedVideoAdShowFailed(new IronSourceError(ERROR_NO_ADS_TO_SHOW)));
            return;
        }
        post(() -> {
            Placement placement = new Placement();
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoAdStarted();
            listener.onRewardedVideoAdEnded();
            listener.onRewardedVideoAdRewarded(placement);
            reportImpression("rewarded_video");
            listener.onRewardedVideoAdClosed();
        });
    }

    private static void reportImpression(String adUnit) {
        // Every impression carries the same network, instance name and fixed REVENUE, whereas the
        // SDK fills these from each impression's own data.
        ImpressionData data = new ImpressionData("ironSource", adUnit, "Bidding", REVENUE);
        for (ImpressionDataListener listener : impressionListeners) {
            listener.onImpressionSuccess(data);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
