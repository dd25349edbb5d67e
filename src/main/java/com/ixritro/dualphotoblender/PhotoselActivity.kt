/*
 * Manages two picture slots and shows a continue button once both slots have a file. onCreate
 * sizes the slot buttons and the continue button from the screen width and attaches click
 * listeners, and showPhotoSelectionDialog builds a dialog with a camera button and a gallery
 * button. Results come back through onActivityResult. A gallery pick is copied into imagePath, and
 * both camera and gallery results then go to startCrop, whose result is decoded into the slot that
 * imagePath names. imagePath is the state these calls share, so it must name the target file
 * before the camera or gallery screen is opened.
 */
package com.ixritro.dualphotoblender

import app.ui.AppConstant
import app.ui.ErrorReportTask
import helpers.PhotoClickListener
import helpers.Photo2ClickListener
import helpers.ContinueClickListener
import helpers.CameraClickListener
import helpers.DialogGalleryClickListener
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.Toast
import com.ixritro.cropimage.CropImage
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.LinkedHashMap

class PhotoselActivity : androidx.appcompat.app.AppCompatActivity() {

    /**
     * Maps view ids to views found on an earlier lookup; entries stay for the life of the
     * activity.
     */
    private val viewCache = LinkedHashMap<Int, android.view.View>()

    // Looks a view up once and keeps it for later calls
    fun findCachedView(id: Int): android.view.View? {
        // The return inside the lambda leaves findCachedView with null before getOrPut stores
        // anything, so a missing id is never cached and is looked up again on the next call.
        return viewCache.getOrPut(id) { findViewById(id) ?: return null }
    }

    /**
     * Target file for the next camera, gallery or crop result, read by startCrop and
     * onActivityResult; the crop branch fills slot 1 when it contains "photo1" in any case and
     * slot 2 otherwise, while updateContinueButton looks for photo1.jpg and photo2.jpg in
     * cacheDir.
     */
    var imagePath: String = ""
    /**
     * Request codes matched in onActivityResult; they must stay distinct or a result would take
     * the wrong branch.
     */
    var cameraRequestCode: Int = 11
    var galleryRequestCode: Int = 12
    var cropRequestCode: Int = 13

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            setContentView(R.layout.activity_photosel)

            (findCachedView(R.id.adView) as com.google.android.gms.ads.AdView).loadAd(com.google.android.gms.ads.AdRequest.Builder().build())

            // Slot width is the screen width divided by 2.8, truncated: a 1080-pixel screen gives
            // 385, and height 385 * 1.25 = 481, a 4:5 box.
            val width = (AppConstant.screenWidth / 2.8).toInt()
            val h1 = findCachedView(R.id.photo1Btn) as android.widget.ImageView
            h1.layoutParams.width = width
            h1.layoutParams.height = (width * 1.25).toInt()
            val height = h1.layoutParams.height
            val h2 = findCachedView(R.id.photo2Btn) as android.widget.ImageView
            h2.layoutParams.width = width
            h2.layoutParams.height = height
            // The continue button is two thirds of the screen wide and a quarter of that tall,
            // e.g. 720 by 180 on a 1080-pixel screen.
            val w = (AppConstant.screenWidth / 1.5).toInt()
            val hw = (findCachedView(R.id.contBtn) as android.widget.ImageView)
            hw.layoutParams.width = w
            hw.layoutParams.height = w / 4

            (findCachedView(R.id.photo1Btn) as android.widget.ImageView).setOnClickListener(PhotoClickListener(this))

            (findCachedView(R.id.photo2Btn) as android.widget.ImageView).setOnClickListener(Photo2ClickListener(this))

            (findCachedView(R.id.contBtn) as android.widget.ImageView).setOnClickListener(
                ContinueClickListener(
                    this,
                    1
                )
            )

