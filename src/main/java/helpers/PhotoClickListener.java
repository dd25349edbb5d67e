/*
 * Points the photo screen at the first slot file, then opens the source dialog. The camera and
 * gallery handlers write to whatever path is set here, so it is set before the dialog shows.
 */
package helpers;

import android.view.View;

import app.ui.ErrorReportTask;

import com.ixritro.dualphotoblender.PhotoselActivity;

public final class PhotoClickListener implements View.OnClickListener {

	public final PhotoselActivity activity;

	public PhotoClickListener(PhotoselActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// The first slot: the picked or taken photo goes to cacheDir/photo1.jpg.
		try {
			activity.setImagePath(activity.getCacheDir().getAbsolutePath() + "/photo1.jpg");
			activity.showPhotoSelectionDialog();
		}
		catch (Exception e) {
			new ErrorReportTask().execute(new String[]{"PhotoselActivity - photo1Click", e.getLocalizedMessage()});
		}
	}
}
