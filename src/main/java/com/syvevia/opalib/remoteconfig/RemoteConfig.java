/*
 * Static facade over a lazily created RemoteConfigImplementation. setup configures the backend,
 * then loads defaults from a JSON asset and applies them. requestFetch starts a fetch whose result
 * goes to the native method remoteConfigDidFetch. The typed getters forward to the same shared
 * implementation.
 */
package com.syvevia.opalib.remoteconfig;

import android.util.Log;

import com.syvevia.opalib.json.JsonDeserializer;

import java.util.Map;

public class RemoteConfig {

    /**
     * Implemented in native code; it receives the fetch outcome because requestFetch passes it as
     * the listener.
     */
    public static native void remoteConfigDidFetch(boolean success);

    private static BaseRemoteConfigImplementation _implementation;

    public static BaseRemoteConfigImplementation getImplementation() {
        if(_implementation == null) {
            _implementation = new RemoteConfigImplementation();
        }
        return _implementation;
    }

    /**
     * Returns null instead of throwing when the asset cannot be read or parsed, so the caller can
     * skip applying defaults.
     */
    private static Map<String,Object> loadDefaults(String assetFile) {
        Map<String,Object> defaults;
        try {
            defaults = JsonDeserializer.deserializeFromAsset(assetFile, Map.class);
        } catch (Exception e) {
            Log.e("RemoteConfig", "Could not load Remote Config default values.", e);
            return null;
        }
        return defaults;
    }

    public static void setup(boolean isDebugging, String assetFile) {
        BaseRemoteConfigImplementation implementation = getImplementation();

        implementation.setup(isDebugging);

        Map<String,Object> defaults = loadDefaults(assetFile);
        // Backend setup has already run at this point, so a bad asset leaves the fetch settings
        // applied but registers no defaults.
        if(defaults == null) {
            Log.e("Opalib", "OPALIB | RemoteConfig | Could not load RemoteConfig defaults.");
            return;
        }

        implementation.applyDefaults(defaults);
    }

    public static void requestFetch() {
        getImplementation().requestFetch(RemoteConfig::remoteConfigDidFetch);
        Log.d("Opalib", "OPALIB | RemoteConfig | Initialized.");
    }

    public static boolean getBoolean(String key) {
        return getImplementation().getBoolean(key);
    }

    public static String getString(String key) {
        return getImplementation().getString(key);
    }

    public static double getDouble(String key) {
        return getImplementation().getDouble(key);
    }

    public static long getLong(String key) {
        return getImplementation().getLong(key);
    }
}
