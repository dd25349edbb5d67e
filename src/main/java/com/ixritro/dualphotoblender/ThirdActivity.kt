/*
 * Shows the two source photos as movable stickers over a background image, and lets the user
 * change the opacity and blur-bar value of the photo touched last. The user can also pick a new
 * background from webp files cached under cacheDir/b. onCreate wires the parts in a fixed order:
 * views and seek bars, then sticker icons, then the two stickers, then the background list and the
 * ad. Stickers at index 0 and 1 hold the first and second bitmaps, and AppConstant.mode records
 * which of them the seek bars act on. Panel toggling and saving happen in
 * ThirdActivityClickListener, which reads this activity's public views.
 */
package com.ixritro.dualphotoblender

import android.content.pm.ActivityInfo
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import app.ui.AppConstant
import app.ui.BgsAdapter
import app.ui.ErrorReportTask
import app.core.sticker.DrawableSticker
import app.core.sticker.FlipIconEvent
import app.core.sticker.ScaleIconEvent
import app.core.sticker.StickerIcon

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.ixritro.stickerview.StickerView

import java.util.Collections
import java.io.File

class ThirdActivity : AppCompatActivity() {

    /**
     * Frame whose drawing becomes the saved image; tapping it runs listener mode 0.
     */
    lateinit var savingLayout : FrameLayout
    lateinit var adjustLayout : LinearLayout
    lateinit var bgsLayout : LinearLayout
    lateinit var stickerView: StickerView
    lateinit var nextButton : ImageView
    lateinit var adjustButton : ImageView
    lateinit var bgsButton : ImageView
    lateinit var opacitySeekBar : SeekBar
    lateinit var blurSeekBar : SeekBar
    lateinit var bgsRecyclerView: RecyclerView
    lateinit var bgsAdapter: BgsAdapter
    lateinit var adView : AdView

    companion object{
        /**
         * Assigned in every onCreate, so it refers to the most recently created ThirdActivity.
         */
        lateinit var instance : ThirdActivity
        /**
         * These accessors let ThirdActivityClickListener and backgroundListener reach a given
         * activity's panels.
         */
        fun getAdjustLayout(thirdActivity: ThirdActivity): LinearLayout{
            return thirdActivity.adjustLayout
        }
        fun getBgsLayout(thirdActivity: ThirdActivity): LinearLayout{
            return thirdActivity.bgsLayout
        }
    }

    /**
     * Rebuilds the selected photo's drawable from its source bitmap, using
     * AppConstant.roundCornerBitmap with the blur bar's progress. It then sets the opacity bar's
     * progress (0 to 255) as the alpha. Nothing happens until both stickers exist, so seek-bar
     * events before showPhotos are ignored. Mode 0 picks index 0; any other mode value picks index
     * 1.
     */
    fun adjustPhotos(){
        try{
            if(stickerView.stickerCount >=2){
                if(AppConstant.mode == 0){
                    val stickerOne = stickerView.getSticker(0)
                    val appConstant = AppConstant()
                    val shapedDrawable = appConstant.roundCornerBitmap(AppConstant.firstBitmap,blurSeekBar.progress)
                    stickerOne.setDrawable(BitmapDrawable(resources,shapedDrawable))
                    stickerOne.setAlpha(opacitySeekBar.progress)
                    // The sticker is put back at the same index, so stacking order and the
                    // index-to-bitmap mapping are kept.
                    stickerView.stickers.removeAt(0)
                    stickerView.stickers.add(0,stickerOne)
                }else{
                    val stickerTwo = stickerView.getSticker(1)
                    val appConstant = AppConstant()
                    val shapedDrawable = appConstant.roundCornerBitmap(AppConstant.secondBitmap,blurSeekBar.progress)
                    stickerTwo.setDrawable(BitmapDrawable(resources,shapedDrawable))
                    stickerTwo.setAlpha(opacitySeekBar.progress)
                    stickerView.stickers.removeAt(1)
                    stickerView.stickers.add(1,stickerTwo)
                }
                // Redraws so the new drawable and alpha show at once.
                stickerView.invalidate()
            }
        }catch (e: Exception){
            ErrorReportTask().execute("ThirdActivity - adjustPhotos",e.localizedMessage)
        }
    }

