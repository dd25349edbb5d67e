/*
 * Flattens the drawing screen into one saved image. The background frame is painted into a bitmap
 * of its own size, the drawing view is painted over it at its offset, and the result is written as
 * a time-named JPEG. PhotoActivity then opens to show it, with the saved path left in
 * AppConstant.imageName.
 */
package helpers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.ui.AppConstant;
import app.ui.ErrorReportTask;

import com.ixritro.dualphotoblender.DrawActivity;
import com.ixritro.dualphotoblender.PhotoActivity;
import com.ixritro.dualphotoblender.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class SaveClickListener implements View.OnClickListener {

	public final DrawActivity activity;
	public final int index;

	public SaveClickListener(DrawActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public final void onClick(View view) {
		// The drawing is drawn over its background at the background view's size, saved as a
		// .jpg into the album folder, and shown by PhotoActivity.
		try {
			View bg = activity.findViewById(R.id.bgframe);
			View drawing = activity.findViewById(R.id.drwingView);
			// The background view has to be laid out already: a zero width or height makes
			// createBitmap throw, which ends in an error report.
			Bitmap bitmap = Bitmap.createBitmap(bg.getWidth(), bg.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			bg.draw(canvas);
			int[] bgPos = new int[2];
			int[] drawingPos = new int[2];
			bg.getLocationInWindow(bgPos);
			drawing.getLocationInWindow(drawingPos);
			// Shifts the canvas by the drawing view's position relative to the background. For
			// example, a drawing at (20, 300) over a background at (0, 240) gives a shift of (20,
			// 60), so strokes land where they appear on screen. Parts beyond the background's size
			// are cut off.
			canvas.translate(drawingPos[0] - bgPos[0], drawingPos[1] - bgPos[1]);
			drawing.draw(canvas);

			File folder = new File(AppConstant.imagePath);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			// Gives a 14-digit yyyyMMddHHmmss name, so two saves within the same second write to
			// the same file.
			String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			AppConstant.imageName = folder.getAbsolutePath() + "/" + timeStamp + ".jpg";
			FileOutputStream out = new FileOutputStream(new File(AppConstant.imageName));
			// JPEG quality 75 out of 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
			out.flush();
			out.close();

			// Started only after the stream is closed, so PhotoActivity finds the file complete.
			activity.startActivity(new Intent(activity, PhotoActivity.class));
		}
		catch (Exception e) {
			new ErrorReportTask().execute(new String[]{"DrawActivity - save", e.getLocalizedMessage()});
		}
	}
}
