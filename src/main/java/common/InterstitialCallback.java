package common;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ixritro.dualphotoblender.WelcomeActivity;

/**
 * Load callback of WelcomeActivity's interstitial: keeps the loaded ad for the delayed step, or
 * clears it when the load fails.
 */
public final class InterstitialCallback extends InterstitialAdLoadCallback {
    public final WelcomeActivity activity;
    public final int index;

    public InterstitialCallback(WelcomeActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        activity.interstitialAd = interstitialAd;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        activity.interstitialAd = null;
    }
}
