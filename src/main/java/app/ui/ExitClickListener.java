/*
 * Handles the confirm button of an exit dialog. It dismisses the dialog before finishing the
 * activity, and reports any exception thrown along the way through ErrorReportTask.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.ixritro.dualphotoblender.MainActivity;

public final class ExitClickListener implements View.OnClickListener {

	public final MainActivity activity;
	public final AlertDialog dialog;

	public ExitClickListener(MainActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	 public final void onClick(View view) {
		try {
			this.dialog.dismiss();
			activity.finish();
		}
		catch (Exception e) {
		new ErrorReportTask().execute(new String[]{"MainActivity - yes-Click", e.getLocalizedMessage()});
		}
	}

}
