/*
 * Stand-in for the Cocos2d-x engine's helper. There is no GL thread here: runOnGLThread runs the
 * task at once on the calling thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
    private static Activity sActivity;
    private static boolean sActivityVisible;

    static void init(Activity activity) {
        sActivity = activity;
    }

    static void setActivityVisible(boolean visible) {
        sActivityVisible = visible;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static boolean isActivityVisible() {
        return sActivityVisible;
    }

    public static void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
