/*
 * Places a mediated banner inside a full-screen RelativeLayout added over the engine's frame
 * layout, with a background strip behind the banner that can be coloured and padded for display
 * cutouts. setup builds the implementation and the views and starts the first load on the UI
 * thread. show and hide only change wantsBanner and position. updateVisibility then shows the
 * banner only when it is both wanted and loaded, while the strip shows whenever the banner is
 * wanted. Load results arrive through the listener callbacks: success reapplies the position and
 * notifies AdsManager, and failure hides the banner and schedules a reload.
 */
package com.syvevia.opalib.ads;

import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.DisplayCutout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.syvevia.opalib.activity.OpalibActivity;
import com.syvevia.opalib.debug.Debug;
import com.syvevia.opalib.helpers.ScreenHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

public class BannerAd implements BannerAdListener {
    private BannerImplementation bannerImplementation;
    private RelativeLayout background;
    private boolean loaded;
    /**
     * Two space-separated words, vertical then horizontal; updateBannerPosition indexes both, so a
     * one-word value throws.
     */
    private String position = "bottom center";
    private Handler handler;
    private ManagerConfig config;
    /**
     * Read by AdsManager; set by show and cleared by hide.
     */
    public boolean wantsBanner;

    public BannerAd(ManagerConfig config) {
        this.config = config;
    }

    private void load() {
        Debug.log("Banner", "Load");
        bannerImplementation.load();
    }

