// Stand-in for Google Mobile Ads' interstitial (play-services-ads is not served here). It does
// nothing real: no request is sent and every load reports "no fill", so no ad is ever shown.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
    /** The SDK's code for "the request succeeded but no ad was returned". */
    private static final int ERROR_CODE_NO_FILL = 3;

    /**
     * Ignores its arguments and fails before returning, where the real load answers
     * asynchronously.
     */
    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback callback) {
        callback.onAdFailedToLoad(
                new LoadAdError(ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads"));
    }

    public abstract FullScreenContentCallback getFullScreenContentCallback();

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);
}
