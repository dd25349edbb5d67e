/*
 * Shows each entry of AppConstant.Companion.getAppList() as a tile with its icon and name, and
 * hands a tap on it to an AppClickListener built from the holder and that entry. Holders are
 * inflated from app_item and bound by position. Each bind sizes the tile from
 * AppConstant.screenWidth. Any exception while binding is reported through a background
 * ErrorReportTask rather than thrown, and binding stops at the step that failed.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixritro.dualphotoblender.PhotoActivity;
import com.ixritro.dualphotoblender.R;

public final class AppsAdapter2 extends RecyclerView.Adapter {

	/**
	 * Read at bind time through holder.outer so that Glide gets the application context.
	 */
	public final Context context;
	public final PhotoActivity.AppSelectionListener navigator;


	public AppsAdapter2(Context context,
						PhotoActivity.AppSelectionListener navigateToNextScreen) {
		super();
		this.context = context;
		this.navigator = navigateToNextScreen;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout. app_item, parent, false);
		return new AppViewHolder(v);
	}

	@Override
	public int getItemCount() {
		// The shared list is read on every call, so changes to it appear only after the adapter is
		// notified.
		return AppConstant.Companion.getAppList().size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder rHolder, int position) {
		AppViewHolder holder = (AppViewHolder) rHolder;
		AppEntry app = AppConstant.Companion.getAppList().get(position);
		try {
			// Fits four and a half tiles across the screen. With a width of 1080 px, itemWidth is
			// 240, the tile is 240 by 360 and the icon is 240 by 240.
			final int itemWidth = (int) (AppConstant.screenWidth / 4.5);
			holder.itemView.findViewById(R.id.appitem).getLayoutParams().width = itemWidth;
			holder.itemView.findViewById(R.id.appitem).getLayoutParams().height =  (int) (itemWidth * 1.5);
			holder.itemView.findViewById(R.id.appicon).getLayoutParams().width = itemWidth;
			holder.itemView.findViewById(R.id.appicon).getLayoutParams().height = itemWidth;
			holder.itemView.findViewById(R.id.appicon).setAnimation(new AppConstant().loadAnimation());
			// Glide is tied to the application context rather than an activity, so the load is not
			// scoped to a screen's lifecycle.
			Glide.with(holder.outer.context.getApplicationContext()).load(app.getIcon()).into((ImageView) holder.itemView.findViewById (R.id.appicon));
			((TextView) holder.itemView.findViewById( R.id.appname)).setText(app.getName());
			// The listener is replaced on each bind, so a recycled view reports the entry it now
			// shows.
			holder.itemView.setOnClickListener (new AppClickListener(holder, app));
		}
		catch (Exception e){
			// The tag and the message become the classname and error fields of the report.
			new ErrorReportTask().execute(new String[]{"Apps3Adapter - MyViewHolder", e.getLocalizedMessage()});
		}
	}

	public final class AppViewHolder extends RecyclerView.ViewHolder {
		// Adapter that created this holder
		final AppsAdapter2 outer = AppsAdapter2.this;

		public AppViewHolder(View itemView) {
			super(itemView);
		}
	}
}
