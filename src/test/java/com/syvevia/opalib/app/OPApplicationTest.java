/*
 * Checks that starting the application passes itself to the native initialiser and enables
 * Crashlytics, which then holds the creation log line.
 */
package com.syvevia.opalib.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.cocos2dx.cpp.NativeCalls;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OPApplicationTest {
    @Test
    public void startLoadsTheGameLibraryAndInitialisesIt() {
        OPApplication app = (OPApplication) RuntimeEnvironment.getApplication();

        List<NativeCalls.Call> calls = NativeCalls.all();
        NativeCalls.Call last = null;
        for (NativeCalls.Call call : calls) {
            // Only the last initialiseJUCE call is compared, the one made by the current
            // application.
            if (call.name.equals("initialiseJUCE")) last = call;
        }
        // The first argument must be the application's string form.
        assertEquals(String.valueOf(app), last.args.get(0));
        assertTrue(FirebaseCrashlytics.getInstance().collectionEnabled);
        assertTrue(FirebaseCrashlytics.getInstance().logs.contains("L/Opalib:AppActivity is being created."));
    }
}
