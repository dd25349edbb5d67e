/*
 * Opens the system image picker from the upload screen. It first marks a photo as pending, so the
 * upload button refuses to send until the result handler clears that flag. The result comes back
 * under the activity's gallery request code.
 */
package helpers;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import app.ui.ErrorReportTask;

import com.ixritro.dualphotoblender.UploadActivity;

public final class GalleryClickListener implements View.OnClickListener {

	public final UploadActivity activity;
	public final int index;

	public GalleryClickListener(UploadActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public final void onClick(View view) {
		// A pick is pending until onActivityResult has copied and shown the image.
		try {
			// The flag is set before the picker starts, so a tap on upload during the pick is
			// already refused.
			activity.setPhotoPending(true);
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			activity.startActivityForResult(intent, activity.getGalleryRequestCode());
		}
		catch (Exception e) {
			new ErrorReportTask().execute(new String[]{"UploadActivity - galleryClick", e.getLocalizedMessage()});
		}
	}
}
