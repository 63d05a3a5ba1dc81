/*
 * Reads screen size from the main activity's default display. It gives full pixel sizes, height in
 * density-independent pixels, and a tablet check based on the physical diagonal.
 */
package com.syvevia.opalib.helpers;

import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;

import com.syvevia.opalib.activity.OpalibActivity;

public class ScreenHelper {
    public static float heightInDp() {
        DisplayMetrics metrics = OpalibActivity.mainActivity.getResources().getDisplayMetrics();

        float density = metrics.density;
        // Pixels divided by the density factor, e.g. 1920 px at density 3.0 gives 640 dp.
        return heightInPixels() / density;
    }

    public static float heightInPixels() {
        float height;
        // From API 17, getRealSize includes the system bars. Older versions fall back to
        // getMetrics, which gives only the app's display area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Point size = new Point();
            OpalibActivity.mainActivity.getWindowManager().getDefaultDisplay().getRealSize(size);

            height = size.y;
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            OpalibActivity.mainActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            height = displayMetrics.heightPixels;
        }

        return height;
    }

    // A screen diagonal of at least 7 inches counts as a tablet.
    public static boolean isTablet() {
        DisplayMetrics metrics = OpalibActivity.mainActivity.getResources().getDisplayMetrics();
        DisplayMetrics dm = new DisplayMetrics();
        // Uses getMetrics, so the system bars are left out of the diagonal.
        OpalibActivity.mainActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        float dpi = dm.densityDpi;
        // Pixel counts divided by dots per inch give inches, e.g. 1080 by 1920 at 480 dpi gives
        // 2.25 by 4.0. That is a diagonal of 4.59 after rounding to two decimals, so it is not a
        // tablet.
        double wi = dm.widthPixels / dpi;
        double hi = dm.heightPixels / dpi;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);
        double screenInches = Math.sqrt(x + y);
        screenInches = Math.round(screenInches * 100) / 100.0f;

        return screenInches >= 7;
    }

    public static float widthInPixels() {
        float width;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Point size = new Point();
            OpalibActivity.mainActivity.getWindowManager().getDefaultDisplay().getRealSize(size);

            width = size.x;
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            OpalibActivity.mainActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            width = displayMetrics.widthPixels;
        }

        return width;
    }
}
