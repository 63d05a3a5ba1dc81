/*
 * Checks the two share calls under Robolectric, reading each started intent from the activity's
 * shadow. A file share must arrive as a chooser that wraps an ACTION_SEND carrying a content URI
 * with a read grant. A path the provider cannot serve must start nothing and leave an error line
 * in the Crashlytics log. A text share wraps a plain-text ACTION_SEND.
 */
package com.syvevia.opalib.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OPShareTest {
    @Test
    public void shareFileOffersTheFileThroughTheFileProvider() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        File record = new File(activity.getFilesDir(), "record.m4a");
        // The file is created inside getFilesDir(), which the expected URI maps to the "files"
        // segment under the provider authority, giving files/record.m4a.
        record.createNewFile();

        OPShare.shareFile(record.getPath());

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        assertEquals(Uri.parse("content://com.syvevia.opalib.fileprovider/files/record.m4a"), send.getData());
        // Without the read grant flag, the app that receives the share could not open the content
        // URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void shareFileOutsideTheProviderPathsLogsAndStartsNothing() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        // /proc/version lies outside the app's files directory, so no content URI can be built for
        // it.
        OPShare.shareFile("/proc/version");

        assertNull(shadowOf(activity).getNextStartedActivity());
        List<String> logs = FirebaseCrashlytics.getInstance().logs;
        // Only the newest log line is checked, and only its prefix, so the text after
        // "E/Opalib:OPShare | " may change.
        assertTrue(logs.get(logs.size() - 1).startsWith("E/Opalib:OPShare | "));
    }

    @Test
    public void shareMessageOffersPlainText() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        OPShare.shareMessage("Beat my score!");

        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Beat my score!", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
