/*
 * Loads both chosen photos from their fixed cache files into AppConstant's shared first and second
 * bitmaps, then opens ThirdActivity, which reads them. The bitmaps are set before the next screen
 * starts.
 */
package helpers;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;

import app.ui.AppConstant;
import app.ui.ErrorReportTask;

import com.ixritro.dualphotoblender.PhotoselActivity;
import com.ixritro.dualphotoblender.ThirdActivity;

public final class ContinueClickListener implements View.OnClickListener {

	public final PhotoselActivity activity;
	public final int index;

	public ContinueClickListener(PhotoselActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public final void onClick(View view) {
		// Both slot files are decoded into the shared bitmaps that ThirdActivity blends.
		try {
			String cache = activity.getCacheDir().getAbsolutePath();
			// decodeFile returns null for a missing or unreadable file, so a slot not yet filled
			// leaves a null bitmap instead of throwing.
			AppConstant.Companion.setFirstBitmap(BitmapFactory.decodeFile(cache + "/photo1.jpg"));
			AppConstant.Companion.setSecondBitmap(BitmapFactory.decodeFile(cache + "/photo2.jpg"));
			activity.startActivity(new Intent(activity, ThirdActivity.class));
		}
		catch (Exception e) {
			new ErrorReportTask().execute(new String[]{"PhotoselActivity - continueClick", e.getLocalizedMessage()});
		}
	}
}
