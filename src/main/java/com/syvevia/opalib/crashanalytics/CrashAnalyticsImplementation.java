/*
 * Passes crash reporting calls straight to the shared FirebaseCrashlytics instance.
 */
package com.syvevia.opalib.crashanalytics;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashAnalyticsImplementation implements BaseCrashAnalyticsImplementation {
    
    // region Fields
    private FirebaseCrashlytics _crashlytics;
    // endregion
    
    // region Constructor
    public CrashAnalyticsImplementation() {
        _crashlytics = FirebaseCrashlytics.getInstance();
        // Collection is switched on as soon as the backend exists, and setup's own call then
        // repeats it.
        _crashlytics.setCrashlyticsCollectionEnabled(true);
    }
    // endregion

    // region Methods
    @Override
    public void log(String message) {
        // Messages are kept as breadcrumbs attached to the next crash or recorded exception
        // report.
        _crashlytics.log(message);
    }
    
    @Override
    public void recordException(Exception exception) {
        _crashlytics.recordException(exception);
    }
    
    @Override
    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        _crashlytics.setCrashlyticsCollectionEnabled(enabled);
    }
    // endregion
}
