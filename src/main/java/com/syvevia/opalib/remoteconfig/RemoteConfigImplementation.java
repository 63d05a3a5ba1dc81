/*
 * Backs the remote configuration contract with the shared FirebaseRemoteConfig instance. setup
 * sets the minimum fetch interval, applyDefaults registers fallback values, requestFetch fetches
 * and activates and then notifies the listener, and the getters read the active values. Every call
 * goes through FirebaseRemoteConfig.getInstance(), so all methods work on one shared state.
 */
package com.syvevia.opalib.remoteconfig;

import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.Map;

public class RemoteConfigImplementation implements BaseRemoteConfigImplementation {

    @Override
    public void setup(boolean isDebugging) {
        // Values are in seconds: one hour normally, or 30 seconds when debugging, so repeated
        // fetches during development are held back far less.
        long cacheExpiration = 3600L;
        if (isDebugging) {
            cacheExpiration = 30L;
        }

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(cacheExpiration)
                .build();
        // The settings are applied asynchronously, so setup returns before they take effect.
        FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(configSettings);
    }
    @Override
    public void applyDefaults(Map<String,Object> defaults) {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(defaults);
    }
    @Override
    public void requestFetch(RemoteConfigFetchResponseListener responseListener) {
        FirebaseRemoteConfig.getInstance()
             .fetchAndActivate()
             .addOnCompleteListener((task) -> {
                 if (task.isSuccessful()) {
                     Log.d("Opalib", "OPALIB | RemoteConfig | Fetched and activated!");
                 }else {
                     Log.e("Opalib", "OPALIB | RemoteConfig | Could not fetch and activate.");
                 }
                 // Called on both success and failure, with the same success flag that chose the
                 // log line above.
                 responseListener.onFetchCompleted(task.isSuccessful());
             });
    }
    @Override
    public boolean getBoolean(String key) {
        return FirebaseRemoteConfig.getInstance().getBoolean(key);
    }
    @Override
    public String getString(String key) {
        return FirebaseRemoteConfig.getInstance().getString(key);
    }
    @Override
    public double getDouble(String key) {
        return FirebaseRemoteConfig.getInstance().getDouble(key);
    }
    @Override
    public long getLong(String key) {
        return FirebaseRemoteConfig.getInstance().getLong(key);
    }
}
