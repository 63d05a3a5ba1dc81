/*
 * Reports the device's Android API level and, through the main activity, the app's version code.
 */
package com.syvevia.opalib.helpers;

import android.os.Build;

import com.syvevia.opalib.activity.OpalibActivity;

public class PlatformHelper {
    public static int getSystemVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static int getVersionCode()
    {
        return OpalibActivity.mainActivity.getVersionCode();
    }
}
