/*
 * Shares the current greeting to the Facebook app. The image is written to the shared cache file,
 * the app's store link goes on the clipboard, the paste hint is shown, and the send intent targets
 * the Facebook package directly. If the app is missing, a short toast appears; other failures are
 * reported.
 */
package listeners;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.ui.ErrorReportTask;

import com.ixritro.dualphotoblender.GreetingActivity;

import helpers.ShareClickListener;

public final class FacebookClickListener implements View.OnClickListener {

	public final GreetingActivity activity;
	public final int index;

	public FacebookClickListener(GreetingActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public final void onClick(View view) {
		try {
			ShareClickListener.writeGreeting(activity);
			// Facebook drops shared text, so the app link goes to the clipboard for the user to
			// paste, as the hint says.
			ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			// The link stays on the clipboard even if the share that follows fails.
			clipboard.setPrimaryClip(ClipData.newPlainText("greeting",
					"https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
			// Shown before the share starts, so the hint is up as the other app opens.
			activity.showPasteHint();
			// The greeting file's URI goes out with a read grant, the same as the general share.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setPackage("com.facebook.katana");
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, activity.getFileUri());
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			activity.startActivity(intent);
		}
		catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "Facebook is not installed in your mobile.", Toast.LENGTH_SHORT).show();
		}
		catch (Exception e) {
			new ErrorReportTask().execute(new String[]{"GreetingActivity - facebookClick", e.getLocalizedMessage()});
		}
	}
}
