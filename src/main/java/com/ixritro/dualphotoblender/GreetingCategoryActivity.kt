/*
 * Shows greeting categories in a two-column grid, loaded as JSON from a remote endpoint into
 * AppConstant.categoryList, then notifies CategoryAdapter. onCreate sets up the banner ad, the
 * grid, a refresh button and a loading dialog, then calls loadData. loadData fetches and parses on
 * an IO coroutine and refreshes the adapter on the main thread. Tapping a category opens
 * GreetingActivity with its name, category and count as extras. Failures at each step are sent to
 * ErrorReportTask instead of being thrown.
 */
package com.ixritro.dualphotoblender

import app.ui.AppConstant
import helpers.CategoryAdapter
import helpers.CategoryItem
import app.ui.ErrorReportTask

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

import java.io.IOException
import java.net.URL
import java.nio.charset.StandardCharsets
import java.util.ArrayList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

class GreetingCategoryActivity : AppCompatActivity() {
    private lateinit var categoryAdapter: CategoryAdapter
    private lateinit var downLoadingDialog: AlertDialog


    /**
     * Handed to CategoryAdapter; a null item throws at item!!, which is reported, and no screen
     * opens.
     */
    private val categorySelectedListener = object : CategorySelectListener {
        override fun onCategorySelected(item: CategoryItem?) {
            try {
                val intent = Intent(this@GreetingCategoryActivity, GreetingActivity::class.java)
                intent.putExtra("name", item!!.name)
                intent.putExtra("category", item.category)
                // count travels as an Int extra, name and category as strings.
                intent.putExtra("count", item.count)
                startActivity(intent)
            } catch (e: Exception) {
                ErrorReportTask().execute("GreetingCategoryActivity - selected()", e.localizedMessage)
            }
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {

            setContentView(R.layout.activity_greeting_category)
            val mAdView = findViewById<AdView>(R.id.mAdView)
            val adRequest = AdRequest.Builder().build()
            mAdView.loadAd(adRequest)

            val titleName: TextView = findViewById(R.id.titleName)
            titleName.text = "Greetings"
            val recyclerView = findViewById<RecyclerView>(R.id.categoryRecyclerView)
            recyclerView.layoutManager = GridLayoutManager(this, 2)

            categoryAdapter = CategoryAdapter(this, categorySelectedListener)
            findViewById<RecyclerView>(R.id.categoryRecyclerView).adapter = categoryAdapter

            // The refresh icon is a square one eleventh of the screen width, e.g. 98 px on a 1080
            // px wide screen.
            val actionBarImgSize: Int = AppConstant.screenWidth / 11
            findViewById<ImageView>(R.id.refreshBtn).layoutParams.width = actionBarImgSize
            findViewById<ImageView>(R.id.refreshBtn).layoutParams.height = actionBarImgSize


            val builder: AlertDialog.Builder = AlertDialog.Builder(this)
            var inflater: LayoutInflater = layoutInflater
            // Inflated with no parent because the dialog supplies its own container.
            var dialogView: View = inflater.inflate(R.layout.loadingdialoglayout, null)
            builder.setView(dialogView)

            // Built once here and reused by every loadData call.
            downLoadingDialog = builder.create()


            findViewById<ImageView>(R.id.refreshBtn).setOnClickListener {
                try {
                    loadData()
                } catch (e: Exception) {
                    ErrorReportTask().execute("GreetingCategoryActivity-RefreshButton", e.localizedMessage)
                }
            }



            // Initial load; the refresh button repeats it, each time clearing and refetching the
            // list.
            loadData()
        } catch (e: Exception) {
            ErrorReportTask().execute("GreetingCategoryActivity-onCreate", e.localizedMessage)
        }
    }



    private fun loadData() {
        try {
            downLoadingDialog.show()


            // Runs off the main thread because network reads are not allowed there. The result is
            // true whenever no exception reaches this block, including when no network is found
            // and nothing is fetched; parseData catches its own errors, so a failed fetch still
            // yields true.
            val deferred: Deferred<Boolean> = CoroutineScope(Dispatchers.IO).async {
                try {
                    if (AppConstant().isNetworkAvailable(this@GreetingCategoryActivity)) {
                        parseData()
                    }
                } catch (e: Exception) {
                    ErrorReportTask().execute("GreetingCategoryActivity-loadData2", e.localizedMessage)
                    return@async false
                }
                return@async true
            }

            // Waits on the main thread for the background result. The dialog is dismissed whatever
            // the outcome, and the adapter is refreshed only when the result is true. The wait is
            // cancelled when this screen is destroyed.
            lifecycleScope.launch(Dispatchers.Main) {
                // Suspends rather than blocks, so the UI stays responsive while the IO work runs.
                val result: Boolean = deferred.await()
                // Update UI based on result
                downLoadingDialog.dismiss()
                if (result) {
                    // parseData replaced the whole list, so a full refresh is used rather than
                    // item-level updates.
                    categoryAdapter.notifyDataSetChanged()
                }
            }

        } catch (e: Exception) {
            ErrorReportTask().execute("GreetingCategoryActivity-loadData", e.localizedMessage)
        }
    }



    private fun parseData() {
        try {
            // Replaced with an empty list before fetching, so a refresh does not append
            // duplicates, and an empty or failed response leaves the grid empty.
            AppConstant.categoryList = ArrayList();
            var response: String = loadJsonFromUrl()
            if (!TextUtils.isEmpty(response)) {
                parseJson(response)
            }
        } catch (e: Exception) {
            ErrorReportTask().execute("GreetingCategoryActivity - parseData", e.localizedMessage)
        }
    }

    /**
     * Expects {"Categorys": [...]}, where each element has string imgurl, category and name and an
     * int count; e.g. one element {"imgurl":"a","category":"b","name":"c","count":3} adds one
     * CategoryItem. A missing key throws JSONException, which stops the loop but keeps the items
     * already added.
     */
    private fun parseJson(response: String?) {

        try {
            val mainObject = JSONObject(response)
            val jsonArray = mainObject.getJSONArray("Categorys")

            jsonArray?.let {
                for (i in 0..it.length() - 1) {
                    val nJsonObj: JSONObject = it.getJSONObject(i)

                    // The constructor argument order is imgurl, category, name, count.
                    AppConstant.categoryList.add(CategoryItem(nJsonObj.getString("imgurl"),nJsonObj.getString("category"), nJsonObj.getString("name"),nJsonObj.getInt("count")))
                }
            }
        } catch (e: JSONException) {
            ErrorReportTask().execute("GreetingCategoryActivity-parsingJsonData()", e.localizedMessage)
        }
    }

    /**
     * Reads the whole response body as UTF-8; an IOException is reported and yields the empty
     * string, which parseData skips.
     */
    private fun loadJsonFromUrl():String{
        var result:String=""
        try {
            // Open a stream from the URL
            result = URL("https://content.example/data/Greeting/category.php").readBytes().toString(StandardCharsets.UTF_8)
        } catch (ioEx: IOException) {
            ErrorReportTask().execute("GreetingCategoryActivity-loadJSONFromUrl()", ioEx.localizedMessage)
        }
        return result ?:""
    }


    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Callback type for taps on a category, implemented by categorySelectedListener and handed to
     * CategoryAdapter.
     */
    interface CategorySelectListener {
        fun onCategorySelected(item: CategoryItem?)
    }
}
