/*
 * Drives AdsManager through the IronSource listeners under Robolectric and checks what it reports
 * to the game as native calls: readiness, banner placement and size, interstitial and rewarded
 * result codes, reload timing after failed loads, impression events sent to Firebase Analytics,
 * and lifecycle forwarding. Before each test the AdsManager singleton and the network's impression
 * listeners are reset, a fresh AppActivity is built and recorded calls are cleared; most tests
 * then run setUpAds. Time is advanced by idling the paused main looper, except in the bounded
 * wall-clock wait for the rewarded ad to become ready.
 */
package com.syvevia.opalib.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.syvevia.opalib.analytics.Analytics;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.NativeCalls;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void start() {
        // Resetting the singleton and the listener list stops one test's manager and registrations
        // from leaking into the next; this matters because rewardedShowFailureSendsItsCode calls
        // start several times.
        ReflectionHelpers.setStaticField(AdsManager.class, "_instance", null);
        ((List<?>) ReflectionHelpers.getStaticField(IronSource.class, "impressionListeners")).clear();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // Analytics is initialised here so that impression events can be read back from Firebase.
        Analytics.initialize();
        NativeCalls.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Readiness arrives asynchronously, so this polls up to 1000 times at 5 ms each, about 5
     * seconds. Each round drains the main looper until the rewarded ad is ready, and a final drain
     * runs any callbacks posted last.
     */
    private static void setUpAds(boolean consent) throws InterruptedException {
        AdsManager.setup("config/ads.json", consent);
        for (int i = 0; i < 1000 && !AdsManager.isRewardedReady(); i++) {
            Thread.sleep(5);
            idle();
        }
        idle();
    }

    /**
     * Collects the first argument, the result code, of every recorded call with the given name, in
     * order.
     */
    private List<String> doneCalls(String name) {
        List<String> codes = new java.util.ArrayList<>();
        for (NativeCalls.Call call : NativeCalls.all()) {
            if (call.name.equals(name)) codes.add(call.args.get(0));
        }
        return codes;
    }

    /**
     * The banner container is taken as the last child of the frame layout; the strip is its first
     * child, and the banner view sits inside the strip.
     */
    private RelativeLayout bannerStrip() {
        ViewGroup container = (ViewGroup) activity.getFrameLayout().getChildAt(activity.getFrameLayout().getChildCount() - 1);
        return (RelativeLayout) container.getChildAt(0);
    }

    @Test
    public void setupInitialisesTheNetworkFromTheConfigAsset() throws Exception {
        setUpAds(false);

        // The app key comes from the config asset and consent from the setUpAds flag; with consent
        // false, Firebase Analytics collection is expected to be off as well.
        assertEquals("placeholder-app-key", IronSource.getAppKey());
        assertFalse(IronSource.hasConsent());
        assertTrue(IronSource.isTrackingNetworkState());
        assertFalse(FirebaseAnalytics.getInstance(activity).collectionEnabled);
        // Setup also fetches the messaging token, which shows up as an OPMS log line.
        assertTrue(ShadowLog.getLogsForTag("OPMS").stream().anyMatch(log -> log.msg.startsWith("Token received: ")));
        assertTrue(AdsManager.isInterstitialReady());
        assertTrue(AdsManager.isRewardedReady());
    }

    @Test
    public void beforeSetupNothingIsReadyAndShowsEndAtOnce() {
        assertFalse(AdsManager.isInterstitialReady());
        assertFalse(AdsManager.isRewardedReady());
        assertFalse(AdsManager.wantsBanner());
        assertFalse(AdsManager.isBannerVisible());
        assertFalse(AdsManager.showInterstitial());
        assertFalse(AdsManager.showRewarded());
        // Each show attempted before setup fails at once and reports -2000 to the game, in call
        // order.
        assertEquals("[onInterstitialDone[-2000], onRewardedDone[-2000]]", NativeCalls.all().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void bannerShowsAtItsPositionAndHides() throws Exception {
        setUpAds(true);
        assertTrue(NativeCalls.names().contains("onBannerLoad"));

        AdsManager.showBanner("top left");
        idle();

        assertTrue(AdsManager.wantsBanner());
        assertTrue(AdsManager.isBannerVisible());
        RelativeLayout strip = bannerStrip();
        View banner = strip.getChildAt(0);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // "top left" aligns the strip to the parent's top and the banner to the strip's left.
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) strip.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_LEFT]);
        // A 360x640 dp xxhdpi screen is 1080x1920 px, and the expected banner is 320x50 dp at 3x,
        // i.e. 960x150 px, which gives 960/1080 and 150/1920.
        assertEquals(960f / 1080f, AdsManager.getBannerWidthPercent(), 1e-6);
        assertEquals(150f / 1920f, AdsManager.getBannerHeightPercent(), 1e-6);

        AdsManager.setBannerBackgroundColor("#FF000080");
        // The expected 0x80FF0000 shows the string is read as RRGGBBAA: FF0000 becomes the colour
        // and the trailing 80 becomes the alpha.
        assertEquals(0x80FF0000, ((ColorDrawable) strip.getBackground()).getColor());
        // An unparsable string leaves the previous colour in place.
        AdsManager.setBannerBackgroundColor("not a colour");
        assertEquals(0x80FF0000, ((ColorDrawable) strip.getBackground()).getColor());

        AdsManager.hideBanner();
        idle();
        assertFalse(AdsManager.wantsBanner());
        assertFalse(AdsManager.isBannerVisible());
        // Hiding makes both the strip and the banner invisible but leaves them in the layout.
        assertEquals(View.INVISIBLE, strip.getVisibility());
        assertEquals(View.INVISIBLE, banner.getVisibility());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-mdpi")
    public void smartBannerOnATabletIsLeaderboardSized() throws Exception {
        setUpAds(true);

        // On a 1280x800 dp mdpi tablet, the smart banner is 728x90 px at 1x, giving 728/1280 and
        // 90/800.
        assertEquals(728f / 1280f, AdsManager.getBannerWidthPercent(), 1e-6);
        assertEquals(90f / 800f, AdsManager.getBannerHeightPercent(), 1e-6);
    }

    @Test
    public void failedBannerLoadReloadsAfterTheInterval() throws Exception {
        setUpAds(true);
        // The banner view's private listener is taken out so the test can report a load failure on
        // the network's behalf.
        BannerListener listener = ReflectionHelpers.getField(bannerStrip().getChildAt(0), "listener");
        NativeCalls.clear();

        listener.onBannerAdLoadFailed(new IronSourceError(606));
        // Checking at 29 s and again at 30 s pins the reload to a 30-second interval.
        idleFor(29_000);
        assertFalse(NativeCalls.names().contains("onBannerLoad"));
        idleFor(1_000);
        assertEquals(Arrays.asList("onBannerLoad"), NativeCalls.names());
    }

    @Test
    public void interstitialShowsAndEndsWithZeroOnClose() throws Exception {
        setUpAds(true);
        assertTrue(NativeCalls.names().contains("onInterstitialLoad"));

        assertTrue(AdsManager.showInterstitial());
        idle();

        // Showing and then draining the looper runs through to the close, which reports 0.
        assertEquals(Arrays.asList("0"), doneCalls("onInterstitialDone"));
    }

    @Test
    public void interstitialShowFailureSendsItsCode() throws Exception {
        setUpAds(true);
        InterstitialListener network = ReflectionHelpers.getStaticField(IronSource.class, "interstitialListener");

        // Traced in order: 7 reports 7; 0 and null both report -1000; after an open, 7 reports
        // -100; but after another open, 1036 is still reported as itself, so that code is not
        // masked by the opened state.
        network.onInterstitialAdShowFailed(new IronSourceError(7));
        network.onInterstitialAdShowFailed(new IronSourceError(0));
        network.onInterstitialAdShowFailed(null);
        network.onInterstitialAdOpened();
        network.onInterstitialAdShowFailed(new IronSourceError(7));
        network.onInterstitialAdOpened();
        network.onInterstitialAdShowFailed(new IronSourceError(1036));

        assertEquals(Arrays.asList("7", "-1000", "-1000", "-100", "1036"), doneCalls("onInterstitialDone"));
    }

    @Test
    public void failedInterstitialLoadReloadsAfterTheInterval() throws Exception {
        setUpAds(true);
        InterstitialListener network = ReflectionHelpers.getStaticField(IronSource.class, "interstitialListener");
        NativeCalls.clear();

        network.onInterstitialAdLoadFailed(new IronSourceError(509));
        // As with banners, the interstitial reload fires at 30 s and not before.
        idleFor(29_000);
        assertFalse(NativeCalls.names().contains("onInterstitialLoad"));
        idleFor(1_000);
        assertEquals(Arrays.asList("onInterstitialLoad"), NativeCalls.names());
    }

    @Test
    public void rewardedShowWithRewardBeforeCloseSendsMinusOne() throws Exception {
        setUpAds(true);

        assertTrue(AdsManager.showRewarded());
        // Here a shown rewarded ad is rewarded before it closes, which reports -1 once 5 s of
        // looper time have passed.
        idleFor(5_000);

        assertEquals(Arrays.asList("-1"), doneCalls("onRewardedDone"));
    }

    @Test
    public void rewardArrivingAfterCloseWithinTheWaitSendsOneResult() throws Exception {
        setUpAds(true);
        RewardedVideoListener network = ReflectionHelpers.getStaticField(IronSource.class, "rewardedListener");

        // A reward arriving 1 s after the close, inside the wait, still yields a single -1, and
        // the second close 5 s later adds nothing.
        network.onRewardedVideoAdOpened();
        network.onRewardedVideoAdClosed();
        idleFor(1_000);
        network.onRewardedVideoAdRewarded(new Placement());
        idleFor(5_000);
        network.onRewardedVideoAdClosed();
        idleFor(5_000);

        assertEquals(Arrays.asList("-1"), doneCalls("onRewardedDone"));
    }

    @Test
    public void closeWithoutRewardSendsZeroAfterTheWait() throws Exception {
        setUpAds(true);
        RewardedVideoListener network = ReflectionHelpers.getStaticField(IronSource.class, "rewardedListener");

        network.onRewardedVideoAdOpened();
        network.onRewardedVideoAdClosed();
        // The no-reward result is absent at 1.4 s and present at 1.5 s, which pins the reward wait
        // to 1.5 seconds; with no reward the result is 0.
        idleFor(1_400);
        assertEquals(0, doneCalls("onRewardedDone").size());
        idleFor(100);

        assertEquals(Arrays.asList("0"), doneCalls("onRewardedDone"));
    }

    @Test
    public void rewardedShowFailureSendsItsCode() throws Exception {
        // Each case runs on a fresh setup: opened then 5 reports -100, but opened then 1022 keeps
        // 1022; a null error reports -1000, and an unopened 5 passes through. The close after each
        // failure must not add a second result.
        String[] expected = {"-100", "1022", "-1000", "5"};
        IronSourceError[] errors = {new IronSourceError(5), new IronSourceError(1022), null, new IronSourceError(5)};
        boolean[] opened = {true, true, false, false};
        for (int i = 0; i < errors.length; i++) {
            start();
            setUpAds(true);
            RewardedVideoListener network = ReflectionHelpers.getStaticField(IronSource.class, "rewardedListener");
            if (opened[i]) network.onRewardedVideoAdOpened();
            network.onRewardedVideoAdShowFailed(errors[i]);
            network.onRewardedVideoAdClosed();
            idleFor(5_000);
            assertEquals(Arrays.asList(expected[i]), doneCalls("onRewardedDone"));
        }
    }

    @Test
    public void eachImpressionReachesAnalytics() throws Exception {
        setUpAds(true);
        // The Firebase instance keeps every logged event, so noting the count before the show
        // isolates the impression.
        List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(activity).events;
        int before = events.size();

        AdsManager.showInterstitial();
        idle();

        assertEquals(before + 1, events.size());
        Pair<String, Bundle> event = events.get(before);
        assertEquals("ad_impression", event.first);
        assertEquals("ironSource", event.second.getString("ad_platform"));
        assertEquals("ironSource", event.second.getString("ad_source"));
        assertEquals("interstitial", event.second.getString("ad_format"));
        assertEquals("Bidding", event.second.getString("ad_unit_name"));
        assertEquals("USD", event.second.getString("currency"));
        // The network's revenue is passed through as the value, in USD.
        assertEquals(IronSource.REVENUE, event.second.getDouble("value"), 0);

        List<ImpressionDataListener> listeners = ReflectionHelpers.getStaticField(IronSource.class, "impressionListeners");
        // An impression built with a null final argument must log a value of 0 rather than fail.
        listeners.get(0).onImpressionSuccess(new ImpressionData("unity", "banner", "Banner", null));
        assertEquals(0, events.get(before + 1).second.getDouble("value"), 0);
    }

    @Test
    public void lifecycleReachesTheNetworkOnlyOnceSetUp() throws Exception {
        // Before setup, pause must not reach the network; after setup, pause and resume toggle its
        // paused state.
        controller.pause();
        assertFalse(IronSource.isPaused());
        controller.resume();

        setUpAds(true);
        controller.pause();
        assertTrue(IronSource.isPaused());
        controller.resume();
        assertFalse(IronSource.isPaused());
    }
}
