/*
 * Handles taps on ThirdActivity's controls, with the constructor's mode choosing the action: 0 for
 * the photo frame, 1 and 2 for the adjust and background panels, 3 for saving. The panel modes
 * toggle one panel and hide the other, so at most one panel is open after any tap. Saving renders
 * the frame into a bitmap and writes it as a JPEG in the cache folder. It then opens
 * EffectsActivity, leaving the file path in AppConstant.imageName.
 */
package com.ixritro.dualphotoblender

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

import app.ui.AppConstant
import app.ui.ErrorReportTask

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date

class ThirdActivityClickListener(private val mode: Int, private val activity: ThirdActivity):View.OnClickListener {
    override fun onClick(view: View) {
        when(mode){
            0 -> {
                activity.stickerView.constrained = true
                activity.stickerView.postInvalidate()
            }
            1-> {
                var isVisible = (ThirdActivity.getAdjustLayout(activity).visibility == View.VISIBLE)
                ThirdActivity.getAdjustLayout(activity).visibility = if (isVisible) View.GONE else View.VISIBLE
                ThirdActivity.getBgsLayout(activity).visibility = View.GONE

            }
            2 -> {
                var isVisible = (ThirdActivity.getBgsLayout(activity).visibility == View.VISIBLE)
                ThirdActivity.getBgsLayout(activity).visibility = if (isVisible) View.GONE else View.VISIBLE
                ThirdActivity.getAdjustLayout(activity).visibility = View.GONE
            }
            3 -> {
                ThirdActivity.getBgsLayout(activity).visibility = View.GONE
                ThirdActivity.getAdjustLayout(activity).visibility = View.GONE
                try{
                    // Lock the stickers so their controls are not drawn into the saved image
                    activity.stickerView.locked = true
                    activity.stickerView.invalidate()
                    activity.stickerView.constrained = true
                    activity.stickerView.postInvalidate()

                    val width = activity.savingLayout.width
                    val height = activity.savingLayout.height
                    val b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    val c = Canvas(b)
                    // Draws the frame and all its children at its current size; a zero width or
                    // height makes createBitmap throw, and the catch reports it.
                    activity.savingLayout.draw(c)
                    val cacheDir: File = activity.cacheDir
                    val timeStamp = SimpleDateFormat("yyyyMMddHHmmss").format(Date())
                    // The name is a 14-digit timestamp with one-second resolution, and
                    // EffectsActivity starts only after this path is set and the file is written.
                    AppConstant.imageName = cacheDir.absolutePath + "/" + timeStamp + ".jpg"
                    // use closes the stream even if compress fails; JPEG quality is 75 out of 100.
                    FileOutputStream(File(AppConstant.imageName)).use { fos ->
                        b.compress(Bitmap.CompressFormat.JPEG, 75, fos)
                        fos.flush()
                    }

                    activity.startActivity(Intent(activity, EffectsActivity::class.java))
                }catch (e: Exception){
                    ErrorReportTask().execute("ThirdActivity - save",e.localizedMessage)
                }
            }
        }
    }
}
