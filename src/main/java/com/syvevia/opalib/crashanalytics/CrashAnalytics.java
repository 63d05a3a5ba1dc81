/*
 * Static front for crash reporting that tags each log message with a level prefix (E, L, V or W)
 * before passing it to the backend. setup must run first, because until then the backend field is
 * null and every call fails.
 */
package com.syvevia.opalib.crashanalytics;

public class CrashAnalytics {

    // region Fields
    private static BaseCrashAnalyticsImplementation _implementation;
    // endregion

    // region Static methods
    public static void error(String message) {
        _implementation.log("E/Opalib:" + message);
    }

    public static void log(String message) {
        _implementation.log("L/Opalib:" + message);
    }

    public static void recordException(String exceptionMessage) {
        // Wraps the text in an Exception so it can be recorded.
        recordException(new Exception(exceptionMessage));
    }

    public static void setup() {
        _implementation = new CrashAnalyticsImplementation();
        _implementation.setCrashlyticsCollectionEnabled(true);
    }

    public static void verbose(String message) {
        _implementation.log("V/Opalib:" + message);
    }

    public static void warning(String message) {
        _implementation.log("W/Opalib:" + message);
    }

    public static void recordException(Exception exception) {
        _implementation.recordException(exception);
    }
    // endregion
}
