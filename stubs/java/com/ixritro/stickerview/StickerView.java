// Stand-in for the sticker view library's StickerView: a view that draws a list of stickers,
// drags the touched one, scales it with a second finger or an icon's event, and draws the
// icons around the selected sticker while unlocked. A new sticker is placed centred, scaled
// down to fit the view. While constrained, a drag keeps the sticker's centre inside the view.
package com.ixritro.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.core.sticker.Sticker;
import app.core.sticker.StickerIcon;

import java.util.ArrayList;
import java.util.List;

/**
 * Stickers added before the view has a size wait in unplaced until onSizeChanged gives them a
 * positive size and places them. The shared current sticker ties drawing, icon hit tests and touch
 * handling together. ACTION_DOWN first checks the icons, and only while current is still in the
 * list. Otherwise it picks the topmost sticker under the finger, which is the last one added. The
 * mode set there or on a second finger decides what ACTION_MOVE does. Drags and zooms rebuild the
 * matrix from the downMatrix snapshot, so moves don't add up.
 */
public class StickerView extends View {
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private static final int ICON = 3;

    private final List<Sticker> stickers = new ArrayList<>();
    private final List<Sticker> unplaced = new ArrayList<>();
    private final List<StickerIcon> icons = new ArrayList<>();
    private final Matrix downMatrix = new Matrix();
    private Sticker current;
    private StickerIcon currentIcon;
    private boolean locked;
    private boolean constrained;
    private int mode = NONE;
    private float downX;
    private float downY;
    private float startDistance;
    private float midX;
    private float midY;
    private OnStickerTouchedListener onStickerTouchedListener;

    /** Told of the sticker that a touch lands on, before it is dragged. */
    public interface OnStickerTouchedListener {
        void onStickerTouched(Sticker sticker);
    }

    public StickerView(Context context) {
        super(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public Sticker getSticker(int index) {
        return stickers.get(index);
    }

    public void addSticker(Sticker sticker) {
        stickers.add(sticker);
        current = sticker;
        if (getWidth() > 0 && getHeight() > 0) {
            place(sticker);
        } else {
            unplaced.add(sticker);
        }
        invalidate();
    }

    public void setOnStickerTouchedListener(OnStickerTouchedListener listener) {
        onStickerTouchedListener = listener;
    }

    public void setIcons(List<StickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    public boolean getLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public boolean getConstrained() {
        return constrained;
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            for (Sticker sticker : unplaced) {
                place(sticker);
            }
            unplaced.clear();
        }
    }

    private void place(Sticker sticker) {
        float w = sticker.getWidth();
        float h = sticker.getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        float scale = Math.min(1f, Math.min(getWidth() / w, getHeight() / h));
        Matrix matrix = sticker.getMatrix();
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - w * scale) / 2f, (getHeight() - h * scale) / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (locked || current == null || !stickers.contains(current)) {
            return;
        }
        float[] corners = current.getMappedCorners();
        float radius = 15 * getResources().getDisplayMetrics().density;
        for (StickerIcon icon : icons) {
            int corner = icon.getGravity();
            if (corner < 0 || corner > 3) {
                continue;
            }
            icon.draw(canvas, corners[corner * 2], corners[corner * 2 + 1], radius);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = NONE;
                currentIcon = findIcon(x, y);
                if (currentIcon != null) {
                    mode = ICON;
                    if (currentIcon.getIconEvent() != null) {
                        currentIcon.getIconEvent().onDown(current, x, y);
                    }
                } else {
                    current = findSticker(x, y);
                    if (current != null) {
                        if (onStickerTouchedListener != null) {
                            onStickerTouchedListener.onStickerTouched(current);
                        }
                        mode = DRAG;
                        downX = x;
                        downY = y;
                        downMatrix.set(current.getMatrix());
                    }
                }
                invalidate();
                return current != null;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (current != null && event.getPointerCount() >= 2) {
                    mode = ZOOM;
                    startDistance = distance(event);
                    midX = (event.getX(0) + event.getX(1)) / 2f;
                    midY = (event.getY(0) + event.getY(1)) / 2f;
                    downMatrix.set(current.getMatrix());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (current == null) {
                    return true;
                }
                if (mode == DRAG) {
                    current.getMatrix().set(downMatrix);
                    current.getMatrix().postTranslate(x - downX, y - downY);
                    if (constrained) {
                        constrain(current);
                    }
                } else if (mode == ZOOM && event.getPointerCount() >= 2 && startDistance > 0) {
                    float scale = distance(event) / startDistance;
                    current.getMatrix().set(downMatrix);
                    current.getMatrix().postScale(scale, scale, midX, midY);
                } else if (mode == ICON && currentIcon.getIconEvent() != null) {
                    currentIcon.getIconEvent().onMove(current, x, y);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                return true;
            case MotionEvent.ACTION_UP:
                if (mode == ICON && current != null && currentIcon.getIconEvent() != null) {
                    currentIcon.getIconEvent().onUp(current, x, y);
                }
                mode = NONE;
                currentIcon = null;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                currentIcon = null;
                return true;
            default:
                return true;
        }
    }

    private StickerIcon findIcon(float x, float y) {
        if (current == null || !stickers.contains(current)) {
            return null;
        }
        for (StickerIcon icon : icons) {
            if (icon.contains(x, y)) {
                return icon;
            }
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private void constrain(Sticker sticker) {
        float[] center = sticker.getMappedCenter();
        float dx = Math.max(0, Math.min(getWidth(), center[0])) - center[0];
        float dy = Math.max(0, Math.min(getHeight(), center[1])) - center[1];
        sticker.getMatrix().postTranslate(dx, dy);
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
