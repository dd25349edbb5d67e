// Stand-in for the sticker view library's FlipIconEvent: a tap on the icon mirrors the sticker
// horizontally about its centre.
package app.core.sticker;

public class FlipIconEvent implements IconEvent {
    @Override
    public void onDown(Sticker sticker, float x, float y) {
    }

    @Override
    public void onMove(Sticker sticker, float x, float y) {
    }

    @Override
    public void onUp(Sticker sticker, float x, float y) {
        float[] center = sticker.getMappedCenter();
        sticker.getMatrix().postScale(-1, 1, center[0], center[1]);
    }
}
