/*
 * Lets the user move and pinch-scale one photo from AppUtils.photoList, the one at
 * AppUtils.selectedIndex, and draws every photo blended under a background image. Touch events
 * build a new matrix from a snapshot taken at gesture start, push it to the selected photo through
 * updateMatrix, then invalidate. onDraw composes the photos and background on an offscreen bitmap
 * made in onSizeChanged and copies it to the screen, so nothing is shown until onSizeChanged has
 * run. setBg swaps the background, scaled to the view size.
 */
package com.ixritro.dualphotoblender

import helpers.AppUtils
import helpers.ErrorLogTask

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import kotlin.math.atan2
import kotlin.math.sqrt

class PhotoMixView : View {
    /**
     * Starts as a bundled drawable decoded at its own size; onSizeChanged rescales it to fill the
     * view.
     */
    private var background = BitmapFactory.decodeResource(resources, R.drawable.bg_01)

    /**
     * Paint for the photos, made fully opaque by the constructor; OVERLAY blends each photo with
     * what is already on the offscreen canvas.
     */
    private var firstPaint = Paint().apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.OVERLAY)
    }

    /**
     * Paint for the background, which is drawn last over the photos; alpha 200 out of 255 leaves
     * it partly see-through.
     */
    private var secondPaint = Paint().apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.OVERLAY)
    }
    /**
     * Gesture states: DRAG after the first finger goes down, ZOOM after a second finger lands more
     * than 10 px away, NONE once any finger lifts.
     */
    private val NONE = 0
    private val DRAG = 1
    private val ZOOM = 2
    internal var mode = NONE
    /**
     * start is the first finger's down point; mid is the midpoint between two fingers and stays
     * the fixed centre of a zoom.
     */
    internal var start = PointF()
    internal var mid = PointF()
    /**
     * Finger spacing at the start of a zoom, used as the divisor for the scale factor.
     */
    internal var oldDist = 1f
    internal var newRot = 0f
    lateinit var lastEvent: FloatArray
    internal var d = 0f
    var mainContext: Context
    /**
     * The offscreen bitmap and its canvas are both made in onSizeChanged at the view's size, and
     * onDraw and setBg depend on them.
     */
    private var canvasBitmap: Bitmap? = null
    private var canvas: Canvas? = null
    /**
     * savedMatrix holds the selected photo's matrix when the gesture begins; newmatrix is rebuilt
     * from it on each move, so successive moves never stack on top of each other.
     */
    var newmatrix = Matrix()
    var savedMatrix = Matrix()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mainContext = context
        firstPaint.alpha = 255
        secondPaint.alpha = 200
    }

    /**
     * The photos and the background are composed on the offscreen bitmap, which is then copied to
     * the screen, so each frame shows the current state. The invalidate() call after each touch
     * or setBg triggers the next pass.
     */
    override fun onDraw(canvas: Canvas) {
        try {
            this.canvas!!.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            for (i in AppUtils.photoList) {
                this.canvas!!.drawBitmap(i.getBitmap(), i.matrix, firstPaint)
            }

            this.canvas!!.drawBitmap(background!!, 0f, 0f, secondPaint)
            canvas.drawBitmap(canvasBitmap!!, 0f, 0f, null)
        } catch (e: Exception) {
            ErrorLogTask().execute("PhotoMixView - onDraw", e.localizedMessage)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // ACTION_MASK strips the pointer index bits, so second-finger downs and ups match their
        // constants whichever finger it is.
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> try {

                // Snapshots the selected photo's matrix; an index outside photoList throws here
                // and is only logged.
                newmatrix = Matrix()
                savedMatrix = Matrix()
                savedMatrix.set(AppUtils.photoList[AppUtils.selectedIndex].matrix)
                newmatrix.set(savedMatrix)
                // Sets start to (x, y) through PointF's set operator.
                start[event.x] = event.y
                mode = DRAG
            } catch (e: Exception) {
                ErrorLogTask().execute(
                    "PhotoMixView - onTouchEvent - ACTION_DOWN",
                    e.localizedMessage
                )
            }
            MotionEvent.ACTION_POINTER_DOWN -> try {
                oldDist = spacing(event)
                // scale is newDist / oldDist, so a spacing of 10 px or less is not used as a zoom
                // base, and the drag goes on with its own matrices.
                if (oldDist > 10f) {
                    newmatrix = Matrix()
                    savedMatrix = Matrix()
                    savedMatrix.set(AppUtils.photoList[AppUtils.selectedIndex].matrix)
                    // Until a move gives a usable spacing, the photo keeps its current matrix.
                    newmatrix.set(savedMatrix)
                    // Example: fingers at (100, 300) and (300, 500) give mid (200, 400).
                    mid[(event.getX(0) + event.getX(1)) / 2] =
                        (event.getY(0) + event.getY(1)) / 2
                    mode = ZOOM
                }
                lastEvent = FloatArray(4)
                lastEvent[0] = event.getX(0)
                lastEvent[1] = event.getX(1)
                lastEvent[2] = event.getY(0)
                lastEvent[3] = event.getY(1)
                d = Math.toDegrees(
                    atan2(
                        (event.getY(0) - event.getY(1)).toDouble(),
                        (event.getX(0) - event.getX(1)).toDouble()
                    )
                ).toFloat()
            } catch (e: Exception) {
                ErrorLogTask().execute(
                    "PhotoMixView - onTouchEvent - ACTION_POINTER_DOWN",
                    e.localizedMessage
                )
            }
            // Lifting any finger ends the gesture, so a remaining finger moves nothing until a new
            // first-finger down.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
                mode = NONE
                lastEvent = FloatArray(4)
            }
            MotionEvent.ACTION_MOVE -> try {
                if (mode == DRAG) {

                    // Example: start (100, 200) and a move to (130, 180) give a shift of (30, -20)
                    // from the matrix saved at touch-down.
                    newmatrix.set(savedMatrix)
                    newmatrix.postTranslate(
                        event.x - start.x,
                        event.y - start.y
                    ) //create the transformation in the matrix of points
                } else if (mode == ZOOM) {
                    val newDist = spacing(event)
                    // Moves with the fingers 10 px apart or less keep the last applied matrix.
                    if (newDist > 10f) {
                        newmatrix.set(savedMatrix)
                        // Example: oldDist 100 and newDist 150 give scale 1.5, growing the photo
                        // about mid; a newDist of 50 would give 0.5.
                        val scale = newDist / oldDist
                        newmatrix.postScale(
                            scale,
                            scale,
                            mid.x,
                            mid.y
                        )
                    }
                }

                // In NONE mode this re-applies the last built matrix, so the photo stays where it
                // is.
                AppUtils.photoList[AppUtils.selectedIndex].updateMatrix(newmatrix)
            } catch (e: Exception) {
                ErrorLogTask().execute(
                    "PhotoMixView - onTouchEvent - ACTION_MOVE",
                    e.localizedMessage
                )
            }
        }
        // Redraws after every event, even when nothing changed.
        invalidate()
        // Returning true for ACTION_DOWN makes Android deliver the rest of the gesture's events to
        // this view.
        return true // indicate event was handle

    }

        /**
         * Distance between the first two pointers; for (0, 0) and (30, 40) it is 50.
         */
        private fun spacing(event: MotionEvent): Float {
            val x = event.getX(0) - event.getX(1)
            val y = event.getY(0) - event.getY(1)
            return sqrt((x * x + y * y).toDouble()).toFloat()
        }

        /**
         * Remakes the offscreen bitmap at the new size and rescales the background to fill it,
         * stretching it when the aspect ratios differ; anything drawn offscreen earlier is
         * dropped.
         */
        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            super.onSizeChanged(w, h, oldw, oldh)
            //view given size
            canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            canvas = Canvas(canvasBitmap!!)

            background = Bitmap.createScaledBitmap(
                background,
                this.canvas!!.width,
                this.canvas!!.height,
                true
            )

        }

        /**
         * Scales the given bitmap to the offscreen canvas size and uses it as the background;
         * before the first size change the canvas is null, so the bitmap is ignored but a redraw
         * is still requested.
         */
        fun setBg(bitmap: Bitmap) {
            canvas?.let {
                background = Bitmap.createScaledBitmap(
                    bitmap,
                    it.width,
                    it.height,
                    true
                )
            }

            invalidate()
        }


}
