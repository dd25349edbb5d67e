/*
 * Handles taps on the draw screen's erase button by finding the drawing view and calling erase()
 * on it. Any failure, such as a missing view or a view of another type, is sent as an error
 * report.
 */
package helpers;

import android.view.View;

import app.ui.ErrorReportTask;

import com.ixritro.dualphotoblender.DrawActivity;
import com.ixritro.dualphotoblender.MyView;
import com.ixritro.dualphotoblender.R;

public final class EraseClickListener implements View.OnClickListener {

	public final DrawActivity activity;

	public EraseClickListener(DrawActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Toggles the drawing view between erasing and drawing.
		try {
			((MyView) activity.findViewById(R.id.drwingView)).erase();
		}
		catch (Exception e) {
			new ErrorReportTask().execute(new String[]{"DrawActivity - eraseClick", e.getLocalizedMessage()});
		}
	}
}
