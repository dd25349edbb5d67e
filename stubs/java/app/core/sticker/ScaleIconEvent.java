// Stand-in for the sticker view library's ScaleIconEvent: dragging the icon scales the sticker
// about its centre by how far the touch is from that centre, compared with where it started.
package app.core.sticker;

import android.graphics.Matrix;

public class ScaleIconEvent implements IconEvent {
    private final Matrix startMatrix = new Matrix();
    private float startDistance;

    @Override
    public void onDown(Sticker sticker, float x, float y) {
        startMatrix.set(sticker.getMatrix());
        startDistance = distanceFromCenter(sticker, x, y);
    }

    @Override
    public void onMove(Sticker sticker, float x, float y) {
        if (startDistance <= 0) {
            return;
        }
        float[] center = sticker.getMappedCenter();
        float scale = distanceFromCenter(sticker, x, y) / startDistance;
        sticker.getMatrix().set(startMatrix);
        sticker.getMatrix().postScale(scale, scale, center[0], center[1]);
    }

    @Override
    public void onUp(Sticker sticker, float x, float y) {
    }

    private static float distanceFromCenter(Sticker sticker, float x, float y) {
        float[] center = sticker.getMappedCenter();
        return (float) Math.hypot(x - center[0], y - center[1]);
    }
}
