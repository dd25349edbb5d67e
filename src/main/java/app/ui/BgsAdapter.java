/*
 * Lists background images whose file paths come from AppConstant.Companion.getPackageNames(). Each
 * file is decoded into a small thumbnail, and a BgClickListener is attached that records the path
 * and notifies the screen's listener. Failures while binding are sent to ErrorReportTask.
 */
package app.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixritro.dualphotoblender.R;
import com.ixritro.dualphotoblender.ThirdActivity;

public final class BgsAdapter extends RecyclerView.Adapter {


	/**
	 * BgClickListener reaches this through the holder's outer reference after it has stored the
	 * path.
	 */
	public final ThirdActivity.BackgroundChangeListener backgroundChanger;

	public BgsAdapter(Context context,
					  ThirdActivity.BackgroundChangeListener changeBackgroundImage) {
		super();
		this.backgroundChanger = changeBackgroundImage;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bgs_adapter, parent, false);
		return new BgViewHolder(v);
	}

	@Override
	public int getItemCount() {
		return AppConstant.Companion.getPackageNames().size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		BgViewHolder bHolder = (BgViewHolder) holder;
		// The same list backs getItemCount, so every bound position has a path.
		String bgPath = AppConstant.Companion.getPackageNames().get(position);
		try {
			// These sizes are fixed pixel values and are not scaled to the screen.
			bHolder.itemView.findViewById(R.id.bg).getLayoutParams().width = 250;
			bHolder.itemView.findViewById(R.id.bg).getLayoutParams().height = 150;
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Subsampling keeps thumbnail bitmaps small in memory. If the file can't be decoded,
			// decodeFile returns null and the image view is left empty.
			options.inSampleSize = 3;
			((ImageView) bHolder.itemView.findViewById(R.id.bg)).setImageBitmap(BitmapFactory.decodeFile(bgPath, options));
			bHolder.itemView.setOnClickListener (new BgClickListener(bHolder, bgPath));
		}
		catch (Exception e){
			 new ErrorReportTask().execute(new String[]{"BgsAdapter - MyViewHolder", e.getLocalizedMessage()});
		}
	}

	public final class BgViewHolder extends RecyclerView.ViewHolder {
		// Adapter that created this holder
		final BgsAdapter outer = BgsAdapter.this;

		public BgViewHolder(View itemView) {
			super(itemView);
		}
	}
}
