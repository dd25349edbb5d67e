/*
 * Sets up a drawing screen over a cached background image, sizes the tool buttons from the screen
 * width and hands the save, brush, erase and clean buttons to helper listeners. A three-column
 * grid of styles reports each pick through styleListener. styleListener stores the chosen mode in
 * the companion's drawMode and has the drawing view apply it. Any exception during setup is
 * reported instead of crashing the screen.
 */
package com.ixritro.dualphotoblender

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import helpers.BrushClickListener
import helpers.CleanClickListener
import helpers.DrawStyleAdapter
import helpers.EraseClickListener
import app.ui.ErrorReportTask
import app.ui.AppConstant
import helpers.SaveClickListener

class DrawActivity : AppCompatActivity() {

    lateinit var saveBtn: ImageView

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        try {
            setContentView(R.layout.activity_draw)
            // The style panel starts hidden, and styleListener hides it again after every pick.
            findViewById<LinearLayout>(R.id.drawstyleLayout).visibility = View.GONE

            // The frame background is decoded from the file save2.jpg in the app's cache
            // directory.
            findViewById<ImageView>(R.id.bgframe).background = BitmapDrawable(
                resources,
                cacheDir.absolutePath + "/save2.jpg"
            )
            saveBtn = findViewById(R.id.save)
            val buttonslayout = findViewById<LinearLayout>(R.id.buttonslayout)
            buttonslayout.layoutParams.width = AppConstant.screenWidth / 5
            // The tool column is a fifth of the screen width and each button is a square of
            // screenWidth / 7.5, so a 1080 px wide screen gives a 216 px column with 144 px
            // buttons.
            saveBtn.layoutParams.width = (AppConstant.screenWidth / 7.5).toInt()
            saveBtn.layoutParams.height = (AppConstant.screenWidth / 7.5).toInt()
            findViewById<ImageView>(R.id.brushbtn).layoutParams.width = (AppConstant.screenWidth / 7.5).toInt()
            findViewById<ImageView>(R.id.brushbtn).layoutParams.height = (AppConstant.screenWidth / 7.5).toInt()
            findViewById<ImageView>(R.id.erasebtn).layoutParams.width = (AppConstant.screenWidth / 7.5).toInt()
            findViewById<ImageView>(R.id.erasebtn).layoutParams.height = (AppConstant.screenWidth / 7.5).toInt()
            findViewById<ImageView>(R.id.cleanbtn).layoutParams.width = (AppConstant.screenWidth / 7.5).toInt()
            findViewById<ImageView>(R.id.cleanbtn).layoutParams.height = (AppConstant.screenWidth / 7.5).toInt()


            saveBtn.setOnClickListener(
                SaveClickListener(
                    this, 0
                )
            )
            // The drawing view is initialised after the save listener is attached and before the
            // brush, erase and clean listeners are attached.
            findViewById<MyView>(R.id.drwingView).initDrawing()
            findViewById<ImageView>(R.id.brushbtn).setOnClickListener(
                BrushClickListener(
                    this
                )
            )
            findViewById<ImageView>(R.id.erasebtn).setOnClickListener(
                EraseClickListener(
                    this
                )
            )
            findViewById<ImageView>(R.id.cleanbtn).setOnClickListener(
                CleanClickListener(
                    this
                )
            )
            findViewById<AdView>(R.id.adView).loadAd(AdRequest.Builder().build())
            findViewById<RecyclerView>(R.id.stylesRecyclerview).layoutManager = GridLayoutManager(this,3)
            // styleListener is a property initializer, so it already exists when onCreate runs,
            // even though it is declared further down.
            findViewById<RecyclerView>(R.id.stylesRecyclerview).adapter=DrawStyleAdapter(styleListener)

        } catch (e: Exception) {
            // When the exception has no message, toString on the null gives the text "null".
            ErrorReportTask().execute("DrawActivity - onCreate", e.message.toString())
        }
    }

    // Maps the selected style position to a draw mode and applies it to the drawing view
    val styleListener = object:StyleSelectionListener{
        override fun onStyleSelected(index: Int) {
            try {


                // Positions 0 to 3 keep their own number as the mode, while positions 4 to 7 shift
                // up by one to modes 5 to 8. For example, position 4 sets drawMode 5 and calls
                // applyDrawMode5, so mode 4 is never chosen here. Any other index changes nothing
                // but still closes the panel.
                when (index) {
                    0 -> {
                        drawMode = 0
                        findViewById<MyView>(R.id.drwingView).applyDrawMode0()
                    }
                    1 -> {
                        drawMode = 1
                        findViewById<MyView>(R.id.drwingView).applyDrawMode1()
                    }
                    2 -> {
                        drawMode = 2
                        findViewById<MyView>(R.id.drwingView).applyDrawMode2()
                    }
                    3 -> {
                        drawMode = 3
                        findViewById<MyView>(R.id.drwingView).applyDrawMode3()
                    }
                    4 -> {
                        drawMode = 5
                        findViewById<MyView>(R.id.drwingView).applyDrawMode5()
                    }
                    5 -> {
                        drawMode = 6
                        findViewById<MyView>(R.id.drwingView).applyDrawMode6()
                    }
                    6 -> {
                        drawMode = 7
                        findViewById<MyView>(R.id.drwingView).applyDrawMode7()
                    }
                    7 -> {
                        drawMode = 8
                        findViewById<MyView>(R.id.drwingView).applyDrawMode8()
                    }
                }
                findViewById<LinearLayout>(R.id.drawstyleLayout).visibility = View.GONE
            } catch (e: java.lang.Exception) {
            }

        }
    }

    /**
     * The style adapter calls this with the zero-based grid position the user tapped.
     */
    interface StyleSelectionListener{
       fun onStyleSelected(index:Int)
    }

    companion object {
        /**
         * drawMode lives in the companion object, so it is shared by every DrawActivity instance
         * and readable as DrawActivity.drawMode for the whole process. It starts at 1 until a
         * style is picked.
         */
        var drawMode = 1
    }
}