            // Sets the first visibility, so the button is hidden at start unless both slot files
            // already exist in the cache.
            updateContinueButton()
        } catch (e: Exception) {
            // Any failure during setup, including a failed cast, is reported with this tag instead
            // of crashing, and views set up before it keep their settings.
            ErrorReportTask().execute(*arrayOf("PhotoselActivity-onCreate", e.localizedMessage))
        }
    }

    /**
     * Visibility follows the files on disk, not the shown bitmaps, so this must run again after
     * each crop result.
     */
    fun updateContinueButton() {

        val photo1 = File(cacheDir.absolutePath + "/photo1.jpg")
        val photo2 = File(cacheDir.absolutePath + "/photo2.jpg")

        if (photo1.exists() && photo2.exists()) {
            (findCachedView(R.id.contBtn) as android.widget.ImageView).visibility = android.view.View.VISIBLE
        } else {
            (findCachedView(R.id.contBtn) as android.widget.ImageView).visibility = android.view.View.GONE
        }
    }


    fun showPhotoSelectionDialog() {
        try {
            val dialogBuilder = android.app.AlertDialog.Builder(this)
            val inflater = layoutInflater
            val dialogView: android.view.View = inflater.inflate(R.layout.photodialoglayout, null)
            dialogBuilder.setView(dialogView)
            val alertDialog = dialogBuilder.create()

            val cameraBtn = dialogView.findViewById<View>(R.id.camerabtn) as Button
            val galleryBtn = dialogView.findViewById<View>(R.id.gallerybtn) as Button

            // Both listeners receive the dialog built above, which is why create() runs before
            // they are attached.
            cameraBtn.setOnClickListener(CameraClickListener(this, alertDialog))

            galleryBtn.setOnClickListener(DialogGalleryClickListener(this, alertDialog))

            alertDialog.show()
        } catch (ex: Exception) {
            ErrorReportTask().execute(
                *arrayOf(
                    "PhotoselActivity - showPhotoSelectionDialog",
                    ex.localizedMessage
                )
            )
        }
    }


    fun startCrop() {
        try {
            val folder = File(imagePath)
            // An empty file is created at imagePath when missing, so the path handed to the crop
            // screen always exists.
            if (!folder.exists()) {
                folder.createNewFile()
            }

            val cropImage = Intent(this, CropImage::class.java)
            cropImage.putExtra("image-path", folder.absolutePath)
            cropImage.putExtra("scale", true)
            // 4:5 matches the 1.25 height-to-width ratio given to the slot buttons in onCreate.
            cropImage.putExtra("aspectX", 4)
            cropImage.putExtra("aspectY", 5)

            startActivityForResult(cropImage, cropRequestCode)
        } catch (ex: Exception) {
            ex.printStackTrace()
            ErrorReportTask().execute(*arrayOf("PhotoselActivity-crop", ex.localizedMessage))
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed results are ignored, leaving imagePath and both slots as they were.
        if (resultCode == android.app.Activity.RESULT_OK) {
            try {
                if (requestCode == galleryRequestCode) {
                    try {
                        val file = File(imagePath)
                        if (!file.exists()) {
                            file.createNewFile()
                        }
                        // data!! and the casts throw when the picker returns no URI or no stream
                        // opens; the catch below reports this and no crop starts.
                        val uri = data!!.data as Uri
                        val inputStream =
                            contentResolver.openInputStream(uri) as InputStream
                        // FileOutputStream truncates the file, so a repeated pick for the same
                        // slot replaces the old picture.
                        val outputStream = FileOutputStream(file)
                        AppConstant().copyStream(inputStream, outputStream)
                        outputStream.close()
                        inputStream.close()

                        startCrop()
                    } catch (e3: Exception) {
                        ErrorReportTask().execute(*arrayOf("PhotoselActivity - onactivityresult-gallery", e3.localizedMessage))
                    }
                } else if (requestCode == cameraRequestCode) {
                    try {
                        // Nothing is copied here: the crop starts on whatever is already stored at
                        // imagePath.
                        startCrop()
                    } catch (e3: Exception) {
                        ErrorReportTask().execute(*arrayOf("PhotoselActivity - onactivityresult-Camera", e3.localizedMessage))
                        e3.printStackTrace()
                    }
                } else if (requestCode == cropRequestCode) {
                    try {
                        // A crop result without an image-path extra ends here, leaving the slot
                        // and the continue button unchanged.
                        if (data!!.getStringExtra("image-path") == null) {
                            return
                        }

                        // The cropped file belongs to whichever slot imagePath points at
                        if (imagePath.contains("photo1", ignoreCase = true)) {
                            if (!File(imagePath).exists()) {
                                Toast.makeText(this, "Image loading failed. Try again ", Toast.LENGTH_SHORT)
                                    .show()
                            } else {
                                (findCachedView(R.id.photo1Btn) as android.widget.ImageView).setImageBitmap(
                                    android.graphics.BitmapFactory.decodeFile(
                                        imagePath
                                    )
                                )
                            }
                        } else {
                            if (!File(imagePath).exists()) {
                                Toast.makeText(this, "Image loading failed. Try again ", Toast.LENGTH_SHORT)
                                    .show()
                            } else {
                                (findCachedView(R.id.photo2Btn) as android.widget.ImageView).setImageBitmap(
                                    android.graphics.BitmapFactory.decodeFile(
                                        imagePath
                                    )
                                )
                            }
                        }

                        // Checked after every crop, so the continue button appears as soon as the
                        // second slot file exists.
                        updateContinueButton()
                    } catch (e2: Exception) {
                        e2.printStackTrace()
                        ErrorReportTask().execute(
                            *arrayOf(
                                "PhotoselActivity-onactivityresut2",
                                e2.localizedMessage
                            )
                        )
                    }

                }
            } catch (e1: Exception) {
                ErrorReportTask().execute(
                    *arrayOf(
                        "PhotoselActivity-onactivityresutl",
                        e1.localizedMessage
                    )
                )
            }
        }
    }
}
