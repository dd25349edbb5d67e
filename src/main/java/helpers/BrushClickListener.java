/*
 * Shows or hides the drawing screen's style panel on each tap. The panel is looked up again on
 * every tap, and any failure is sent as an error report instead of crashing.
 */
package helpers;

import android.view.View;

import app.ui.ErrorReportTask;

import com.ixritro.dualphotoblender.DrawActivity;
import com.ixritro.dualphotoblender.R;

public final class BrushClickListener implements View.OnClickListener {

	public final DrawActivity activity;

	public BrushClickListener(DrawActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Shows the style panel when hidden and hides it when shown.
		try {
			View panel = activity.findViewById(R.id.drawstyleLayout);
			// A panel that is INVISIBLE rather than VISIBLE also counts as hidden, and this tap
			// makes it VISIBLE.
			panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
		catch (Exception e) {
			new ErrorReportTask().execute(new String[]{"DrawActivity - brushClick", e.getLocalizedMessage()});
		}
	}
}
