/*
 * Static facade over a lazily created singleton that owns the banner, interstitial and rewarded
 * units and reports their events to native code. setup reads a JSON config asset, installs the ad
 * factory, and builds the mediator and the three units. It then sets up the mediator on a
 * background thread and the units on the UI thread, and only after that sets isInitialized. Until
 * the flag is set, most static queries return false or do nothing, and the show calls report
 * UNINITIALIZED to native code instead of showing.
 */
package com.syvevia.opalib.ads;

import android.app.Activity;
import android.os.AsyncTask;

import com.syvevia.opalib.activity.OpalibActivity;
import com.syvevia.opalib.debug.Debug;
import com.syvevia.opalib.files.FileReader;
import com.syvevia.opalib.helpers.ScreenHelper;
import com.syvevia.opalib.json.JsonDeserializer;

public class AdsManager {
    private BannerAd banner;
    private InterstitialAd interstitial;
    private RewardedAd rewarded;
    private boolean isInitialized = false;
    private ManagerConfig config;
    private AdsMediator mediator;

    private static AdsManager _instance;

    public static AdsManager getInstance() {
        if(_instance == null)
            _instance = new AdsManager();
        return _instance;
    }

    private static final int UNINITIALIZED = AdsStatusCode.UNINITIALIZED;

    /**
     * Native callbacks; the listeners attached in init and the bannerLoaded and interstitialLoad
     * helpers route unit events into them.
     */
    private native void onBannerLoad();
    private native void onInterstitialLoad();
    private native void onInterstitialDone(int statusCode);
    private native void onRewardedDone(int statusCode);

    public static void bannerLoaded() {
        getInstance().onBannerLoad();
    }

    public static void interstitialLoad() {
        getInstance().onInterstitialLoad();
    }

    public static float getScreenHeightInPixels() {
        return ScreenHelper.heightInPixels();
    }

    public static float getBannerHeightPercent() {
        // Banner height, including any cutout offset, as a fraction of the screen height. Neither
        // this nor the width ratio checks isInitialized, so both need banner setup to have
        // finished.
        return getInstance().banner.getHeight() / ScreenHelper.heightInPixels();
    }

    public static float getBannerWidthPercent() {
        return getInstance().banner.getWidth() / ScreenHelper.widthInPixels();
    }

    public static boolean wantsBanner() {
        if(!getInstance().isInitialized)
            return false;
        return getInstance().banner.wantsBanner;
    }

    public static boolean isBannerVisible() {
        if(!getInstance().isInitialized)
            return false;
        return getInstance().banner.isVisible();
    }

    public static void hideBanner() {
        if(!getInstance().isInitialized)
            return;
        getInstance().banner.hide();
    }

    private void init(String configJson, boolean hasUserConsent) {
        Debug.log("AdsManager", "SETUP");
        // A second setup closes the guards again until the new units are set up.
        isInitialized = false;

        // configJson is the name of a text asset, not JSON content: the asset is read first and
        // its text is then parsed into ManagerConfig.
        config = JsonDeserializer.deserialize(FileReader.readTextAsset(configJson), ManagerConfig.class);

        // Must come before the builds below, because the mediator here and BannerAd.setup both
        // fetch the factory through BaseAdsImplementationFactory.getInstance().
        BaseAdsImplementationFactory.setInstance(new AdsImplementationFactory(config));

        Activity activity = OpalibActivity.mainActivity;

        mediator = BaseAdsImplementationFactory.getInstance().buildMediatorImplementation();
        banner = new BannerAd(config);
        interstitial = new InterstitialAd(config, activity);
        // Each unit event becomes a native callback carrying the unit's status code.
        interstitial.setFinishListener(statusCode -> onInterstitialDone(statusCode));
        interstitial.setLoadedListener(() -> onInterstitialLoad());
        rewarded = new RewardedAd(config);
        rewarded.setListener(statusCode -> onRewardedDone(statusCode));

        Debug.log("AdsManager", "Has user consent: " + hasUserConsent);

        // Mediator setup runs off the UI thread; ad units are set up on the UI thread afterwards
        AsyncTask.execute(() -> {
            mediator.setup(config, hasUserConsent);
            activity.runOnUiThread(() -> {
                banner.setup();
                interstitial.setup();
                rewarded.setup();
                // Set last, after all three units have been set up on the UI thread, so the
                // guarded calls never reach a unit that is half set up.
                isInitialized = true;
            });
        });
    }

    public static boolean isInterstitialReady() {
        if(!getInstance().isInitialized)
            return false;
        return getInstance().interstitial.isReady();
    }

    public static boolean isRewardedReady() {
        if(!getInstance().isInitialized)
            return false;
        return getInstance().rewarded.isReady();
    }

    public static void onResume(Activity activity) {
        // mediator is null until setup runs, so lifecycle calls made before setup are dropped.
        if(getInstance().mediator != null)
            getInstance().mediator.onResume(activity);
    }

    public static void onPause(Activity activity) {
        if(getInstance().mediator != null)
            getInstance().mediator.onPause(activity);
    }

    public static void setBannerBackgroundColor(String color) {
        if(!getInstance().isInitialized)
            return;
        getInstance().banner.setBackgroundColor(color);
    }

    public static void setup(String configJson, boolean hasUserConsent) {
        getInstance().init(configJson, hasUserConsent);
    }

    public static void showBanner(String position) {
        // No isInitialized check here, because BannerAd.show only records the position while its
        // views do not exist yet; setup must still have created banner.
        getInstance().banner.show(position);
    }

    /**
     * Before setup finishes, native code is told UNINITIALIZED at once and false is returned;
     * after that, the unit's own show result is returned.
     */
    public static boolean showInterstitial() {
        if(!getInstance().isInitialized) {
            getInstance().onInterstitialDone(UNINITIALIZED);
            return false;
        }
        return getInstance().interstitial.show();
    }

    public static boolean showRewarded() {
        if(!getInstance().isInitialized) {
            getInstance().onRewardedDone(UNINITIALIZED);
            return false;
        }
        return getInstance().rewarded.show();
    }
}
