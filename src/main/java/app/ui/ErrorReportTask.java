package app.ui;

import android.os.AsyncTask;
import android.os.Build;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public final class ErrorReportTask extends AsyncTask {
	@Override
	public Object doInBackground(Object[] params) {
		String[] sp = java.util.Arrays.copyOf(params, params.length, String[].class);
		return this.doInBackground(sp);
	}

	/**
	 * strings[0] is the reporting tag, strings[1] the message. A null message makes encoding
	 * throw, so that report is dropped.
	 */
	protected Boolean doInBackground (final String... strings) {
		try {
			//Encode the data
			//UTF-8 is used to encode the special characters
			String data = URLEncoder.encode("appname", "UTF-8")
					+ "=" + URLEncoder.encode(AppConstant.Companion.getPref().getString("appname", "")+" ("+AppConstant.Companion.getPref().getString("version", "")+")", "UTF-8");
			data += "&" + URLEncoder.encode("classname", "UTF-8") + "="
					+ URLEncoder.encode(strings[0], "UTF-8");
			data += "&" + URLEncoder.encode("error", "UTF-8") + "="
					+ URLEncoder.encode(strings[1], "UTF-8");
			data += "&" + URLEncoder.encode("brand", "UTF-8") + "="
					+ URLEncoder.encode(Build.BRAND, "UTF-8");
			data += "&" + URLEncoder.encode("model", "UTF-8") + "="
					+ URLEncoder.encode(Build.MODEL, "UTF-8");
			//Connect to the Service via URL, send the encoded data
			URL url = new URL("https://reports.example/api/error2020.php");
			URLConnection conn = url.openConnection();
			// Connecting and waiting for the reply are each limited to 25 s.
			conn.setConnectTimeout(25000);
			conn.setReadTimeout(25000);
			conn.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write(data);
			wr.flush();
			wr.close();
			//Get the server response
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			reader.close();
			return true;
		}
		catch (Exception e) {
		}
		// Every failure ends here with false, and nothing is retried.
		return false;
	}

}
