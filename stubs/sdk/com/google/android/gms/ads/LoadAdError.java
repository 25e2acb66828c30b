// Stand-in for Google Mobile Ads' load error (play-services-ads is not served here). It does
// nothing real.
package com.google.android.gms.ads;

/**
 * Holds no ResponseInfo, unlike the real LoadAdError.
 */
public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
