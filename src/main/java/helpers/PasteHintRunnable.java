/*
 * Shows the paste hint as a long toast centred on screen and shifted 100 pixels right and down.
 * Any failure is sent as an error report instead of being thrown.
 */
package helpers;

import android.view.Gravity;
import android.widget.Toast;

import app.ui.ErrorReportTask;

import com.ixritro.dualphotoblender.GreetingActivity;

/**
 * Posted by GreetingActivity.showPasteHint as the first toast ends, so the hint stays up longer.
 */
public final class PasteHintRunnable implements Runnable {

	public final GreetingActivity activity;

	public PasteHintRunnable(GreetingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			Toast toast = Toast.makeText(activity, "\"Long click on Say something about this photo and click on paste.\"", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 100, 100);
			toast.show();
		}
		catch (Exception e) {
			new ErrorReportTask().execute(new String[]{"GreetingActivity - pasteHint", e.getLocalizedMessage()});
		}
	}
}
