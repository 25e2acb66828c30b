// Stand-in for Google Mobile Ads' ad request (play-services-ads is not served here). It does
// nothing real: no request is ever sent.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {}

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
