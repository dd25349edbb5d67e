/*
 * Shows a swipeable series of greeting images for the category and count passed in the launching
 * intent. loadData opens a loading dialog and downloads a JSON list in a background coroutine. It
 * fills the shared AppConstant.greetingUrls with the image links in random order. It then
 * dismisses the dialog on the main thread and shows the image at imageIndex. Left and right swipes
 * move imageIndex through that list, wrapping at both ends and reshuffling on each wrap.
 * showGreeting also picks a random background and, at every index that is a multiple of ten, shows
 * a cached interstitial ad or starts loading one.
 */
package com.ixritro.dualphotoblender

import android.app.AlertDialog
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import app.ui.ErrorReportTask
import app.ui.AppConstant
import helpers.NextClickListener
import helpers.OnSwipeTouchListener
import helpers.PasteHintRunnable
import helpers.PrevClickListener
import helpers.ShareClickListener
import helpers.UploadClickListener
import helpers.WhatsAppClickListener
import java.io.File
import java.io.IOException
import java.net.URL
import java.nio.charset.StandardCharsets
import java.util.ArrayList
import java.util.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import listeners.FacebookClickListener
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class GreetingActivity : AppCompatActivity() {
    /**
     * This stays null until a load succeeds, and is cleared again after the ad is dismissed or a
     * load fails, so the next call loads a fresh ad.
     */
    var interstitialAd: InterstitialAd? = null
    /**
     * Position in AppConstant.greetingUrls of the image currently shown.
     */
    var imageIndex = 0
    lateinit var downLoadingDialog: AlertDialog
    /**
     * One of these backgrounds is chosen at random each time a greeting is shown.
     */
    val backgroundResIds: Array<Int> =
        arrayOf(
            R.drawable.quotes_bg1,
            R.drawable.quotes_bg2,
            R.drawable.quotes_bg3
        )
    /**
     * These defaults are replaced in onCreate by the values in the intent extras.
     */
    var category: String = "GoodMorning"
    var greetingCount: Int = 5

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        try {
            setContentView(R.layout.activity_greeting)
            findViewById<AdView>(R.id.mAdView).loadAd(AdRequest.Builder().build())

            findViewById<TextView>(R.id.titleName).text = intent.extras?.getString("name", "Greetings")
            // With no extras, toString on the null result gives the literal "null", and that text
            // would be sent as the category.
            category = intent.extras?.getString("category", "GoodMorning").toString()
            // With no extras, the !! throws, and the catch below skips loadData and all the button
            // setup that follows.
            greetingCount = intent.extras?.getInt("count", 5)!!
            // The dialog is built once here and shown and dismissed by loadData.
            downLoadingDialog =
                AlertDialog.Builder(this).setView(layoutInflater.inflate(R.layout.loadingdialoglayout, null))
                    .create()
            // loadData returns at once because the download runs in a coroutine, so the rest of
            // the setup goes on while it fetches.
            loadData()
            // The upload button is screenWidth / 11 and the other buttons are screenWidth / 8, so
            // a 1080 px screen gives 98 px and 135 px after integer division.
            findViewById<ImageView>(R.id.uploadBtn).layoutParams.width = AppConstant.screenWidth / 11
            findViewById<ImageView>(R.id.uploadBtn).layoutParams.height = AppConstant.screenWidth / 11

            findViewById<ImageView>(R.id.prevbtn).layoutParams.width = AppConstant.screenWidth / 8
            findViewById<ImageView>(R.id.prevbtn).layoutParams.height = AppConstant.screenWidth / 8

            findViewById<ImageView>(R.id.nextbtn).layoutParams.width = AppConstant.screenWidth / 8
            findViewById<ImageView>(R.id.nextbtn).layoutParams.height = AppConstant.screenWidth / 8

            findViewById<ImageView>(R.id.sharebtn).layoutParams.width = AppConstant.screenWidth / 8
            findViewById<ImageView>(R.id.sharebtn).layoutParams.height = AppConstant.screenWidth / 8

            findViewById<ImageView>(R.id.whatsappbtn).layoutParams.width = AppConstant.screenWidth / 8
            findViewById<ImageView>(R.id.whatsappbtn).layoutParams.height = AppConstant.screenWidth / 8

            findViewById<ImageView>(R.id.fbBtn).layoutParams.width = AppConstant.screenWidth / 8
            findViewById<ImageView>(R.id.fbBtn).layoutParams.height = AppConstant.screenWidth / 8


            findViewById<ImageView>(R.id.uploadBtn).setOnClickListener(UploadClickListener(this, 0))
            findViewById<ImageView>(R.id.prevbtn).setOnClickListener(PrevClickListener(this, 0))
            findViewById<ImageView>(R.id.nextbtn).setOnClickListener(NextClickListener(this))
            findViewById<ImageView>(R.id.sharebtn).setOnClickListener(ShareClickListener(this))
            findViewById<ImageView>(R.id.whatsappbtn).setOnClickListener(WhatsAppClickListener(this))
            findViewById<ImageView>(R.id.fbBtn).setOnClickListener(FacebookClickListener(this, 1))

            findViewById<RelativeLayout>(R.id.page).setOnTouchListener(object : OnSwipeTouchListener(this) {
                override fun onSwipeLeft() {
                    // A left swipe advances the index. From the last index it wraps to 0 and
                    // reshuffles, so with 5 URLs index 4 goes to 0 with a new order. On an empty
                    // list it also lands on 0, and showGreeting then fails on the lookup and
                    // reports it.
                    if (imageIndex < AppConstant.greetingUrls.size - 1)
                        imageIndex += 1
                    else {
                        imageIndex = 0
                        AppConstant.greetingUrls.shuffle()
                    }
                    showGreeting()
                    val anim = AnimationUtils.loadAnimation(this@GreetingActivity, R.anim.right_to_left)
                    findViewById<RelativeLayout>(R.id.page).startAnimation(anim)
                }

                override fun onSwipeRight() {
                    // A right swipe steps back. From index 0 it jumps to the last index of a
                    // freshly shuffled list.
                    if (imageIndex > 0)
                        imageIndex -= 1
                    else {
                        imageIndex = AppConstant.greetingUrls.size - 1
                        AppConstant.greetingUrls.shuffle()
                    }
                    showGreeting()
                    val anim = AnimationUtils.loadAnimation(this@GreetingActivity, R.anim.left_to_right)
                    findViewById<RelativeLayout>(R.id.page).startAnimation(anim)
                }
            })

        } catch (e: Exception) {
            ErrorReportTask().execute("GreetingActivity-onCreate", e.localizedMessage)
        }


    }


    fun loadData() {
        try {
            downLoadingDialog.show()
            // Fetches the greetings in the background, then shows the first one on the main thread
            val result = GlobalScope.async {
                try {
                    // Without a network the fetch is skipped but the result is still true.
                    // showGreeting then uses whatever the shared list already holds, which may be
                    // empty or left over from an earlier fetch.
                    if (AppConstant().isNetworkAvailable(this@GreetingActivity))
                        fetchGreetings()
                    true
                } catch (ex: Exception) {
                    ErrorReportTask().execute("GreetingActivity-loadData2", ex.localizedMessage)
                    // fetchGreetings catches its own exceptions, so false comes only from failures
                    // outside it, such as in the network check.
                    false
                }
            }
            // Waits for the fetch on the main thread, because the dialog and the views may only be
            // touched there. The dialog is dismissed whatever the result. The wait belongs to this
            // screen and is cancelled when it is destroyed.
            lifecycleScope.launch(Dispatchers.Main) {
                val res = result.await()
                downLoadingDialog.dismiss()
                if (res)
                    showGreeting()
            }
        } catch (e: Exception) {
            ErrorReportTask().execute("GreetingActivity-loadData", e.localizedMessage)
        }

    }

    fun fetchGreetings() {
        try {
            // The shared list is replaced before downloading, so a failed or empty download leaves
            // it empty rather than keeping older URLs.
            AppConstant.greetingUrls = ArrayList()
            val greetingsJson = downloadGreetingsJson()
            // An empty string is how downloadGreetingsJson reports an IOException.
            if (!TextUtils.isEmpty(greetingsJson))
                parseGreetingsJson(greetingsJson)
        } catch (e: Exception) {
            ErrorReportTask().execute("GreetingActivity - parseData", e.localizedMessage)
        }

    }

    /**
     * Returns a FileProvider content URI for the cached temp.jpg on API 23 and above and a file
     * URI below that, or null when the file does not exist. The authority string must match the
     * provider declared in the manifest.
     */
    fun getFileUri(): Uri? {
        val f = File(cacheDir.absolutePath + "/temp.jpg")

        return if (f.exists()) {

           if (Build.VERSION.SDK_INT > 22)
               FileProvider.getUriForFile(
                   this,
                   getString(R.string.fileprovider_authorities),
                   f
               )
           else
               Uri.fromFile(f)

        } else
            null
    }

    fun downloadGreetingsJson(): String {
        try {

            // The category and count are appended without encoding. With the defaults the query
            // ends in cat=GoodMorning&count=5.
            val link = "https://greetings.example/Greeting/greetings.php?cat=" + category + "&count=" + greetingCount

            // readBytes pulls the whole response into memory before it is decoded as UTF-8.
            // Exceptions other than IOException pass up to fetchGreetings.
            val jsonData = URL(link).readBytes()
            return String(jsonData, StandardCharsets.UTF_8)
        } catch (e: IOException) {
            ErrorReportTask()
                .execute("GreetingCategoryActivity-loadJSONFromUrl()", e.localizedMessage)
            return ""
        }

    }


    fun showPasteHint() {

        val toast = Toast.makeText(this, "\"Long click on Say something about this photo and click on paste.\"", Toast.LENGTH_LONG)
        toast.setGravity(Gravity.CENTER, 100, 100)
        toast.show()
        // The no-argument Handler binds to the calling thread's looper, so this must be called on
        // the main thread. PasteHintRunnable then runs 3.5 seconds after the toast appears.
        Handler().postDelayed(PasteHintRunnable(this), 3500L)

    }

    fun parseGreetingsJson(result: String) {
        try {
            val jsonObject = JSONObject(result)
            // getJSONArray throws JSONException when the "Greetings" key is missing, and the catch
            // below reports it. If an element lacks "imgurl", the URLs added before it stay in the
            // list but are not shuffled.
            val userJson: JSONArray? = jsonObject.getJSONArray("Greetings")
            if (userJson != null) {
                for (i in 0 until userJson.length()) {
                    val jSONObject: JSONObject = userJson.getJSONObject(i)

                    AppConstant.greetingUrls.add(jSONObject.getString("imgurl"))
                }
                AppConstant.greetingUrls.shuffle()
            }
        } catch (ex: JSONException) {
            ErrorReportTask().execute("GreetingActivity-parsingJsonData()", ex.localizedMessage)
        }
    }

    fun showGreeting() {
        try {

            findViewById<RelativeLayout>(R.id.page).setBackgroundResource(backgroundResIds[Random().nextInt(backgroundResIds.size)])
            // Glide is bound to the application context, so the load is not tied to this screen's
            // lifecycle. An imageIndex outside the list throws here and is reported below.
            Glide.with(applicationContext)
                .load(AppConstant.greetingUrls[imageIndex])
                .into(findViewById<ImageView>(R.id.greeting))

            // The first display is at index 0, which only starts loading an ad because none is
            // cached yet. The ad is actually shown on a later visit to index 0, 10, 20 and so on,
            // after the load has succeeded.
            if (imageIndex % 10 == 0)
                showInterstitialAd()
        } catch (ex: Exception) {
            ErrorReportTask().execute("GreetingActivity-loadImage()", ex.localizedMessage)
        }
    }

    companion object {
        const val START_INDEX = 0
    }

    /**
     * Each call does one of two things: with a cached ad it attaches the callback and shows the
     * ad, and without one it starts an asynchronous load and shows nothing.
     */
    fun showInterstitialAd() {
        try {
            if (interstitialAd != null) {
                interstitialAd?.setFullScreenContentCallback(object : FullScreenContentCallback() {
                    override fun onAdImpression() {}
                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    }
                    override fun onAdDismissedFullScreenContent() {
                        interstitialAd = null
                    }
                })
                interstitialAd?.show(this)
            } else {
                val string = resources.getString(R.string.admob_interstitial_id)
                val adRequestBuilder = AdRequest.Builder()
                InterstitialAd.load(this, string, adRequestBuilder.build(), object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(ad: InterstitialAd) {
                        interstitialAd = ad
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        interstitialAd = null
                    }
                })
            }
        } catch (e: java.lang.Exception) {
            ErrorReportTask().execute("GreetingActivity-showInterstitial", e.localizedMessage)
        }
    }
}
