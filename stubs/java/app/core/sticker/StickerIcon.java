// Stand-in for the sticker view library's StickerIcon: a Drawable shown on a small dark disc at
// one corner of the selected sticker. gravity: 0 left-top, 1 right-top, 2 left-bottom,
// 3 right-bottom. Its IconEvent acts on the sticker while the icon is pressed.
package app.core.sticker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public class StickerIcon {
    private final Drawable drawable;
    private final int gravity;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private IconEvent iconEvent;
    private float x;
    private float y;
    private float radius;

    public StickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
        paint.setColor(0x99000000);
    }

    public IconEvent getIconEvent() {
        return iconEvent;
    }

    public void setIconEvent(IconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    public int getGravity() {
        return gravity;
    }

    /** Draws the icon centred on (x, y) and remembers where, for contains(). */
    public void draw(Canvas canvas, float x, float y, float radius) {
        this.x = x;
        this.y = y;
        this.radius = radius;
        canvas.drawCircle(x, y, radius, paint);
        int inner = (int) (radius * 0.7f);
        drawable.setBounds((int) x - inner, (int) y - inner, (int) x + inner, (int) y + inner);
        drawable.draw(canvas);
    }

    public boolean contains(float px, float py) {
        return radius > 0 && Math.hypot(px - x, py - y) <= radius;
    }
}
