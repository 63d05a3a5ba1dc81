/*
 * Routes analytics calls to one shared backend created from the main activity. initialize must run
 * before getInstance or setUserProperty, because the instance is null until then. Map-based events
 * are replayed into the backend as a begin, typed puts and an end. Screen views also update the
 * current screen.
 */
package com.syvevia.opalib.analytics;

import android.os.Bundle;
import android.util.Log;

import com.syvevia.opalib.activity.OpalibActivity;

import java.util.Map;

public class Analytics {

    // region Fields
    private BaseAnalyticsImplementation _implementation;
    /**
     * Set only by initialize, and each call replaces both the instance and its backend.
     */
    private static Analytics _instance = null;
    // endregion

    // region Singleton

    private Analytics() {
        _implementation =  new AnalyticsImplementation(OpalibActivity.mainActivity);
    }

    public static Analytics getInstance() {
        return _instance;
    }

    public static void initialize() {
        Log.d("OPAnalytics", "Initialize");
        _instance = new Analytics();

    }
    // endregion

    // region Methods
    // Sets a user property on the shared instance.
    public static void setUserProperty(String name, String value) {
        // Static, so it goes through getInstance and needs initialize to have run first.
        getInstance()._implementation.setUserProperty(name, value);
    }

    // Sends an event whose parameters are already in a bundle.
    public void sendEvent(String eventName, Bundle bundle) {
        _implementation.sendEvent(eventName, bundle);
    }

    // Sends an event whose parameters are given as a Map<String, Object> to be converted
    public void sendEvent(String eventName, Map<String, Object> dict) {
        Log.d("OPAnalytics", "Send event " + eventName + " with " + dict.size() + " parameters.");
        _implementation.beginEvent(eventName);

        for (Map.Entry<String, Object> entry : dict.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            // Values of any other type, including Long and null, are skipped without notice.
            if (value instanceof Boolean) {
                _implementation.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                _implementation.putInteger(key, (Integer) value);
            } else if (value instanceof Float) {
               _implementation.putFloat(key, (Float) value);
            } else if (value instanceof Double) {
                _implementation.putDouble(key, (Double) value);
            } else if (value instanceof String) {
                _implementation.putString(key, (String) value);
            }
        }
        
        // Runs before endEvent so the screen is set while the event is still open. A missing
        // screen_name passes null.
        if (eventName.equals("screen_view")) {
            String screenName = (String) dict.get("screen_name");
            _implementation.setCurrentScreen(screenName);
        }

        _implementation.endEvent();
    }
    // endregion
}