    /**
     * Returns the cutout inset on the banner's edge: the top inset for positions starting with
     * "top", the bottom inset otherwise. It returns 0 below API 28, before window insets exist,
     * and when there is no cutout.
     */
    int getCutoutOffset() {
        int cutoutOffset = 0;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View topView = OpalibActivity.mainActivity.getWindow().getDecorView();
            if(topView != null) {
                DisplayCutout cutout =
                        topView.getRootWindowInsets() == null ?
                                null :
                                topView.getRootWindowInsets().getDisplayCutout();

                if(cutout != null) {
                    if(position.startsWith("top"))
                        cutoutOffset = cutout.getSafeInsetTop();
                    else
                        cutoutOffset = cutout.getSafeInsetBottom();
                }
            }
        }
        return cutoutOffset;
    }

    public int getWidth() {
        return getPreferredWidth();
    }
    public int getHeight() { return getPreferredHeightWithCutout(); }

    /**
     * Pads the strip on its screen edge by the cutout inset and sets its minimum height to banner
     * height plus that inset. Example: at density 2.0 with a 40 px top cutout and position "top
     * center", the top padding is 40 and the minimum height is 140.
     */
    void updateBackgroundDimensions() {
        if(position.startsWith("top"))
            background.setPadding(0, getCutoutOffset(), 0, 0);
        else
            background.setPadding(0, 0, 0, getCutoutOffset());

        background.setMinimumHeight(getPreferredHeightWithCutout());
    }

    int getPreferredWidth() {
        float scale = OpalibActivity.mainActivity.getResources().getDisplayMetrics().density;
        // Dips scaled to pixels: at density 2.0 this gives 640 on phones and 1456 on tablets with
        // smartBanner; the height below gives 100 and 180.
        return (int)((ScreenHelper.isTablet() && config.smartBanner ? 728 : 320) * scale);
    }

    int getPreferredHeight() {
        float scale = OpalibActivity.mainActivity.getResources().getDisplayMetrics().density;
        return (int)((ScreenHelper.isTablet() && config.smartBanner ? 90 : 50) * scale);
    }

    public int getPreferredHeightWithCutout() {
        return getCutoutOffset() + getPreferredHeight();
    }

    /**
     * Requires setup to have built the implementation.
     */
    public boolean isVisible() {
        return loaded && bannerImplementation.getBannerLayout().getVisibility() == View.VISIBLE;
    }

    private void scheduleReload() {
        Debug.log("Banner", "Will reload in " + config.reloadAdInterval + "s");
        // reloadAdInterval is in seconds and is rounded to milliseconds, e.g. 30.5 gives 30500.
        // The handler uses the main looper, so load runs on the UI thread.
        int interval = Math.round(config.reloadAdInterval * 1000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                load();
            }
        }, interval);
    }

    /**
     * Rebuilds the layout params from the position string. "top" pins the strip to the top, and
     * any other word pins it to the bottom; "left" and "right" pin the banner to that side, and
     * any other word centres it.
     */
    private void updateBannerPosition(String position) {
        OpalibActivity.mainActivity.runOnUiThread(() -> {
            String[] position_components = position.split(" ");
            String vertical_alignment = position_components[0];
            String horizontal_alignment = position_components[1];

            RelativeLayout.LayoutParams bg_lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            RelativeLayout.LayoutParams banner_lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            switch (vertical_alignment) {
                case "top":
                    bg_lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    break;
                default:
                    bg_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    break;
            }
            switch (horizontal_alignment) {
                case "left":
                    banner_lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case "right":
                    banner_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                default:
                    banner_lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    break;
            }

            background.setLayoutParams(bg_lp);
            bannerImplementation.getBannerLayout().setLayoutParams(banner_lp);

            // Stored before updateBackgroundDimensions, which reads it to choose the cutout edge.
            this.position = position;

            updateBackgroundDimensions();

            updateVisibility();
        });
    }

    public void hide() {
        // Does nothing when the banner is not wanted. loaded is left as it is, so a later show
        // displays the banner without reloading.
        if(!wantsBanner)
            return;

        Debug.log("Banner", "Hide");

        wantsBanner = false;

        OpalibActivity.mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                updateVisibility();
            }
        });
    }

    private void updateVisibility() {
        if(wantsBanner && loaded)
            bannerImplementation.getBannerLayout().setVisibility(View.VISIBLE);
        else
            bannerImplementation.getBannerLayout().setVisibility(View.INVISIBLE);

        if(wantsBanner)
            background.setVisibility(View.VISIBLE);
        else
            background.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBannerAdClicked() {
        Debug.log("Banner", "Click");
    }

    @Override
    public void onBannerAdLeftApplication() {
        Debug.log("Banner", "Left application");
    }

    /**
     * After a failure the banner stays invisible and retries every reloadAdInterval; a successful
     * load schedules no reload here.
     */
    @Override
    public void onBannerAdLoadFailed() {
        Debug.log("Banner", "Load failed");

        loaded = false;

        OpalibActivity.mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                updateVisibility();
            }
        });

        scheduleReload();
    }

    @Override
    public void onBannerAdLoaded() {
        Debug.log("Banner", "Loaded");

        loaded = true;

        OpalibActivity.mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Reapplying the stored position after each load also refreshes the cutout padding
                // and the visibility.
                updateBannerPosition(position);
            }
        });

        AdsManager.bannerLoaded();
    }

    @Override
    public void onBannerAdScreenDismissed() {
        Debug.log("Banner", "Dismiss");
    }

    @Override
    public void onBannerAdScreenPresented() {
        Debug.log("Banner", "Present");
    }

    /**
     * Needs setup to have created the strip.
     */
    public void setBackgroundColor(String color) {
        // Convert #RRGGBBAA to #AARRGGBB as expected by Color.parseColor
        if(color.length() == 9) {
            // Example: #FF000080 becomes #80FF0000, half-transparent red. A seven-character
            // #RRGGBB value or a colour name passes through unchanged; anything parseColor rejects
            // is logged and the colour is left as it was.
            color = "#" + color.substring(7, 9) + color.substring(1, 7);
        }
        try {
            int colorValue = Color.parseColor(color);
            background.setBackgroundColor(colorValue);
        } catch(Exception e) {
            Debug.log("Banner", "Could not set banner background color because " + color + " is invalid (must be hexadecimal).");
        }
    }

    /**
     * AdsManager calls this on the UI thread. runOnUiThread then runs the view building
     * immediately, so load is requested before this method returns.
     */
    public void setup() {
        Debug.log("Banner", "Initialize");

        handler = new Handler(OpalibActivity.mainActivity.getMainLooper());

        bannerImplementation = BaseAdsImplementationFactory.getInstance().buildBannerImplementation();
        bannerImplementation.setListener(this);

        bannerImplementation.getBannerLayout().setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // This call replaces the previous one, leaving the view on a software layer; the strip
        // below does the same.
        bannerImplementation.getBannerLayout().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        bannerImplementation.getBannerLayout().setVisibility(View.INVISIBLE);

        OpalibActivity.mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                RelativeLayout container = new RelativeLayout(Cocos2dxActivity.getContext());
                container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                background = new RelativeLayout(OpalibActivity.mainActivity);
                background.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                background.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                background.setVisibility(View.INVISIBLE);
                container.addView(background);

                // Runs once the strip exists, using the stored position, which is "bottom center"
                // unless show set another one earlier.
                updateBackgroundDimensions();

                // These initial params match the default "bottom center" placement;
                // onBannerAdLoaded later reapplies whatever position is stored.
                RelativeLayout.LayoutParams bg_lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                bg_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bg_lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                background.setLayoutParams(bg_lp);

                RelativeLayout.LayoutParams banner_lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                banner_lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                bannerImplementation.getBannerLayout().setLayoutParams(banner_lp);

                // Added last to the engine's frame layout, so the container sits above the game
                // view.
                OpalibActivity.mainActivity.getFrameLayout().addView(container);

                background.addView(bannerImplementation.getBannerLayout());

                // The first load starts only after the banner's layout is attached.
                load();
            }
        });
    }

    /**
     * A repeated show at the same position while the banner is wanted is ignored. Before setup has
     * built the views, only the position is stored, and the first onBannerAdLoaded applies it.
     */
    public void show(String position) {
        if(wantsBanner && this.position.equals(position))
            return;

        Debug.log("Banner", "Show at " + position);

        wantsBanner = true;

        if(bannerImplementation == null || background == null)
            this.position = position;
        else
            updateBannerPosition(position);
    }
}
