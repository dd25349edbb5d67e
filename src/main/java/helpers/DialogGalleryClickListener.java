/*
 * Closes the photo-source dialog and opens the system image picker for the current slot. The
 * result comes back to the activity under its gallery request code.
 */
package helpers;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import app.ui.ErrorReportTask;

import com.ixritro.dualphotoblender.PhotoselActivity;

public final class DialogGalleryClickListener implements View.OnClickListener {

	public final PhotoselActivity activity;
	public final AlertDialog dialog;

	public DialogGalleryClickListener(PhotoselActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		// The picked image is copied into the slot file by the activity's onActivityResult.
		try {
			dialog.dismiss();
			Intent intent = new Intent(Intent.ACTION_PICK);
			// Limiting the pick to the external images collection with an image MIME type offers
			// only pictures.
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			activity.startActivityForResult(intent, activity.getGalleryRequestCode());
		}
		catch (Exception e) {
			new ErrorReportTask().execute(new String[]{"PhotoselActivity - galleryClick", e.getLocalizedMessage()});
		}
	}
}