    /**
     * Gives the stickers a scale icon and a flip icon, each paired with its matching event, and
     * leaves them unlocked and constrained.
     */
    fun settingStickerIcons(){
        try{
            val scaleIcon = StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp), 3)
            scaleIcon.iconEvent = ScaleIconEvent()
            val flipIcon = StickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp), 1)
            flipIcon.iconEvent = FlipIconEvent()
            stickerView.setIcons(listOf(scaleIcon, flipIcon))
            stickerView.locked = false
            stickerView.invalidate()
            stickerView.constrained = true
            stickerView.postInvalidate()
        }catch (e: java.lang.Exception){
            ErrorReportTask().execute("ThirdActivity - settingStickerIcons",e.localizedMessage)
        }
    }

    /**
     * Adds the first bitmap and then the second; that order makes index 0 the first photo and
     * index 1 the second for adjustPhotos and the touch listener. Both start from the seek bars'
     * current values, which are 250 alpha and 25 blur progress when called from onCreate. If the
     * second add fails, only one sticker exists and adjustPhotos does nothing.
     */
    fun showPhotos(){
        try{
            val firstStickerappConstant = AppConstant()
            val firstShapedDrawable = firstStickerappConstant.roundCornerBitmap(AppConstant.firstBitmap,blurSeekBar.progress)
            val drawablefirstBitmap = BitmapDrawable(resources,firstShapedDrawable)
            val firstSticker = DrawableSticker(drawablefirstBitmap)
            firstSticker.setAlpha(opacitySeekBar.progress)
            stickerView.addSticker(firstSticker)
            val secondStickerappConstant = AppConstant()
            val secondShapedDrawable = secondStickerappConstant.roundCornerBitmap(AppConstant.secondBitmap,blurSeekBar.progress)
            val drawablesecondBitmap = BitmapDrawable(resources,secondShapedDrawable)
            val secondSticker = DrawableSticker(drawablesecondBitmap)
            secondSticker.setAlpha(opacitySeekBar.progress)
            stickerView.addSticker(secondSticker)
        }catch (e: java.lang.Exception){
            ErrorReportTask().execute("ThirdActivity - showPhotos",e.localizedMessage)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try{
            setContentView(R.layout.activity_third)
            instance = this
            savingLayout = findViewById(R.id.totalFrame)
            val bgView = findViewById<ImageView>(R.id.bgframe)
            // BitmapDrawable decodes the image file found at AppConstant.bgFilePath.
            bgView.background = BitmapDrawable(resources, AppConstant.bgFilePath)
            stickerView = findViewById(R.id.stickerview)
            // Touching a photo selects it for the adjust panel: mode 0 the first, 1 the second.
            stickerView.setOnStickerTouchedListener { sticker -> AppConstant.mode = stickerView.stickers.indexOf(sticker) }
            adjustLayout = findViewById(R.id.adjustLayout)
            // Both panels start hidden; listener modes 1 and 2 toggle them.
            adjustLayout.visibility = View.GONE
            bgsLayout = findViewById(R.id.bgsLayout)
            bgsLayout.visibility = View.GONE
            adjustButton = findViewById(R.id.adjust)
            nextButton = findViewById(R.id.next)
            bgsButton = findViewById(R.id.bgs)
            savingLayout.setOnClickListener(ThirdActivityClickListener(0,this))

            // Integer division: on a 1080-pixel-wide screen, each of the three buttons becomes 154
            // by 154 pixels.
            val avgDimen = AppConstant.screenWidth/7
            nextButton.layoutParams.width = avgDimen
            nextButton.layoutParams.height = avgDimen
            adjustButton.layoutParams.width = avgDimen
            adjustButton.layoutParams.height = avgDimen
            bgsButton.layoutParams.width = avgDimen
            bgsButton.layoutParams.height = avgDimen
            // Listener modes: 1 toggles the adjust panel, 2 the background panel, 3 saves and
            // continues.
            adjustButton.setOnClickListener(ThirdActivityClickListener(1,this))
            bgsButton.setOnClickListener(ThirdActivityClickListener(2,this))
            nextButton.setOnClickListener(ThirdActivityClickListener(3,this))

            opacitySeekBar = findViewById(R.id.opacityseekbar)
            // 255 matches the alpha range passed to setAlpha; the default of 250 starts the photos
            // almost opaque.
            opacitySeekBar.max = 255
            opacitySeekBar.progress = 250
            // The listener is attached after max and progress are set, so those initial values do
            // not call adjustPhotos.
            opacitySeekBar.setOnSeekBarChangeListener(object : android.widget.SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: android.widget.SeekBar, progress: Int, fromUser: Boolean) {
                    adjustPhotos()
                }
                override fun onStartTrackingTouch(seekBar: android.widget.SeekBar) {}
                override fun onStopTrackingTouch(seekBar: android.widget.SeekBar) {}
            })
            blurSeekBar = findViewById(R.id.blurseekbar)
            // The blur bar spans 0 to 50 and starts halfway.
            blurSeekBar.max = 50
            blurSeekBar.progress = 25

            blurSeekBar.setOnSeekBarChangeListener(object : android.widget.SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: android.widget.SeekBar, progress: Int, fromUser: Boolean) {
                    // The value is also stored in AppConstant before the sticker is rebuilt:
                    // blurRadius for the first photo, blurStrength for the second.
                    if(AppConstant.mode == 0){
                        AppConstant.blurRadius = blurSeekBar.progress
                    }else{
                        AppConstant.blurStrength = blurSeekBar.progress
                    }
                    adjustPhotos()
                }
                override fun onStartTrackingTouch(seekBar: android.widget.SeekBar) {}
                override fun onStopTrackingTouch(seekBar: android.widget.SeekBar) {}
            })

            // showPhotos reads both seek bars, so it has to run after they are set up; otherwise
            // its own catch would leave the view without stickers.
            settingStickerIcons()
            showPhotos()
