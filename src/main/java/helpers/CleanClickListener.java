/*
 * Calls clear() on the drawing view when tapped. If the view is missing, is another type, or clear
 * fails, the error is caught and sent as a report tagged for the draw screen's clean action.
 */
package helpers;

import android.view.View;

import app.ui.ErrorReportTask;

import com.ixritro.dualphotoblender.DrawActivity;
import com.ixritro.dualphotoblender.MyView;
import com.ixritro.dualphotoblender.R;

public final class CleanClickListener implements View.OnClickListener {

	public final DrawActivity activity;

	public CleanClickListener(DrawActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Wipes everything drawn; the background stays.
		try {
			((MyView) activity.findViewById(R.id.drwingView)).clear();
		}
		catch (Exception e) {
			new ErrorReportTask().execute(new String[]{"DrawActivity - cleanClick", e.getLocalizedMessage()});
		}
	}
}
