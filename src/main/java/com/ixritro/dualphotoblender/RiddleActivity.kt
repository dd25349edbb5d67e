/*
 * Shows riddles one at a time from a shuffled list, with a banner ad and occasional interstitial
 * ads. onCreate reads a JSON raw resource through readRawData and parses it with loadQuestions
 * into the shared AppConstant.questions list. It then wires the buttons and page touches to
 * outside listeners, which receive this activity, and shows the question at currentIndex.
 * showQuestion hides the answer and, on some indexes, calls showInterstitial, which either shows
 * the ad held in interstitialAd or starts loading one. Exceptions in each step are caught and
 * passed to reportCrash on an IO coroutine, so the screen keeps running.
 */
package com.ixritro.dualphotoblender

import android.app.AlertDialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.ui.AppConstant
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import common.ButtonClickListener
import common.LoadInterstitialCallback
import common.PageTouchListener
import common.ShowInterstitialCallback
import common.reportCrash
import com.google.android.gms.ads.interstitial.InterstitialAd
import model.Question
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.StringWriter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class RiddleActivity : AppCompatActivity() {

    companion object {
        const val DEFAULT_INDEX = 0

        /**
         * Replaces AppConstant.questions with one Question per entry of the "questions" array, and
         * each entry needs "question", "answer" and "pkg" strings. A missing or non-array
         * "questions" key throws from getJSONArray and leaves the previous list untouched. A bad
         * entry throws partway, keeping the entries added before it and skipping the shuffle.
         */
        fun loadQuestions(jsonString: String) {
            try {
                val questionsArray = JSONObject(jsonString).getJSONArray("questions")

                questionsArray?.let {
                    AppConstant.questions = ArrayList()

                    val len = it.length()
                    for (i in 0 until len) {
                        val questionObj = it.getJSONObject(i)
                        AppConstant.questions.add(
                            Question(
                                questionObj.getString("question"),
                                questionObj.getString("answer"),
                                questionObj.getString("pkg")
                            )
                        )
                    }

                    // Shuffling runs on every load, so the riddle order differs between launches.
                    AppConstant.questions.shuffle()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * This is an index into AppConstant.questions that showQuestion uses without a bounds check. A
     * value outside 0 until size throws, and the exception is caught and reported.
     */
    var currentIndex = DEFAULT_INDEX
    lateinit var question: TextView
    lateinit var answer: TextView
    lateinit var ansBtn: ImageView
    lateinit var page: Page
    lateinit var prevBtn: ImageView
    lateinit var nextBtn: ImageView
    lateinit var shareBtn: ImageView
    lateinit var loadingDialog: AlertDialog

    lateinit var adContainerView: FrameLayout
    var interstitialAd: InterstitialAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            setContentView(R.layout.activity_riddle)

            // This sets the preferences in the shared AppConstant object, under this app's package
            // name.
            AppConstant.pref = getSharedPreferences(packageName, MODE_PRIVATE)

            adContainerView = findViewById(R.id.ad_view_container1)
            adContainerView.apply {
                val density = this@RiddleActivity.resources.displayMetrics.density
                val rectHeight = 100
                // The container is 102 dp tall, converted to pixels with the screen density. For
                // example, a density of 2.0 gives 204 px, just above the 100 dp banner height.
                this.layoutParams.height = (density * 102.0).toInt()
                val adView: AdView = AdView(this@RiddleActivity).apply {
                    adUnitId = getString(R.string.admob_banner_id)
                    // The banner size is given in dp: the screen width from AppConstant and a
                    // fixed height of 100.
                    adSize = AdSize(AppConstant.screenWidthDp, rectHeight)
                }

                adView.loadAd(AdRequest.Builder().build())
                this.addView(adView)
            }

            // The inner try lets a read or parse failure be reported while the rest of the screen
            // setup continues. In that case the question list may be empty or hold an earlier
            // load.
            try {
                val data = readRawData()
                if (!TextUtils.isEmpty(data)) {
                    loadQuestions(data)
                }
            } catch (e: Exception) {
                val logStr = e.stackTraceToString()
                try {
                    val res = CoroutineScope(Dispatchers.IO).async {
                        reportCrash(this@RiddleActivity, "RiddleActivity-loadData()", logStr)
                    }

                    CoroutineScope(Dispatchers.Main).launch {
                        res.await()
                    }
                } catch (ex: Exception) {
                }
            }

            // onCreate always starts from the first question of the freshly shuffled list.
            currentIndex = DEFAULT_INDEX

            question = findViewById(R.id.question)
            answer = findViewById(R.id.answer)
            ansBtn = findViewById(R.id.ansbtn)
            page = findViewById(R.id.page)
            prevBtn = findViewById(R.id.prevbtn)
            nextBtn = findViewById(R.id.nextbtn)
            shareBtn = findViewById(R.id.sharebtn)

            // The navigation buttons are squares one sixth of the screen width, and the answer
            // button is three such squares wide. For example, a width of 1080 px gives 180 px
            // squares and a 540 × 180 answer button.
            val btnWidth = AppConstant.screenWidth / 6
            prevBtn.layoutParams.width = btnWidth
            prevBtn.layoutParams.height = btnWidth
            nextBtn.layoutParams.width = btnWidth
            nextBtn.layoutParams.height = btnWidth
            shareBtn.layoutParams.width = btnWidth
            shareBtn.layoutParams.height = btnWidth
            ansBtn.layoutParams.width = btnWidth * 3
            ansBtn.layoutParams.height = btnWidth

            // Each listener receives this activity and a distinct integer code from 0 to 3 for its
            // button.
            prevBtn.setOnClickListener(ButtonClickListener(this, 0))

            nextBtn.setOnClickListener(ButtonClickListener(this, 1))

            shareBtn.setOnClickListener(ButtonClickListener(this, 2))

            ansBtn.setOnClickListener(ButtonClickListener(this, 3))

            page.setOnTouchListener(PageTouchListener(this))

            // Prepares the loading dialog
            val dialogBuilder = AlertDialog.Builder(this)
            val dialogView = layoutInflater.inflate(R.layout.loading_ad_dialog, null)
            dialogBuilder.setView(dialogView)
            loadingDialog = dialogBuilder.create()
            // Because it can't be cancelled, only the delayed dismissal in showInterstitial closes
            // this dialog.
            loadingDialog.setCancelable(false)

            // This guard leaves the screen without a question when loading produced no entries.
            if (AppConstant.questions.size > currentIndex) {
                showQuestion()
            }
        } catch (e: Exception) {

            val logStr = e.stackTraceToString()
            try {
                val deferred = CoroutineScope(Dispatchers.IO).async {
                    reportCrash(this@RiddleActivity, "RiddleActivity-onCreate()", logStr)
                }

                CoroutineScope(Dispatchers.Main).launch {
                    deferred.await()
                }
            } catch (ex: Exception) {
            }
        }
    }

    /**
     * The question and its answer are filled from the same index. The answer stays hidden until
     * the answer button makes it visible.
     */
    fun showQuestion() {
        try {
            question.text = AppConstant.questions[currentIndex].question
            answer.text = AppConstant.questions[currentIndex].answer
            answer.visibility = View.GONE
            ansBtn.visibility = View.VISIBLE

            // every third question tries to show an interstitial
            if (currentIndex % 3 == 0) {
                // Because index 0 qualifies, the first showQuestion from onCreate starts an ad
                // load when none is held yet.
                showInterstitial()
            }

        } catch (e: Exception) {
            val logStr = e.stackTraceToString()
            try {
                val res = CoroutineScope(Dispatchers.IO).async {
                    reportCrash(this@RiddleActivity, "RiddleActivity-setData()", logStr)
                }

                CoroutineScope(Dispatchers.Main).launch {
                    res.await()
                }
            } catch (ex: Exception) {
            }
        }
    }

    fun showInterstitial() {
        try {
            // When an ad is held, it is shown over the loading dialog, and a main-thread handler
            // dismisses the dialog after 2500 ms if it is still up. This method never sets
            // interstitialAd back to null itself.
            interstitialAd?.let { ad ->
                loadingDialog.show()
                ad.setFullScreenContentCallback(ShowInterstitialCallback(this, 2))
                ad.show(this)

                Handler(Looper.getMainLooper()).postDelayed({
                    if (loadingDialog.isShowing)
                        loadingDialog.dismiss()
                }, 2500L)
            } ?: let {
                val adUnitId = resources.getString(R.string.admob_interstitial_id_extra)
                InterstitialAd.load(
                    this,
                    adUnitId,
                    AdRequest.Builder().build(),
                    LoadInterstitialCallback(this, 3)
                )
            }
        } catch (e: Exception) {
            val logStr = e.stackTraceToString()

            try {
                val res = CoroutineScope(Dispatchers.IO).async {
                    reportCrash(this@RiddleActivity, "RiddleActivity-showInterstitial()", logStr)
                }
                CoroutineScope(Dispatchers.Main).launch {
                    res.await()
                }
            } catch (ex: Exception) {
            }
        }
    }

    /**
     * Reads the whole raw data resource as UTF-8 text in 1024-character chunks. It returns an
     * empty string on IOException, and onCreate treats that as nothing to parse.
     */
    fun readRawData(): String {
        try {
            val inputStream = resources.openRawResource(R.raw.data)
            val writer = StringWriter()
            try {
                val reader = BufferedReader(InputStreamReader(inputStream, "UTF-8"))
                val buffer = CharArray(1024)

                var n: Int = reader.read(buffer)
                while (n != -1) {
                    writer.write(buffer, 0, n)
                    n = reader.read(buffer)
                }
            } finally {
                // Closing the underlying stream in finally releases the resource even when a read
                // throws, and the reader wrapping it is then unusable.
                inputStream.close()
            }

            return writer.toString()
        } catch (e: IOException) {
            return ""
        }
    }
}