//            Adapter
            AppConstant.packageNames = loadBgsFromStorage()
            bgsRecyclerView = findViewById(R.id.bgsRecyclerview)
            bgsRecyclerView.layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
            // backgroundListener is a property initializer, so it already exists when onCreate
            // passes it here.
            bgsAdapter = BgsAdapter(this, backgroundListener)
            bgsRecyclerView.adapter = bgsAdapter

//            AdMob
            adView = findViewById(R.id.adView)
            val adRequest = AdRequest.Builder().build()
            adView.loadAd(adRequest)
        }catch (e: Exception){
            // A failure anywhere in onCreate skips every later setup step and is only passed to
            // ErrorReportTask.
            ErrorReportTask().execute("ThirdActivity - OnCreate",e.localizedMessage)
        }
    }
    override fun onResume() {
        super.onResume()
        try{
            // Landscape is requested again on every resume.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            // Unlocks the stickers, undoing the lock that listener mode 3 applies before starting
            // EffectsActivity. This makes the photos editable again after returning here.
            stickerView.locked = false
            stickerView.invalidate()
            stickerView.constrained = true
            stickerView.postInvalidate()
        }catch (e: Exception){
            ErrorReportTask().execute("ThirdActivity-onResume",e.localizedMessage)
        }
    }

    /**
     * Reloads the background from AppConstant.bgFilePath and hides the background panel; it is
     * handed to BgsAdapter in onCreate.
     */
    val backgroundListener = object : BackgroundChangeListener{
            override fun onBackgroundChanged() {
                try{
                    val bgView = findViewById<ImageView>(R.id.bgframe)
                    bgView.background = BitmapDrawable(resources, AppConstant.bgFilePath)
                    getBgsLayout(this@ThirdActivity).visibility=View.GONE
                }catch (e: java.lang.Exception){
                    ErrorReportTask().execute("ThirdActivity - selectbg-changeBackgroundImage",e.localizedMessage)
                }
            }
    }

    /**
     * Callback type for a background selection, implemented here by backgroundListener.
     */
    interface BackgroundChangeListener{
        fun onBackgroundChanged()
    }

    /**
     * Collects absolute paths under cacheDir/b whose text contains ".webp" anywhere. A missing
     * folder is created, so the first call returns an empty list. Paths are sorted as plain
     * strings, so .../b/10.webp comes before .../b/2.webp. On an exception, the list gathered so
     * far is returned, possibly unsorted.
     */
    fun loadBgsFromStorage(): ArrayList<String> {
        val bgList: ArrayList<String> = ArrayList()
        try{
            val bgFolder = File(cacheDir.absolutePath + "/b")
            if(bgFolder.exists()){
                val bgArray = bgFolder.listFiles()
                // listFiles can return null, for example on an I/O error, and that case is treated
                // like an empty folder.
                if(bgArray != null && bgArray.size != 0){
                    for(bg in bgArray){
                        if(bg.absolutePath.contains(".webp"))
                            bgList.add(bg.absolutePath)
                    }
                }
            }else{
                bgFolder.mkdirs()
            }
            Collections.sort(bgList, PathComparator.ASCENDING)
        }catch (e: java.lang.Exception){
            ErrorReportTask().execute("ThirdActivity-getBgsFromStorage", e.localizedMessage)
        }
        return bgList
    }
}
