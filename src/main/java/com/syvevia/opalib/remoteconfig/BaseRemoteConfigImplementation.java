/*
 * Backend contract for remote configuration: debug-aware setup, defaults, an asynchronous fetch
 * reported through a listener, and typed lookups by key.
 */
package com.syvevia.opalib.remoteconfig;

import java.util.Map;

public interface BaseRemoteConfigImplementation {

    void setup(boolean isDebugging);
    void applyDefaults(Map<String,Object> defaults);
    void requestFetch(RemoteConfigFetchResponseListener responseListener);
    boolean getBoolean(String key);
    String getString(String key);
    double getDouble(String key);
    long getLong(String key);
}
