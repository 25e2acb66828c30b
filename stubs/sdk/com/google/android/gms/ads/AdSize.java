// Stand-in for Google Mobile Ads' banner size (play-services-ads is not served here). It does
// nothing real.
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * Has no dimensions, where the real BANNER is 320 by 50 dp.
     */
    public static final AdSize BANNER = new AdSize();

    private AdSize() {}
}
