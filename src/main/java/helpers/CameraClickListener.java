/*
 * Closes the photo-source dialog and starts the camera app with the current slot file as its
 * output. The file is exposed through a FileProvider URI so the camera app can write to it, and
 * the activity's result handler gets the shot under its camera request code.
 */
package helpers;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import app.ui.ErrorReportTask;

import com.ixritro.dualphotoblender.PhotoselActivity;
import com.ixritro.dualphotoblender.R;

import java.io.File;

public final class CameraClickListener implements View.OnClickListener {

	public final PhotoselActivity activity;
	public final AlertDialog dialog;

	public CameraClickListener(PhotoselActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		// The camera writes straight into the current slot file (imagePath); the result is then
		// cropped in place.
		try {
			dialog.dismiss();
			// The authority string has to match this app's declared provider, or getUriForFile
			// throws and the tap ends in an error report.
			Uri uri = FileProvider.getUriForFile(activity,
					activity.getString(R.string.fileprovider_authorities),
					new File(activity.getImagePath()));
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			// Write permission lets the camera app fill the file; read permission is granted as
			// well.
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			activity.startActivityForResult(intent, activity.getCameraRequestCode());
		}
		catch (Exception e) {
			new ErrorReportTask().execute(new String[]{"PhotoselActivity - cameraClick", e.getLocalizedMessage()});
		}
	}
}
