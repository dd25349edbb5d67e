// Stand-in for the Google Mobile Ads SDK, which can't be had here: a banner is a plain, empty view
// that keeps its ad unit, its size and the last request it was asked to load.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class BaseAdView extends View {
    private String adUnitId;
    private AdSize adSize;
    /** The request of the last loadAd call, for tests to read; null until one is loaded. */
    public AdRequest lastRequest;

    protected BaseAdView(Context context) {
        super(context);
    }

    protected BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest request) {
        lastRequest = request;
    }
}
