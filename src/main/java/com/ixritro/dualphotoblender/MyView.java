/*
 * Keeps an off-screen ARGB layer created in onSizeChanged. onTouchEvent builds one path per
 * gesture and commits it to the layer on ACTION_UP, or on every move while erasing. onDraw paints
 * the layer and then the stroke in progress. paint is the current pen: each applyDrawMode call
 * rebuilds it through initDrawing, and erase swaps it for a CLEAR copy while keeping the old pen
 * in brush.
 */
package com.ixritro.dualphotoblender;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.EmbossMaskFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.ui.ErrorReportTask;

/**
 * DrawActivity's drawing view: finger strokes drawn onto a transparent layer bitmap. Each draw
 * mode starts from the plain brush and changes one property of it.
 */
public class MyView extends View {

    /**
     * Null until the view first gets a non-zero size, and touch and draw skip it meanwhile. It is
     * recreated on each size change, so earlier strokes are lost when the view resizes.
     */
    public Bitmap layer;
    public Canvas layerCanvas;
    public final Path path = new Path();
    /**
     * Until initDrawing or a draw mode runs, this is a default Paint in FILL style, so a stroke
     * would be drawn as a filled shape.
     */
    public Paint paint = new Paint();
    /**
     * Holds the pen that was active before erase was turned on; erase puts it back on the next
     * call.
     */
    public Paint brush;
    public boolean erasing = false;

    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Mask filters and shadows need software drawing.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /** The plain brush: black, round, 12 px wide. */
    public void initDrawing() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // This is the width that the thick mode (30) and the eraser (40) are measured against.
        paint.setStrokeWidth(12f);
        erasing = false;
    }

    /** Colour: red. */
    public void applyDrawMode0() {
        initDrawing();
        paint.setColor(Color.RED);
    }

    /** Width: thick. */
    public void applyDrawMode1() {
        initDrawing();
        paint.setStrokeWidth(30f);
    }

    /** Blur: soft edges. */
    public void applyDrawMode2() {
        initDrawing();
        paint.setMaskFilter(new BlurMaskFilter(10f, BlurMaskFilter.Blur.NORMAL));
    }

    /** Emboss. */
    public void applyDrawMode3() {
        initDrawing();
        // Light comes from direction (1,1,1), with ambient 0.4, specular 6 and blur radius 3.5.
        // The result shows only because of the software layer set in the constructor.
        paint.setMaskFilter(new EmbossMaskFilter(new float[]{1f, 1f, 1f}, 0.4f, 6f, 3.5f));
    }

    /** Dashes. */
    public void applyDrawMode5() {
        initDrawing();
        // 20 px drawn, 15 px gap, starting at phase 0.
        paint.setPathEffect(new DashPathEffect(new float[]{20f, 15f}, 0f));
    }

    /** Alpha: see-through like a highlighter. */
    public void applyDrawMode6() {
        initDrawing();
        // 90 of 255 is about 35% opaque. setAlpha leaves the black RGB from initDrawing unchanged.
        paint.setAlpha(90);
    }

    /** Shader: a red-to-blue gradient. */
    public void applyDrawMode7() {
        initDrawing();
        // The gradient is fixed in layer coordinates from (0,0) to (200,200) and mirrored beyond
        // that, so a stroke's colour depends on where it lies, not on where it starts.
        paint.setShader(new LinearGradient(0f, 0f, 200f, 200f, Color.RED, Color.BLUE, Shader.TileMode.MIRROR));
    }

    /** Shadow. */
    public void applyDrawMode8() {
        initDrawing();
        // Shadow layers on strokes are drawn only in software, which is why the constructor sets
        // that layer type.
        paint.setShadowLayer(8f, 6f, 6f, Color.DKGRAY);
    }

    /** Toggles the eraser (strokes clear the layer); a second call gives back the brush. */
    public void erase() {
        if (erasing) {
            paint = brush;
            erasing = false;
            return;
        }
        // The copy keeps the pen's cap and join. The steps below widen it and drop the mask filter
        // and path effect, so the cleared area has hard, solid edges.
        brush = paint;
        paint = new Paint(brush);
        paint.setStrokeWidth(40f);
        paint.setMaskFilter(null);
        paint.setPathEffect(null);
        // CLEAR sets the covered layer pixels to transparent, whatever the colour or alpha of the
        // paint.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasing = true;
    }

    /** Clears everything drawn so far. */
    public void clear() {
        try {
            if (layer != null) {
                // eraseColor empties the existing bitmap in place, so the layer keeps its size and
                // the pen stays as it is.
                layer.eraseColor(Color.TRANSPARENT);
            }
            path.reset();
            invalidate();
        } catch (Exception e) {
            new ErrorReportTask().execute(new String[]{"MyView - clear", e.getLocalizedMessage()});
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // createBitmap throws on a zero width or height, so a collapsed view keeps its previous
        // layer.
        if (w > 0 && h > 0) {
            layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            layerCanvas = new Canvas(layer);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (layer != null) {
            // A null paint draws the layer's pixels unchanged.
            canvas.drawBitmap(layer, 0f, 0f, null);
        }
        // The stroke in progress is shown live; the eraser works on the layer directly.
        if (!erasing) {
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // getAction is not masked, so multi-touch pointer events fall to default and are not
        // consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                // While erasing, the path is applied on every move because onDraw does not show
                // it. Clearing the same pixels again leaves them unchanged.
                if (erasing && layerCanvas != null) {
                    layerCanvas.drawPath(path, paint);
                }
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                // This commits the finished stroke to the layer with the current pen, so a later
                // mode change does not affect it.
                if (layerCanvas != null) {
                    layerCanvas.drawPath(path, paint);
                }
                // The path is reset so that onDraw does not paint the committed stroke a second
                // time over the layer.
                path.reset();
                break;
            default:
                return false;
        }
        invalidate();
        // Returning true for DOWN keeps this view receiving the rest of the gesture.
        return true;
    }
}
