/*
 * Shares the greeting currently on screen. The image is first written to a fixed cache file, then
 * a chooser opens with an ACTION_SEND carrying GreetingActivity's URI for that file. The WhatsApp
 * and Facebook handlers also call writeGreeting, so all three use the same file and each tap
 * overwrites it.
 */
package helpers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import app.ui.ErrorReportTask;

import com.ixritro.dualphotoblender.GreetingActivity;
import com.ixritro.dualphotoblender.R;

import java.io.File;
import java.io.FileOutputStream;

public final class ShareClickListener implements View.OnClickListener {

	public final GreetingActivity activity;

	public ShareClickListener(GreetingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		try {
			// Written before the intent is built, so the receiving app reads the current greeting
			// rather than an earlier one.
			writeGreeting(activity);
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, activity.getFileUri());
			// The read grant lets the chosen app open the content URI.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			activity.startActivity(Intent.createChooser(intent, "Share via"));
		}
		catch (Exception e) {
			new ErrorReportTask().execute(new String[]{"GreetingActivity - shareClick", e.getLocalizedMessage()});
		}
	}

	/**
	 * Writes the greeting shown in the greeting view to cacheDir/temp.jpg, the file that
	 * GreetingActivity.getFileUri() shares.
	 */
	public static void writeGreeting(GreetingActivity activity) throws Exception {
		ImageView greeting = (ImageView) activity.findViewById(R.id.greeting);
		Drawable drawable = greeting.getDrawable();
		Bitmap bitmap;
		// A BitmapDrawable's bitmap is saved as it is, at its own size rather than the view's
		// size.
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			// Any other drawable is taken as the view shows it, on white since JPEG has no alpha.
			bitmap = Bitmap.createBitmap(greeting.getWidth(), greeting.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.WHITE);
			greeting.draw(canvas);
		}
		FileOutputStream out = new FileOutputStream(new File(activity.getCacheDir().getAbsolutePath() + "/temp.jpg"));
		// JPEG quality 90 out of 100.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.flush();
		out.close();
	}
}
