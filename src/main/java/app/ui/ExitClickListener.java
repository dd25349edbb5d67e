package app.ui;

import android.view.View;

import com.ixritro.dualphotoblender.MainActivity;

public final class ExitClickListener implements View.OnClickListener {

	public final MainActivity activity;
	public final d.k.b.d_2 dialog;

	public ExitClickListener(MainActivity activity, d.k.b.d_2 dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	 public final void onClick(View view) {
		// The dialog is dismissed before the activity finishes; if dismissing throws, finish is
		// skipped and the error is reported.
		try {
			((b.a.k.g) this.dialog.b).dismiss();
			activity.finish();
		}
		catch (Exception e) {
		new ErrorReportTask().execute(new String[]{"MainActivity - yes-Click", e.getLocalizedMessage()});
		}
	}

}
