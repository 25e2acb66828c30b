// Stand-in for Google Mobile Ads' initialization listener (play-services-ads is not served here).
// It does nothing real.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
