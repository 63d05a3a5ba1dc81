/*
 * Verifies that ManagerConfig deserializes the same way from a string, a parsed JsonElement, a
 * Reader, the shared Gson instance, a file and a bundled asset. CONFIG nests the ad ids under
 * units.android with the short keys banner, interstitial and rewarded.
 * PlatformConfig.fromJsonObject reads the bannerId, interstitialId and rewardedId keys, so between
 * them the tests cover both key sets. A missing or non-matching source gives null rather than an
 * exception.
 */
package com.syvevia.opalib.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;
import com.syvevia.opalib.ads.ManagerConfig;
import com.syvevia.opalib.ads.PlatformConfig;
import com.syvevia.opalib.files.FileReader;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class JsonDeserializerTest {
    private static final String UNITS = "{\"appKey\":\"k\",\"banner\":\"b\",\"interstitial\":\"i\",\"rewarded\":\"r\"}";
    /**
     * Only an "android" entry is given under units, and assertConfig expects its ids in
     * platformConfig. The floats 2.5 and 0.75 are exact in binary, so a zero delta is enough.
     */
    private static final String CONFIG = "{\"units\":{\"android\":" + UNITS + "},\"smartBanner\":false,"
            + "\"reloadAdInterval\":2.5,\"rewardCallbackWait\":0.75}";

    private AppActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private static void assertConfig(ManagerConfig config) {
        assertEquals("k", config.platformConfig.appKey);
        assertEquals("b", config.platformConfig.bannerId);
        assertEquals("i", config.platformConfig.interstitialId);
        assertEquals("r", config.platformConfig.rewardedId);
        assertEquals(false, config.smartBanner);
        assertEquals(2.5f, config.reloadAdInterval, 0);
        assertEquals(0.75f, config.rewardCallbackWait, 0);
    }

    @Test
    public void adsConfigGoesThroughTheRegisteredDeserializers() throws Exception {
        assertConfig(JsonDeserializer.deserialize(CONFIG, ManagerConfig.class));
        assertConfig(JsonDeserializer.deserialize(JsonParser.parseString(CONFIG), ManagerConfig.class));
        assertConfig(JsonDeserializer.deserialize(new StringReader(CONFIG), ManagerConfig.class));
        // Calling fromJson directly on getGson() gives the same result, so the mapping does not
        // depend on the deserialize wrappers.
        assertConfig(JsonDeserializer.getGson().fromJson(CONFIG, ManagerConfig.class));

        File file = new File(activity.getFilesDir(), "ads.json");
        // Writes UTF-8 bytes into the app's files directory so that deserializeFromFile reads a
        // real path.
        Files.write(file.toPath(), CONFIG.getBytes("UTF-8"));
        assertConfig(JsonDeserializer.deserializeFromFile(file.getPath(), ManagerConfig.class));
    }

    @Test
    public void assetDeserializesOrGivesNull() {
        ManagerConfig config = JsonDeserializer.deserializeFromAsset("config/ads.json", ManagerConfig.class);
        assertEquals("placeholder-app-key", config.platformConfig.appKey);
        assertTrue(config.smartBanner);

        assertNull(JsonDeserializer.deserializeFromAsset("config/missing.json", ManagerConfig.class));
        // An asset that yields no ManagerConfig gives null, both when it is missing and for
        // config/iap.json. The FileReader helpers likewise return null for a missing asset or
        // file.
        assertNull(JsonDeserializer.deserializeFromAsset("config/iap.json", ManagerConfig.class));
        assertNull(FileReader.readTextAsset("config/missing.json"));
        assertNull(FileReader.readTextFile(new File(activity.getFilesDir(), "missing.json").getPath()));
    }

    @Test
    public void platformConfigFromJsonObjectReadsTheIdKeys() {
        PlatformConfig config = PlatformConfig.fromJsonObject(JsonParser.parseString(
                "{\"appKey\":\"k\",\"bannerId\":\"b\",\"interstitialId\":\"i\",\"rewardedId\":\"r\"}").getAsJsonObject());

        assertEquals("k", config.appKey);
        assertEquals("b", config.bannerId);
        assertEquals("i", config.interstitialId);
        assertEquals("r", config.rewardedId);
    }
}
