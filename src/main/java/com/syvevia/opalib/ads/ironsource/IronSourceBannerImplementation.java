/*
 * Adapts an IronSource banner to the library's BannerImplementation. The constructor creates the
 * banner layout on OpalibActivity.mainActivity, picks SMART or BANNER size from
 * config.smartBanner, and registers itself as the banner's listener. load asks IronSource to fill
 * that layout, and getBannerLayout hands the layout out as a FrameLayout. Each IronSource banner
 * event is forwarded to the BannerAdListener, with the error detail dropped on load failure.
 */
package com.syvevia.opalib.ads.ironsource;

import android.widget.FrameLayout;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.syvevia.opalib.activity.OpalibActivity;
import com.syvevia.opalib.ads.BannerAdListener;
import com.syvevia.opalib.ads.BannerImplementation;
import com.syvevia.opalib.ads.ManagerConfig;

public class IronSourceBannerImplementation extends BannerImplementation implements BannerListener {
    IronSourceBannerLayout bannerLayout;
    BannerAdListener listener;

    /**
     * mainActivity must already be set when this runs, because the banner is created against it.
     */
    public IronSourceBannerImplementation(ManagerConfig config) {
        bannerLayout = IronSource.createBanner(OpalibActivity.mainActivity,
                config.smartBanner ? ISBannerSize.SMART : ISBannerSize.BANNER);

        bannerLayout.setBannerListener(this);
    }

    @Override
    public FrameLayout getBannerLayout() {
        return bannerLayout;
    }

    @Override
    public void load() {
        IronSource.loadBanner(bannerLayout);
    }

    @Override
    public void onBannerAdClicked() {
        // The forwarding methods use listener without a null check, so setListener must be called
        // before IronSource can deliver events.
        listener.onBannerAdClicked();
    }

    @Override
    public void onBannerAdLeftApplication() {
        listener.onBannerAdLeftApplication();
    }

    @Override
    public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
        listener.onBannerAdLoadFailed();
    }

    @Override
    public void onBannerAdLoaded() {
        listener.onBannerAdLoaded();
    }

    @Override
    public void onBannerAdScreenDismissed() {
        listener.onBannerAdScreenDismissed();
    }

    @Override
    public void onBannerAdScreenPresented() {
        listener.onBannerAdScreenPresented();
    }

    @Override
    public void setListener(BannerAdListener listener) {
        this.listener = listener;
    }
}
