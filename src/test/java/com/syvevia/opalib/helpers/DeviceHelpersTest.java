/*
 * Checks the version numbers and screen metrics reported by PlatformHelper, ScreenHelper and the
 * main activity under a phone profile and a tablet profile.
 */
package com.syvevia.opalib.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syvevia.opalib.activity.OpalibActivity;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DeviceHelpersTest {
    @Test
    public void versionsComeFromTheManifestAndTheSystem() {
        Robolectric.buildActivity(AppActivity.class).setup();

        assertEquals(1, PlatformHelper.getVersionCode());
        assertEquals(1, OpalibActivity.mainActivity.getVersionCode());
        assertEquals(35, PlatformHelper.getSystemVersion());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void phoneDisplay() {
        Robolectric.buildActivity(AppActivity.class).setup();

        // xxhdpi is 3x density, so 360x640 dp is 1080x1920 px, while heightInDp stays at 640.
        assertEquals(1080f, ScreenHelper.widthInPixels(), 0);
        assertEquals(1920f, ScreenHelper.heightInPixels(), 0);
        assertEquals(640f, ScreenHelper.heightInDp(), 0);
        assertFalse(ScreenHelper.isTablet());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-mdpi")
    public void tabletDisplay() {
        Robolectric.buildActivity(AppActivity.class).setup();

        // At mdpi, pixels equal dp, and this 1280x800 dp display counts as a tablet, while the
        // 360x640 dp phone does not.
        assertEquals(1280f, ScreenHelper.widthInPixels(), 0);
        assertEquals(800f, ScreenHelper.heightInDp(), 0);
        assertTrue(ScreenHelper.isTablet());
    }
}
