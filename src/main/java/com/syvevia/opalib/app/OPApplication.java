/*
 * Application entry point that prepares crash reporting, loads the app's native library and then
 * passes the context to native JUCE initialisation. The order in onCreate matters: crash analytics
 * must be set up before anything logs through it, and the library must be loaded before the native
 * method can be called.
 */
package com.syvevia.opalib.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.multidex.MultiDexApplication;

import com.getkeepsafe.relinker.ReLinker;

import com.syvevia.opalib.crashanalytics.CrashAnalytics;
import com.syvevia.opalib.debug.Debug;

public class OPApplication extends MultiDexApplication {

    // region Methods
    private void loadNativeLib() {
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            // The library name comes from the manifest's android.app.lib_name meta-data.
            String libname = ai.metaData.getString("android.app.lib_name");

            Debug.log("Opalib", "OPALIB | ReLinker | Load dependencies and library " + libname);

            // recursively() loads the library's native dependencies before the library itself.
            ReLinker.recursively().loadLibrary(this.getApplicationContext(), libname);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static native void initialiseJUCE(Context context);
    // endregion

    // region Overriding methods
    @Override
    public void onCreate() {
        super.onCreate();
        CrashAnalytics.setup();
        CrashAnalytics.log("AppActivity is being created.");

        this.loadNativeLib();

        initialiseJUCE(this);
    }

    // Reports memory trim requests to crash analytics.
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        CrashAnalytics.warning("onTrimMemory called with level :" + level);
    }
    // endregion
}
