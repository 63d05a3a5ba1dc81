/*
 * Wraps an interstitial implementation supplied by BaseAdsImplementationFactory and receives its
 * events as an InterstitialAdListener, turning them into app callbacks and reloads. setup must run
 * first: it creates the main-looper Handler and the implementation, registers this object as the
 * listener and starts the first load. A dismissal reports the implementation's status code to the
 * finish listener and then loads the next ad. A load failure retries after config.reloadAdInterval
 * seconds through the Handler.
 */
package com.syvevia.opalib.ads;

import android.app.Activity;
import android.os.Handler;

import com.syvevia.opalib.debug.Debug;

public class InterstitialAd implements InterstitialAdListener {
    private ManagerConfig config;

    // Root activity
    private Activity activity;

    private Handler handler;
    private InterstitialImplementation implementation;

    // Ad dismiss listener
    private InterstitialResultListener resultListener;

    // Loaded listener
    private Runnable loadedListener;

    // Time of the last successful show
    private long lastShowDate;

    public InterstitialAd(ManagerConfig config, Activity activity) {
        lastShowDate = 0;
        this.loadedListener = null;
        this.resultListener = null;
        this.config = config;
        this.activity = activity;
    }

    /**
     * Dereferences implementation, so setup must have run before this is called.
     */
    public boolean isReady() {
        return implementation.isReady();
    }

    @Override
    public void onInterstitialAdShowSucceeded() {
        lastShowDate = System.currentTimeMillis();
    }

    @Override
    public void onInterstitialDismiss() {
        if (resultListener != null) {
            // The status is read before load() so that it belongs to the ad that just ended.
            resultListener.execute(implementation.getStatusCode());
        }
        load();
    }

    @Override
    public void onInterstitialLoadFailed() {
        scheduleReload();
    }

    @Override
    public void onInterstitialLoaded() {
        if (loadedListener != null) {
            loadedListener.run();
        }
    }

    public void setFinishListener(InterstitialResultListener listener) {
        this.resultListener = listener;
    }

    public void setLoadedListener(Runnable listener) {
        this.loadedListener = listener;
    }

    /**
     * To be called when the ads manager starts.
     */
    public void setup() {
        Debug.log("Interstitial", "Initialize");

        handler = new Handler(activity.getMainLooper());
        implementation = BaseAdsImplementationFactory.getInstance().buildInterstitialImplementation();

        implementation.setListener(this);
        implementation.setup();

        load();
    }

    public boolean show() {
        Debug.log("Interstitial", "Request show");

        if (implementation == null) {
            return false;
        }

        // A not-ready ad is only logged; the request still goes to the implementation, and its
        // result is returned.
        if (!isReady()) {
            Debug.log("Interstitial", "Not ready");
        }

        return implementation.show();
    }

    private void load() {
        Debug.log("Interstitial", "Load");
        implementation.load();
    }

    private void scheduleReload() {
        Debug.log("Interstitial", "Will reload in " + config.reloadAdInterval + "s");
        // Converts seconds to rounded milliseconds: an interval of 2.5 gives a 2500 ms delay
        // before load runs on the main looper.
        handler.postDelayed(this::load, Math.round(config.reloadAdInterval * 1000));
    }
}
