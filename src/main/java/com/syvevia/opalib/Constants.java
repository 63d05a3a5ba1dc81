/*
 * Holds shared string constants: an analytics key and two target-store identifiers.
 */
package com.syvevia.opalib;

public class Constants {
    public static final String AppMetricaKey = "YOUR_APPMETRICA_API_KEY";
    public static final String TARGET_STORE_PLAY_STORE = "PLAY_STORE";
    public static final String TARGET_STORE_APP_GALLERY = "APP_GALLERY";
}
