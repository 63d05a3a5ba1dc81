/*
 * Checks how Analytics and CrashAnalytics pass data on. Map-based events go to both Firebase and
 * Facebook, while bundle events go to Firebase only; screen views also set the current screen, and
 * user properties reach Firebase. Crash logs and exceptions reach Crashlytics with level prefixes.
 * Each test builds an AppActivity and initialises Analytics, then reads the most recent entry that
 * each library instance recorded.
 */
package com.syvevia.opalib.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.util.Pair;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.syvevia.opalib.crashanalytics.CrashAnalytics;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private FirebaseAnalytics firebase;

    @Before
    public void start() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        Analytics.initialize();
        firebase = FirebaseAnalytics.getInstance(activity);
    }

    /**
     * Returns the most recent element and throws on an empty list.
     */
    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    @Test
    public void eventGoesToFirebaseAsGivenAndToFacebookScaled() {
        Map<String, Object> params = new HashMap<>();
        params.put("won", true);
        params.put("level", 3);
        params.put("ratio", 2.5f);
        params.put("score", 1.25);
        params.put("world", "forest");
        // A Long is not a supported type, so it must be dropped from both outputs.
        params.put("skipped", 5L);

        Analytics.getInstance().sendEvent("level_end", params);

        Pair<String, Bundle> sent = last(firebase.events);
        assertEquals("level_end", sent.first);
        assertTrue(sent.second.getBoolean("won"));
        assertEquals(3, sent.second.getInt("level"));
        assertEquals(2.5f, sent.second.getFloat("ratio"), 0);
        assertEquals(1.25, sent.second.getDouble("score"), 0);
        assertEquals("forest", sent.second.getString("world"));
        assertFalse(sent.second.containsKey("skipped"));
        // Facebook receives whole numbers: true becomes 1, and floats and doubles are multiplied
        // by 1000, so 2.5 becomes 2500 and 1.25 becomes 1250.
        Bundle facebook = last(AppEventsLogger.events).second;
        assertEquals(1, facebook.getInt("won"));
        assertEquals(3, facebook.getInt("level"));
        assertEquals(2500, facebook.getInt("ratio"));
        assertEquals(1250, facebook.getInt("score"));
        assertEquals("forest", facebook.getString("world"));
        assertFalse(facebook.containsKey("skipped"));
    }

    @Test
    public void screenViewAlsoSetsTheCurrentScreen() {
        Map<String, Object> params = new HashMap<>();
        params.put("screen_name", "shop");

        // A screen_view event carrying screen_name also sets Firebase's current screen to that
        // name.
        Analytics.getInstance().sendEvent("screen_view", params);

        assertEquals("shop", firebase.currentScreen);
    }

    @Test
    public void bundleEventGoesToFirebaseAloneAndUserPropertiesReachIt() {
        int facebookEvents = AppEventsLogger.events.size();
        Bundle bundle = new Bundle();
        bundle.putString("item", "sword");

        Analytics.getInstance().sendEvent("purchase", bundle);
        Analytics.setUserProperty("tier", "gold");

        assertEquals("purchase", last(firebase.events).first);
        // An unchanged Facebook count shows that bundle events bypass it.
        assertEquals(facebookEvents, AppEventsLogger.events.size());
        assertEquals("gold", firebase.userProperties.get("tier"));
    }

    @Test
    public void crashReportsGetPrefixedLinesAndExceptions() {
        CrashAnalytics.setup();
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        // The counts are taken first because the Crashlytics instance keeps entries across tests.
        int lines = crashlytics.logs.size();
        int exceptions = crashlytics.exceptions.size();

        CrashAnalytics.log("a");
        CrashAnalytics.error("b");
        CrashAnalytics.warning("c");
        CrashAnalytics.verbose("d");
        IllegalStateException failure = new IllegalStateException("broken");
        CrashAnalytics.recordException(failure);
        CrashAnalytics.recordException("lost");

        assertTrue(crashlytics.collectionEnabled);
        // Each level adds its letter and the Opalib tag: L, E, W and V for log, error, warning and
        // verbose.
        assertEquals(Arrays.asList("L/Opalib:a", "E/Opalib:b", "W/Opalib:c", "V/Opalib:d"), crashlytics.logs.subList(lines, lines + 4));
        assertEquals(failure, crashlytics.exceptions.get(exceptions));
        // A string passed to recordException is wrapped in an exception that carries the text as
        // its message.
        assertEquals("lost", crashlytics.exceptions.get(exceptions + 1).getMessage());
    }
}
