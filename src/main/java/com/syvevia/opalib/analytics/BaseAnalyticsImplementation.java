/*
 * Backend contract for analytics. An event is built by beginEvent, any number of typed puts and
 * endEvent, while the individual methods act on their own without an open event.
 */
package com.syvevia.opalib.analytics;

import android.os.Bundle;

public interface BaseAnalyticsImplementation {

    // region Methods
    // region Event building
    void beginEvent(String eventName);
    void endEvent();
    void putBoolean(String key, Boolean value);
    void putDouble(String key, Double value);
    void putFloat(String key, Float value);
    void putInteger(String key, Integer value);
    void putString(String key, String value);
    // endregion

    // region Individual methods
    void setCurrentScreen(String screenName);
    void setUserProperty(String name, String value);
    void sendEvent(String eventName, Bundle bundle);
    // endregion
    // endregion
}
