/*
 * On a tap, stores the chosen background's file path in AppConstant's shared state, then tells the
 * adapter's listener that the background changed.
 */
package app.ui;

import android.view.View;

public final class BgClickListener implements View.OnClickListener {

	public final BgsAdapter.BgViewHolder holder;
	public final String path;

	public BgClickListener(BgsAdapter.BgViewHolder holder, String path) {
		this.holder = holder;
		this.path = path;
	}

	@Override
	public final void onClick(View view) {
		AppConstant.Companion.setBgFilePath(path);
		holder.outer.backgroundChanger.onBackgroundChanged();
	}
}
