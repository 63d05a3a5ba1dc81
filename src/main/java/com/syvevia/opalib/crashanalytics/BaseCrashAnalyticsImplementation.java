/*
 * Backend contract for crash reporting: breadcrumb logs, recorded exceptions and the collection
 * switch.
 */
package com.syvevia.opalib.crashanalytics;

public interface BaseCrashAnalyticsImplementation {
    // region Methods
    void log(String message);
    void recordException(Exception exception);
    void setCrashlyticsCollectionEnabled(boolean enabled);
    // endregion
}
