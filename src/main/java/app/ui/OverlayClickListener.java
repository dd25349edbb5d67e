/*
 * Forwards a tapped overlay to the effects listener. When position 0, the no-overlay entry, is
 * tapped, it sends the transparent25x25 drawable instead of that entry's own resource, so choosing
 * it applies a transparent image.
 */
package app.ui;

import android.view.View;

import com.ixritro.dualphotoblender.R;

public final class OverlayClickListener implements View.OnClickListener {

	public final OverlayAdapter.OverlayViewHolder holder;
	public final int position;
	public final int overlayRes;

	public OverlayClickListener(OverlayAdapter.OverlayViewHolder holder, int position, int overlayRes) {
		this.holder = holder;
		this.position = position;
		this.overlayRes = overlayRes;
	}

	@Override
	public final void onClick(View view) {
		if (position == 0){
			holder.outer.effectsListener.pickOverlay(R.drawable.transparent25x25);
		}
		else {
			holder.outer.effectsListener.pickOverlay(overlayRes);
		}
	}

}
