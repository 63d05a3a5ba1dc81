/*
 * Sends each event to both Firebase Analytics and the Facebook app events logger. beginEvent opens
 * fresh bundles for both, the put methods fill them, and endEvent logs them and clears the state.
 * Puts are therefore only valid between those two calls. The Facebook bundle gets only ints and
 * strings, so booleans and decimals are converted for it.
 */
package com.syvevia.opalib.analytics;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.syvevia.opalib.activity.OpalibActivity;

public class AnalyticsImplementation implements BaseAnalyticsImplementation {

    // region Fields
    private FirebaseAnalytics _firebaseAnalytics;
    private AppEventsLogger _facebookLogger;
    /**
     * Non-null only between beginEvent and endEvent, like the other event fields.
     */
    private Bundle _firebaseBundle;
    private Bundle _facebookBundle;
    private String _currentEventName;
    // endregion

    // region Constructors
    public AnalyticsImplementation(Activity activity) {
        _firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        _facebookLogger = AppEventsLogger.newLogger(activity);
    }
    // endregion

    // region Methods
    // region Event building
    @Override
    public void beginEvent(String eventName) {
        _currentEventName = eventName;
        _firebaseBundle = new Bundle();
        _facebookBundle = new Bundle();
    }

    public  void endEvent() {
        _facebookLogger.logEvent(_currentEventName, _facebookBundle);
        _firebaseAnalytics.logEvent(_currentEventName, _firebaseBundle);

        _firebaseBundle = null;
        _facebookBundle = null;
        _currentEventName = null;
    }

    public  void putBoolean(String key, Boolean value) {
        _firebaseBundle.putBoolean(key, value);
        // The Facebook bundle gets true as 1 and false as 0.
        _facebookBundle.putInt(key, value ? 1 : 0);
    }

    public  void putDouble(String key, Double value) {
        _firebaseBundle.putDouble(key, value);
        // Scaled by 1000 to keep three decimals in an int, e.g. 2.75 becomes 2750 and 0.0004
        // becomes 0.
        _facebookBundle.putInt(key, (int) Math.round(value * 1000));
    }

    public  void putFloat(String key, Float value) {
        _firebaseBundle.putFloat(key, value);
        // Same scaling as for doubles, e.g. 1.5f becomes 1500.
        _facebookBundle.putInt(key, Math.round(value * 1000));
    }

    public  void putInteger(String key, Integer value) {
        _firebaseBundle.putInt(key, value);
        _facebookBundle.putInt(key, value);
    }

    public  void putString(String key, String value) {
        _firebaseBundle.putString(key, value);
        _facebookBundle.putString(key, value);
    }
    // endregion

    // region Individual methods
    // This method sends the event and its bundle to Firebase analytics.
    // It is used when the event is already in a Firebase compatible bundle format.
    @Override
    public void sendEvent(String eventName, Bundle bundle) {
        // Bypasses the event-building state and the Facebook logger entirely.
        _firebaseAnalytics.logEvent(eventName, bundle);
    }

    // Sets the user property
    @Override
    public  void setUserProperty(String name, String value) {
        _firebaseAnalytics.setUserProperty(name, value);
    }

    @Override
    public void setCurrentScreen(String screenName) {
        // Attributes the screen to the main activity rather than to a passed-in one.
        _firebaseAnalytics.setCurrentScreen(OpalibActivity.mainActivity, screenName, null);
    }
    // endregion
    // endregion
}
