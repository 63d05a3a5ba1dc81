/*
 * Tests RemoteConfig on FirebaseRemoteConfig. setup(true, …) sets a minimum fetch interval of 30 s
 * and setup(false, …) sets 3600 s. Its second argument names a JSON asset of defaults that the
 * getters fall back on. start() nulls the static instance and clears the static server map so
 * values published in one test do not reach the next. requestFetch reports to the game through
 * remoteConfigDidFetch with true or false. The tests check this right after the call, without
 * running the looper.
 */
package com.syvevia.opalib.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.NativeCalls;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    private static final String DEFAULTS = "config/remote_config_defaults.json";

    @Before
    public void start() {
        ReflectionHelpers.setStaticField(FirebaseRemoteConfig.class, "instance", null);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FirebaseRemoteConfig.class, "server")).clear();
        Robolectric.buildActivity(AppActivity.class).setup();
        NativeCalls.clear();
    }

    @After
    public void reachServerAgain() {
        FirebaseRemoteConfig.setServerReachable(true);
    }

    private static long fetchInterval() {
        return FirebaseRemoteConfig.getInstance().getConfigSettings().getMinimumFetchIntervalInSeconds();
    }

    @Test
    public void setupAppliesTheIntervalAndTheDefaultsAsset() {
        RemoteConfig.setup(true, DEFAULTS);

        assertEquals(30, fetchInterval());
        assertTrue(RemoteConfig.getBoolean("show_ads"));
        assertEquals("Welcome", RemoteConfig.getString("welcome_text"));
        assertEquals(1.5, RemoteConfig.getDouble("gem_multiplier"), 0);
        assertEquals(5, RemoteConfig.getLong("max_lives"));

        RemoteConfig.setup(false, DEFAULTS);
        // A second setup replaces the interval, changing it from 30 to 3600.
        assertEquals(3600, fetchInterval());
    }

    @Test
    public void missingDefaultsAssetAppliesNoDefaults() {
        RemoteConfig.setup(false, "config/missing.json");

        assertEquals(3600, fetchInterval());
        // With no defaults applied, getBoolean gives false and getString gives "".
        assertFalse(RemoteConfig.getBoolean("show_ads"));
        assertEquals("", RemoteConfig.getString("welcome_text"));
    }

    @Test
    public void fetchActivatesTheServerValuesAndTellsTheGame() {
        RemoteConfig.setup(false, DEFAULTS);
        FirebaseRemoteConfig.publish("welcome_text", "Hello again");
        FirebaseRemoteConfig.publish("max_lives", "7");

        RemoteConfig.requestFetch();

        assertEquals("[remoteConfigDidFetch[true]]", NativeCalls.all().toString());
        assertEquals("Hello again", RemoteConfig.getString("welcome_text"));
        assertEquals(7, RemoteConfig.getLong("max_lives"));
        // Only published keys change. gem_multiplier still has the asset's default of 1.5.
        assertEquals(1.5, RemoteConfig.getDouble("gem_multiplier"), 0);
    }

    @Test
    public void failedFetchTellsTheGame() {
        RemoteConfig.setup(false, DEFAULTS);
        FirebaseRemoteConfig.setServerReachable(false);

        RemoteConfig.requestFetch();

        assertEquals("[remoteConfigDidFetch[false]]", NativeCalls.all().toString());
    }
}
