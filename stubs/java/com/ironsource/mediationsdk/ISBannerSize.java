/*
 * Stand-in for the IronSource ads SDK: banner sizes. BANNER is 320x50 dp; SMART is 728x90 dp on a
 * tablet-wide screen, else 320x50 dp.
 */
package com.ironsource.mediationsdk;

public class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize();
    public static final ISBannerSize SMART = new ISBannerSize();

    private ISBannerSize() {
    }
}
