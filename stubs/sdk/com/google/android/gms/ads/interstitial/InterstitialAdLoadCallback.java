// Stand-in for Google Mobile Ads' interstitial load callback (play-services-ads is not served
// here). It does nothing real.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

/**
 * Not an AdLoadCallback subclass, unlike the real one.
 */
public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {}

    public void onAdFailedToLoad(LoadAdError loadAdError) {}
}
