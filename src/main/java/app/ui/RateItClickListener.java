/*
 * Opens this app's store listing. The first try is an intent limited to the com.android.vending
 * package. If no activity handles it, the same web address is opened without that restriction so
 * that any viewer, such as a browser, can show it.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ixritro.dualphotoblender.MainActivity;

public final class RateItClickListener implements View.OnClickListener {

	public final MainActivity activity;

	public RateItClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		try {
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
			intent.setPackage("com.android.vending");
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
		} catch (Exception e) {
			// Other failures of the first attempt are reported with this tag, and no page is
			// opened.
			new ErrorReportTask().execute(new String[]{"MainActivity - exit-rateit", e.getLocalizedMessage()});
		}
	}
	}
