/*
 * Supplies a RecyclerView with one cell per sticker drawable from a fixed list of 50.
 * onCreateViewHolder inflates the sticker_adapter layout, and onBindViewHolder sizes the cell's
 * image as a square derived from AppConstant.screenHeight, decodes the drawable at reduced
 * resolution and attaches a StickerClickListener. A tap travels from that listener through the
 * holder's reference to this adapter and reaches the EffectsActivity.StickerListener given to the
 * constructor, carrying the drawable ID. Exceptions thrown while binding are handed to
 * ErrorReportTask instead of propagating.
 */
package app.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixritro.dualphotoblender.EffectsActivity;
import com.ixritro.dualphotoblender.R;

import kotlin.jvm.internal.Intrinsics;

public final class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
    public final Context context;

    /**
     * Drawable IDs in display order, where the index is the adapter position: 10 animals, 20
     * barbie, 10 birthday and 10 love entries, 50 in all.
     */
    public final Integer[] stickerIds;
    /**
     * Receives every sticker tap; StickerClickListener reaches it through
     * StickerViewHolder.adapter.
     */
    public final EffectsActivity.StickerListener listener;

    public StickerAdapter(Context context, EffectsActivity.StickerListener listener) {
        this.context = context;
            this.listener = listener;
        stickerIds = new Integer[]{
                R.drawable.sticker_animals1,
                R.drawable.sticker_animals2,
                R.drawable.sticker_animals3,
                R.drawable.sticker_animals4,
                R.drawable.sticker_animals5,
                R.drawable.sticker_animals6,
                R.drawable.sticker_animals7,
                R.drawable.sticker_animals8,
                R.drawable.sticker_animals9,
                R.drawable.sticker_animals10,
                R.drawable.sticker_barbie1,
                R.drawable.sticker_barbie2,
                R.drawable.sticker_barbie3,
                R.drawable.sticker_barbie4,
                R.drawable.sticker_barbie5,
                R.drawable.sticker_barbie6,
                R.drawable.sticker_barbie7,
                R.drawable.sticker_barbie8,
                R.drawable.sticker_barbie9,
                R.drawable.sticker_barbie10,
                R.drawable.sticker_barbie11,
                R.drawable.sticker_barbie12,
                R.drawable.sticker_barbie13,
                R.drawable.sticker_barbie14,
                R.drawable.sticker_barbie15,
                R.drawable.sticker_barbie16,
                R.drawable.sticker_barbie17,
                R.drawable.sticker_barbie18,
                R.drawable.sticker_barbie19,
                R.drawable.sticker_barbie20,
                R.drawable.sticker_birthday1,
                R.drawable.sticker_birthday2,
                R.drawable.sticker_birthday3,
                R.drawable.sticker_birthday4,
                R.drawable.sticker_birthday5,
                R.drawable.sticker_birthday6,
                R.drawable.sticker_birthday7,
                R.drawable.sticker_birthday8,
                R.drawable.sticker_birthday9,
                R.drawable.sticker_birthday10,
                R.drawable.sticker_love1,
                R.drawable.sticker_love2,
                R.drawable.sticker_love3,
                R.drawable.sticker_love4,
                R.drawable.sticker_love5,
                R.drawable.sticker_love6,
                R.drawable.sticker_love7,
                R.drawable.sticker_love8,
                R.drawable.sticker_love9,
                R.drawable.sticker_love10
        };
    }

    @Override
    public final int getItemCount() {
        // Always 50, the length of the array built in the constructor.
        return stickerIds.length;
    }


    @Override
    public final StickerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewGroup != null) {
            // Passing false for attachToRoot lets the parent supply layout params for the inflated
            // root while leaving the attaching of the view to RecyclerView.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sticker_adapter, viewGroup, false);
            Intrinsics.checkNotNullExpressionValue((Object) view, "v");
            return new StickerViewHolder(view);
        } else {
            // A null parent makes checkNotNullParameter throw; the throw null after it also raises
            // a NullPointerException, so this branch never returns a holder.
            Intrinsics.checkNotNullParameter(viewGroup, "parent");
            throw null;
        }
    }
    @Override
    public final void onBindViewHolder(StickerViewHolder viewHolder, final int position) {
        StickerViewHolder holder = viewHolder;
        // Same pattern as in onCreateViewHolder: a null holder ends in a NullPointerException
        // before any binding happens.
        if (holder == null) {
            Intrinsics.checkNotNullParameter(holder, "holder");
            throw null;
        }
        // RecyclerView passes a position in 0..getItemCount()-1, so the array index stays in
        // range. The resource ID read here, not the index, is what the click listener later passes
        // on.
        final int display = stickerIds[position];
        try {
            // Stickers are sized relative to the screen height
            ViewGroup.LayoutParams params = ((ImageView) holder.itemView.findViewById(ViewIds.sticker)).getLayoutParams();
            // Width and height are both screenHeight / 4.2 truncated to int, which makes the cell
            // square; for a screenHeight of 1920, 1920 / 4.2 = 457.14, stored as 457.
            double widthBase = AppConstant.screenHeight;
            Double.isNaN(widthBase);
            Double.isNaN(widthBase);
            Double.isNaN(widthBase);
            params.width = (int) (widthBase / 4.2d);
            // The params are fetched again from the same ImageView, so the height is set on that
            // view's layout params just as the width was.
            params = ((ImageView) holder.itemView.findViewById(ViewIds.sticker)).getLayoutParams();
            double heightBase = AppConstant.screenHeight;
            Double.isNaN(heightBase);
            Double.isNaN(heightBase);
            Double.isNaN(heightBase);
            params.height = (int) (heightBase / 4.2d);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 2 decodes the bitmap at half its width and half its height, which
            // is a quarter of the pixels.
            options.inSampleSize = 2;
            ((ImageView) holder.itemView.findViewById(ViewIds.sticker)).setImageBitmap(BitmapFactory.decodeResource(context.getResources(), display, options));
            // A new listener is set on every bind. It replaces the one that a recycled holder
            // carried for its previous sticker.
            holder.itemView.setOnClickListener(new StickerClickListener(holder, display));
        } catch (Exception e) {
            // On any exception the holder keeps whatever image and click listener it had before,
            // which for a recycled holder belong to another sticker. The size changes made before
            // the failure stay in place.
            new ErrorReportTask().execute(new String[]{"OverlayAdapter - MyViewHolder", e.getLocalizedMessage()});
        }
    }

    /**
     * An inner, non-static class, so each holder is tied to the adapter that created it.
     */
    public final class StickerViewHolder extends RecyclerView.ViewHolder {
        /**
         * Captures the enclosing adapter so that code holding only a holder, such as
         * StickerClickListener, can reach its listener.
         */
        final StickerAdapter adapter = StickerAdapter.this;

        public StickerViewHolder(View view) {
            super(view);
        }
    }
}
