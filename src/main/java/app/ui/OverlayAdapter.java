/*
 * Shows a fixed strip of overlay drawables as thumbnails and passes the tapped one to the effects
 * screen's StickerListener through OverlayClickListener. The item count and each item come from
 * the overlays array built in the constructor, whose first entry is the no-overlay choice. Binding
 * reuses the bgs_adapter layout and its bg image view, and reports exceptions through
 * ErrorReportTask.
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

public final class OverlayAdapter extends RecyclerView.Adapter {

	/**
	 * Read through holder.outer to get the resources used for decoding.
	 */
	public final Context context;
	public final EffectsActivity.StickerListener effectsListener;
	/**
	 * Holds eleven resource ids. OverlayClickListener treats index 0 specially.
	 */
	public final Integer[] overlays;


	public OverlayAdapter(Context context,
						  EffectsActivity.StickerListener changeImage) {
		super();
		this.context = context;
		this.effectsListener = changeImage;
		overlays = new Integer[]{R.drawable.nooverlay,
				R.drawable.o1,
				R.drawable.o2,
				R.drawable.o3,
				R.drawable.o4,
				R.drawable.o5,
				R.drawable.o6,
				R.drawable.o7,
				R.drawable.o8,
				R.drawable.o9,
				R.drawable.o10};
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bgs_adapter, parent, false);
		return new OverlayViewHolder( v);
	}

	@Override
	public int getItemCount() {
		return overlays.length;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		OverlayViewHolder nHolder = (OverlayViewHolder) holder;
		// Position always falls inside the array because getItemCount returns its length.
		int overlayRes = overlays[position];
		try {
			nHolder.itemView.findViewById(R.id.bg).getLayoutParams().width = 250;
			nHolder.itemView.findViewById(R.id.bg).getLayoutParams().height = 150;
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A subsampled decode keeps thumbnail memory low. A resource that can't be decoded as
			// a bitmap returns null and leaves the view empty.
			options.inSampleSize = 3;
			((ImageView) nHolder.itemView.findViewById(R.id.bg)).setImageBitmap(BitmapFactory.decodeResource(nHolder.outer.context.getResources(), overlayRes, options));
			// The position is passed along so the listener can tell the no-overlay entry apart
			// from real overlays.
			nHolder.itemView.setOnClickListener (new OverlayClickListener(nHolder, position, overlayRes));
		}
		catch (Exception e){
			new ErrorReportTask().execute(new String[]{"OverlayAdapter - MyViewHolder", e.getLocalizedMessage()});
		}
	}

	public final class OverlayViewHolder extends RecyclerView.ViewHolder {
		// Adapter that created this holder
		final OverlayAdapter outer = OverlayAdapter.this;

		public OverlayViewHolder( View itemView) {
			super( itemView);
		}
	}
}
