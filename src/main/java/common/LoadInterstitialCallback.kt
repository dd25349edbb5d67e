package common

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.ixritro.dualphotoblender.RiddleActivity

/**
 * Load callback of RiddleActivity's interstitial: keeps the loaded ad, or clears it on failure.
 */
class LoadInterstitialCallback(@JvmField val riddle: RiddleActivity, @JvmField val index: Int) :
    InterstitialAdLoadCallback() {

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        riddle.interstitialAd = interstitialAd
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        riddle.interstitialAd = null
    }
}
