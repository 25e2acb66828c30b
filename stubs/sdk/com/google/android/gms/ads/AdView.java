// Stand-in for Google Mobile Ads' banner view (play-services-ads is not served here). It does
// nothing real: it is an empty view that takes no space, and loading sends no request.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * A plain View here, where the real AdView is a ViewGroup.
 */
public final class AdView extends View {
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** No ad is requested, so the view stays empty. */
    public void loadAd(AdRequest request) {}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
