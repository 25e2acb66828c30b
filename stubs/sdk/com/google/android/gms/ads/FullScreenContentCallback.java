// Stand-in for Google Mobile Ads' full-screen callback (play-services-ads is not served here). It
// does nothing real: no full-screen ad is ever shown, so nothing calls it.
package com.google.android.gms.ads;

/**
 * Lacks the real class's onAdClicked and onAdImpression.
 */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {}

    public void onAdFailedToShowFullScreenContent(AdError adError) {}

    public void onAdShowedFullScreenContent() {}
}
