/*
 * Serves two buttons, chosen by index. Index 0 opens UploadActivity. Any other index treats the
 * activity as UploadActivity and uploads its picked photo. The checks run in order (photo ready,
 * then network), and each tap ends in one toast. The network send runs on a new thread, so the tap
 * returns at once.
 */
package helpers;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.AppConstant;
import app.ui.ErrorReportTask;

import com.ixritro.dualphotoblender.UploadActivity;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class UploadClickListener implements View.OnClickListener {

	/**
	 * GreetingActivity passes index 0 (open the upload screen); UploadActivity passes index 1
	 * (send the picked photo).
	 */
	public final AppCompatActivity activity;
	public final int index;

	public UploadClickListener(AppCompatActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public final void onClick(View view) {
		try {
			if (index == 0) {
				activity.startActivity(new Intent(activity, UploadActivity.class));
				return;
			}
			// Any index other than 0 reaches this cast, so a non-upload activity with such an
			// index throws ClassCastException and ends in an error report.
			UploadActivity uploadActivity = (UploadActivity) activity;
			final File photo = new File(uploadActivity.getCacheDir().getAbsolutePath() + "/photo.jpg");
			String message;
			// Either a pick still pending or a missing cache file counts as no photo yet.
			if (uploadActivity.getPhotoPending() || !photo.exists()) {
				message = "Please select a photo.";
			} else if (!new AppConstant().isNetworkAvailable(uploadActivity)) {
				message = "Please on Mobile Data/WiFi.";
			} else {
				new Thread(new Runnable() {
					@Override
					public void run() {
						post(photo);
					}
				}).start();
				// This toast shows as soon as the thread starts; the upload's outcome is not
				// reported to the user.
				message = "Thank You.";
			}
			Toast.makeText(uploadActivity, message, Toast.LENGTH_LONG).show();
		}
		catch (Exception e) {
			new ErrorReportTask().execute(new String[]{"UploadActivity - uploadClick", e.getLocalizedMessage()});
		}
	}

	// Sends the photo as a multipart form field "image" to the greetings service.
	static void post(File photo) {
		try {
			// The boundary includes the current time, which makes it unlikely to occur inside the
			// photo bytes.
			String boundary = "----photoblender" + System.currentTimeMillis();
			HttpURLConnection conn = (HttpURLConnection) new URL("https://greetings.example/Greeting/upload.php").openConnection();
			// Only connecting is limited, to 25 seconds; no read timeout is set.
			conn.setConnectTimeout(25000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// The body is laid out as the opening boundary, the part headers, a blank line, the
			// raw JPEG bytes, then CRLF and the closing boundary with its two trailing dashes.
			out.writeBytes("--" + boundary + "\r\n");
			out.writeBytes("Content-Disposition: form-data; name=\"image\"; filename=\"photo.jpg\"\r\n");
			out.writeBytes("Content-Type: image/jpeg\r\n\r\n");
			InputStream in = new FileInputStream(photo);
			new AppConstant().copyStream(in, out);
			in.close();
			out.writeBytes("\r\n--" + boundary + "--\r\n");
			out.flush();
			out.close();
			// Reading the reply code completes the exchange; the reply itself is not used.
			conn.getResponseCode();
			conn.disconnect();
		}
		catch (Exception e) {
			// String.valueOf turns a null message into the text "null".
			new ErrorReportTask().execute(new String[]{"UploadActivity - upload", String.valueOf(e.getLocalizedMessage())});
		}
	}
}
