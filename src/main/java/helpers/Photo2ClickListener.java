/*
 * Points the photo screen at the second slot file, then opens the source dialog. The camera and
 * gallery handlers write to whatever path is set here, so it is set before the dialog shows.
 */
package helpers;

import android.view.View;

import app.ui.ErrorReportTask;

import com.ixritro.dualphotoblender.PhotoselActivity;

public final class Photo2ClickListener implements View.OnClickListener {

	public final PhotoselActivity activity;

	public Photo2ClickListener(PhotoselActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// The second slot: the picked or taken photo goes to cacheDir/photo2.jpg.
		try {
			activity.setImagePath(activity.getCacheDir().getAbsolutePath() + "/photo2.jpg");
			activity.showPhotoSelectionDialog();
		}
		catch (Exception e) {
			new ErrorReportTask().execute(new String[]{"PhotoselActivity - photo2Click", e.getLocalizedMessage()});
		}
	}
}
