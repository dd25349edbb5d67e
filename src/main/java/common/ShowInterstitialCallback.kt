package common

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.ixritro.dualphotoblender.RiddleActivity

/**
 * Show callback of RiddleActivity's interstitial: once the ad is gone (dismissed or failed to
 * show) it is cleared, so the next try loads a fresh one, and the loading dialog is closed.
 */
class ShowInterstitialCallback(@JvmField val riddle: RiddleActivity, @JvmField val index: Int) :
    FullScreenContentCallback() {

    override fun onAdDismissedFullScreenContent() {
        riddle.interstitialAd = null
        if (riddle.loadingDialog.isShowing) riddle.loadingDialog.dismiss()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        riddle.interstitialAd = null
        if (riddle.loadingDialog.isShowing) riddle.loadingDialog.dismiss()
    }
}
