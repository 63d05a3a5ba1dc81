/*
 * SDK-specific banner: BannerAd calls load, places the returned layout and receives events through
 * the listener.
 */
package com.syvevia.opalib.ads;

import android.widget.FrameLayout;

public abstract class BannerImplementation {

    public abstract void load();

    public abstract FrameLayout getBannerLayout();

    public abstract void setListener(BannerAdListener listener);
}
