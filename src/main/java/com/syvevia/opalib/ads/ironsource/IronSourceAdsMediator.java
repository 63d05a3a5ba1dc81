/*
 * Starts the IronSource SDK and forwards activity pause and resume to it. setup applies the
 * consent flag to IronSource and to Firebase Analytics collection and registers an impression
 * listener. It then initialises IronSource with the configured app key, turns on network-state
 * tracking and requests the Firebase messaging token. Each impression is sent to Analytics as an
 * ad_impression event.
 */
package com.syvevia.opalib.ads.ironsource;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ironsource.mediationsdk.IronSource;
import com.syvevia.opalib.ads.AdsMediator;
import com.syvevia.opalib.ads.ManagerConfig;
import com.syvevia.opalib.ads.MessagingService;
import com.syvevia.opalib.analytics.Analytics;

public class IronSourceAdsMediator extends AdsMediator {
    private final Activity _activity;
    public IronSourceAdsMediator(Activity activity) {
        _activity = activity;
    }

    @Override
    public void onPause(Activity activity) {
        IronSource.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        IronSource.onResume(activity);
    }

    @Override
    public void setup(ManagerConfig config, boolean consent) {
        IronSource.setConsent(consent);

        IronSource.addImpressionDataListener((impressionData) -> {
            if (impressionData == null) {
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putString("ad_platform", "ironSource");
            bundle.putString("ad_source", impressionData.getAdNetwork());
            bundle.putString("ad_format", impressionData.getAdUnit());
            bundle.putString("ad_unit_name", impressionData.getInstanceName());
            bundle.putString("currency", "USD");
            Double revenue = impressionData.getRevenue();
            // A null revenue is sent as 0, so the value field is always present; the currency is
            // fixed at USD.
            bundle.putDouble("value", revenue != null ? revenue : 0);

            Analytics analytics = Analytics.getInstance();
            analytics.sendEvent("ad_impression", bundle);
        });

        // Uses the activity given to the constructor, not one passed to setup;
        // config.platformConfig must be non-null here.
        IronSource.init(_activity, config.platformConfig.appKey);
        IronSource.shouldTrackNetworkState(_activity.getApplicationContext(), true);

        MessagingService.queryFirebaseToken();

        FirebaseAnalytics.getInstance(_activity).setAnalyticsCollectionEnabled(consent);
    }
}
