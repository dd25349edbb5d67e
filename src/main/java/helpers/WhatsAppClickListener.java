/*
 * Writes the current greeting to the shared cache file and sends it straight to the WhatsApp
 * package through setPackage, with no chooser. If that app is missing, startActivity throws
 * ActivityNotFoundException. That catch comes before the general one, so the user sees a short
 * toast instead of an error report being sent.
 */
package helpers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.ui.ErrorReportTask;

import com.ixritro.dualphotoblender.GreetingActivity;

public final class WhatsAppClickListener implements View.OnClickListener {

	public final GreetingActivity activity;

	public WhatsAppClickListener(GreetingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		try {
			ShareClickListener.writeGreeting(activity);
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setPackage("com.whatsapp");
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, activity.getFileUri());
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			activity.startActivity(intent);
		}
		catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "Whatsapp is not installed in your mobile.", Toast.LENGTH_SHORT).show();
		}
		catch (Exception e) {
			new ErrorReportTask().execute(new String[]{"GreetingActivity - whatsappClick", e.getLocalizedMessage()});
		}
	}
}
