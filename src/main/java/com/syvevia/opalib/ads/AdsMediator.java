/*
 * Contract for the mediator that AdsManager sets up with the config and the consent flag, and
 * notifies on pause and resume.
 */
package com.syvevia.opalib.ads;

import android.app.Activity;

public abstract class AdsMediator {
    public abstract void setup(ManagerConfig config, boolean hasUserConsent);
    public abstract void onPause(Activity activity);
    public abstract void onResume(Activity activity);
}
