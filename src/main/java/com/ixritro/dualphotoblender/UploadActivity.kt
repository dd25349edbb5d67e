/*
 * Shows one picture picked from the gallery and loads an interstitial ad that is shown on back
 * press. onCreate loads a banner, sizes the image area, attaches the gallery and upload listeners
 * and starts the interstitial load, whose callback stores or clears interstitialAd. A gallery
 * result is copied into photo.jpg in the cache directory and decoded into the image view.
 * onBackPressed reads interstitialAd, and when no ad has loaded or loading failed the activity
 * finishes at once.
 */
package com.ixritro.dualphotoblender

import helpers.AdDismissCallback
import app.ui.ErrorReportTask
import helpers.GalleryClickListener
import helpers.UploadClickListener
import app.ui.AppConstant
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.LinkedHashMap

class UploadActivity : androidx.appcompat.app.AppCompatActivity() {
    private val viewCache = LinkedHashMap<Int, android.view.View>()

    // Looks a view up once and keeps it for later calls
    fun findCachedView(id: Int): android.view.View? {
        return viewCache.getOrPut(id) { findViewById(id) ?: return null }
    }

    /**
     * Only this request code is handled in onActivityResult; results with any other code are
     * ignored.
     */
    var galleryRequestCode: Int = 11

    /**
     * Null until the load callback delivers an ad and reset to null on a load error, so
     * onBackPressed can fall back to finish.
     */
    var interstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd? = null

    /**
     * Cleared after a picked photo has been copied and shown.
     */
    var photoPending = false

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            setContentView(R.layout.activity_upload)

            val adView = findCachedView(R.id.mAdView) as com.google.android.gms.ads.AdView
            val adRequest = com.google.android.gms.ads.AdRequest.Builder().build()
            adView.loadAd(adRequest)

            // The image area gets a height of about a third of the screen width, e.g. 360 on a
            // 1080-pixel screen; its width is left as the layout sets it.
            val width = AppConstant.screenWidth / 3
            val params = findCachedView(R.id.imagedisplay)!!.layoutParams
            params.height = width

            (findCachedView(R.id.galleryBtn) as android.widget.Button).setOnClickListener(
                GalleryClickListener(
                    this,
                    1
                )
            )

            (findCachedView(R.id.uploadBtn) as android.widget.Button).setOnClickListener(
                UploadClickListener(
                    this, 1
                )
            )

            val adUnitId = resources.getString(R.string.admob_interstitial_id)
            val adRequest2 = com.google.android.gms.ads.AdRequest.Builder().build()

            // Loading is asynchronous, so a back press that comes before onAdLoaded finds null and
            // finishes without an ad.
            com.google.android.gms.ads.interstitial.InterstitialAd.load(
                this,
                adUnitId,
                adRequest2,
                object :
                    com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {
                    override fun onAdLoaded(ad: com.google.android.gms.ads.interstitial.InterstitialAd) {
                        interstitialAd = ad
                    }

                    override fun onAdFailedToLoad(error: com.google.android.gms.ads.LoadAdError) {
                        interstitialAd = null
                    }
                })
        } catch (ex: Exception) {
            ErrorReportTask().execute(*arrayOf("UploadActivity-onCreate", ex.localizedMessage))
        }
    }

    override fun onBackPressed() {
        try {
            // When an ad is present this method does not call finish itself; the activity is
            // handed to AdDismissCallback as the ad's full-screen callback.
            if (interstitialAd != null) {
                try {
                    // The callback is set before show, so it is in place for the whole display of
                    // the ad.
                    interstitialAd!!.fullScreenContentCallback =
                        AdDismissCallback(this)
                    interstitialAd?.show(this)
                } catch (e: Exception) {
                    ErrorReportTask().execute(
                        *arrayOf(
                            "UploadActivity-showInterstitial",
                            e.localizedMessage
                        )
                    )
                }

            } else {
                finish()
            }
        } catch (ex: Exception) {
            ErrorReportTask().execute(*arrayOf("UploadActivity - onBackPressed", ex.localizedMessage))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == android.app.Activity.RESULT_OK) {
            try {
                if (requestCode == galleryRequestCode) {
                    try {
                        // Every pick writes the same cache file, and FileOutputStream truncates
                        // it, so the newest pick replaces the old one.
                        val file = File(this.cacheDir.absolutePath + "/photo.jpg")
                        if (!file.exists()) {
                            file.createNewFile()
                        }
                        val uri = data!!.data as Uri
                        val inputStream =
                            contentResolver.openInputStream(uri) as InputStream
                        val outputStream = FileOutputStream(file)
                        // FileUtils.copy is only used on newer platform versions. Both streams
                        // are closed even when the copy throws.
                        inputStream.use {
                            outputStream.use {
                                if (android.os.Build.VERSION.SDK_INT > 29) {
                                    android.os.FileUtils.copy(inputStream, outputStream)
                                } else {
                                    AppConstant().copyStream(
                                        inputStream,
                                        outputStream
                                    )
                                }
                            }
                        }

                        (findCachedView(R.id.imagedisplay) as android.widget.ImageView).setImageBitmap(android.graphics.BitmapFactory.decodeFile(this.cacheDir.absolutePath + "/photo.jpg"))
                        // Reached only when copying and decoding threw nothing; an error skips
                        // this and is reported below.
                        photoPending = false
                    } catch (e3: Exception) {
                        ErrorReportTask().execute(*arrayOf("UploadActivity - onactivityresult-gallery", e3.localizedMessage))
                    }

                }
            } catch (ex: Exception) {
                // Reports anything thrown outside the gallery branch's own handler.
                ErrorReportTask().execute(*arrayOf("UploadActivity-onActivityResult", ex.localizedMessage))
            }

        }
    }
}
