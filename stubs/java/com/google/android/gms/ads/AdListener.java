// Stand-in for the Google Mobile Ads SDK, which can't be had here: the listener of the older
// InterstitialAd.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
