/*
 * Forwards a tap on a sticker cell to the adapter's StickerListener. It passes the int stored at
 * construction, which StickerAdapter fills with the sticker's drawable ID rather than its list
 * index.
 */
package app.ui;

import android.view.View;

public final class StickerClickListener implements View.OnClickListener {
    public final int position;

    public final StickerAdapter.StickerViewHolder holder;

    public StickerClickListener(StickerAdapter.StickerViewHolder holder, int n) {
        this.holder = holder;
        this.position = n;
    }

    @Override
    public final void onClick(View view) {
        this.holder.adapter.listener.onStickerSelected(this.position);
    }
}
