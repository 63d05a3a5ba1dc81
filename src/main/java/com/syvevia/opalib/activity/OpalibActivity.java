/*
 * Base Cocos2d-x activity that owns a native counterpart, keeps the live instance in a static
 * field, and forwards launch and new intents to native code as JSON. onCreate builds the native
 * object and the loading overlay before the engine's own onCreate. It then stops early when the
 * activity is not the task root, unless this is a Test Lab game-loop launch; otherwise it applies
 * the cutout mode, dispatches any intent and calls the subclass hook. The static helpers (loading
 * overlay, vibration, Test Lab hooks) all go through mainActivity, so they need onCreate to have
 * run first. Resume and pause go to AdsManager, and permission results go to Permissions.
 */
package com.syvevia.opalib.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.syvevia.opalib.ads.AdsManager;
import com.syvevia.opalib.crashanalytics.CrashAnalytics;
import com.syvevia.opalib.loading.LoadingLayout;
import com.syvevia.opalib.permissions.Permissions;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class OpalibActivity extends Cocos2dxActivity {
    /**
     * Set in onCreate and never cleared here; every static helper dereferences it, so calling one
     * before onCreate throws a NullPointerException.
     */
    public static OpalibActivity mainActivity;

    LoadingLayout loadingLayout;

    @Override
    protected void onLoadNativeLibraries() {
    }

    /**
     * Subclass hook, run at the end of onCreate only when the activity is the task root or was
     * started by a Test Lab game loop.
     */
    protected abstract void onActivityCreate(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built before anything else so that later native calls such as onPushNotificated and
        // setTestLabScenario have a counterpart; it is paired with destroyNativeClass in
        // onDestroy.
        constructNativeClass();
        
        mainActivity = this;

        loadingLayout = new LoadingLayout(mainActivity);

        Log.d("Opalib", "OPALIB | AppActivity | CPU architecture = " + android.os.Build.CPU_ABI);

        // Configured before super.onCreate so the setting is in place while the base class sets
        // itself up.
        super.setEnableVirtualButton(false);
        super.onCreate(savedInstanceState);

        setKeepScreenOn(true);

        // A second instance started on top of an existing task returns here after the base setup,
        // skipping the cutout mode, intent dispatch and onActivityCreate; Test Lab launches go on
        // regardless.
        if(!this.isTaskRoot() && !isTestLabLaunch()) {
            return;
        }

        // On API 28 and later the content may draw into the cutout area, which is why BannerAd
        // pads its strip by the cutout inset.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        // The launch intent is forwarded only if it carries extras or a data URI; paused is passed
        // as true, as in onNewIntent.
        if(getIntent().getExtras() != null || getIntent().getData() != null)
            checkIntent(getIntent(), true);

        onActivityCreate(savedInstanceState);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
        // Same filter as onCreate: an intent with neither extras nor data is not forwarded.
        if(intent != null && (intent.getExtras() != null || intent.getData() != null))
            checkIntent(intent, true);
    }

    @Override
    protected void onResume() {
        CrashAnalytics.log("AppActivity is being resumed.");
        super.onResume();
        // The mediator hears of the resume after the base class; until AdsManager.setup has built
        // the mediator, this call does nothing.
        AdsManager.onResume(this);
    }

    @Override
    protected void onPause() {
        CrashAnalytics.log("AppActivity is being paused.");
        super.onPause();
        AdsManager.onPause(this);
    }

    @Override
    protected void onDestroy() {
        CrashAnalytics.log("AppActivity is being destroyed.");
        // The native counterpart is destroyed before the base teardown runs.
        destroyNativeClass();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if(loadingLayout == null)
            super.onBackPressed();
    }

    public void checkIntent(Intent intent, boolean paused){
        JSONObject jsonObject = new JSONObject();

        Uri data = intent.getData();
        String action = intent.getAction();
        Bundle extras = intent.getExtras();

        try{

            if (null != data) {
                jsonObject.put("uri", JSONObject.wrap(data.toString()));
                jsonObject.put("scheme", JSONObject.wrap(data.getScheme()));
            }
            if (null != action) {
                jsonObject.put("action", JSONObject.wrap(action));
            }
            if (null != extras) {
                for (String key : extras.keySet()) {
                    jsonObject.put(key, JSONObject.wrap(extras.get(key)));
                }
            }

        } catch (JSONException exception) {
            Log.d("OPMS","Failed to convert map to json");
        }

        onPushNotificated(jsonObject.toString(), paused);
        Log.d("OPMS","Intent received: " + jsonObject.toString());
    }

    public static void showLoading(final String title) {
        // Posted to the UI thread because the overlay is a view, so this may be called from any
        // thread.
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                mainActivity.loadingLayout.show(title);
            }
        });
    }

    public static void hideLoading() {
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                mainActivity.loadingLayout.hide();
            }
        });
    }

    public static void checkTestLabIntent() {
        // Acts only for game-loop launches, passing the scenario extra (0 if absent) to native
        // code.
        if(mainActivity.isTestLabLaunch()) {
            CrashAnalytics.log("TestLab is being started.");
            int scenario = mainActivity.getScenario();
            mainActivity.setTestLabScenario(scenario);
        }
    }

    /**
     * Finishes the activity whether or not it was a Test Lab launch.
     */
    public static void finishTestLab() {
        CrashAnalytics.log("TestLab is being finished.");
        mainActivity.finish();
    }

    /**
     * Reads the global setting on API 17 and later and the older system setting before that; a
     * missing setting counts as off.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static boolean isAirplaneModeOn() {
        Context context = getContext();

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Settings.Global.getInt(context.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        } else {
            return Settings.System.getInt(context.getContentResolver(),
                    Settings.System.AIRPLANE_MODE_ON, 0) != 0;
        }
    }

    /**
     * Duration is in milliseconds. A missing vibrator service is skipped, and any exception, such
     * as a missing permission, is recorded instead of thrown.
     */
    public static void vibrate(int duration) {
        try {
            Vibrator v = (Vibrator) mainActivity.getSystemService(VIBRATOR_SERVICE);

            if(v != null) {
                v.vibrate(duration);
            }
        } catch(Exception e) {
            CrashAnalytics.recordException(e);
        }
    }

    /**
     * A Test Lab game-loop launch carries this action and the scenario number as an int extra.
     */
    public boolean isTestLabLaunch() {
        return "com.google.intent.action.TEST_LOOP".equals(getIntent().getAction());
    }

    public int getScenario() {
        // Returns 0 when the launch intent has no scenario extra.
        return getIntent().getIntExtra("scenario", 0);
    }

    /**
     * Exposes the engine's root frame layout so BannerAd can add its container over the game view.
     */
    public FrameLayout getFrameLayout() {
        return mFrameLayout;
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public int getVersionCode() {
        try {
            return getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        Permissions.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * No Java code in this class reads or writes it; only the native methods can reach it.
     */
    private long cppCounterpartInstance;

    private native void constructNativeClass();

    private native void destroyNativeClass();

    private native void setTestLabScenario(int scenario);

    /**
     * Receives the JSON string built by checkIntent.
     */
    public native void onPushNotificated(String json, boolean paused);
}
