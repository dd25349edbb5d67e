package app.ui;

import android.view.View;

import com.ixritro.dualphotoblender.MainActivity;

public final class ExitClickListener implements View.OnClickListener {

	public final MainActivity activity;
	public final kotlin.jvm.internal.Ref.ObjectRef dialog;

	public ExitClickListener(MainActivity activity, kotlin.jvm.internal.Ref.ObjectRef dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	 public final void onClick(View view) {
		// The dialog is dismissed before the activity finishes; if dismissing throws, finish is
		// skipped and the error is reported.
		try {
			((androidx.appcompat.app.AlertDialog) this.dialog.element).dismiss();
			activity.finish();
		}
		catch (Exception e) {
		new ErrorReportTask().execute(new String[]{"MainActivity - yes-Click", e.getLocalizedMessage()});
		}
	}

}
