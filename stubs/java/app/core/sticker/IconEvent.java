// Stand-in for the sticker view library's icon events: what a StickerIcon does to the selected
// sticker while it is pressed (x, y are the touch in view coordinates).
package app.core.sticker;

public interface IconEvent {
    void onDown(Sticker sticker, float x, float y);

    void onMove(Sticker sticker, float x, float y);

    void onUp(Sticker sticker, float x, float y);
}
