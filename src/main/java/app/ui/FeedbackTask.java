/*
 * Posts user feedback from a background thread as a URL-encoded form. The caller's three strings
 * become the name, email and feedback fields. The app name with its version and the package come
 * from shared preferences, and the device brand and model come from Build. The reply body is never
 * read, so a true result only means that the write and the opening of the response stream did not
 * throw.
 */
package app.ui;

import android.os.AsyncTask;
import android.os.Build;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public final class FeedbackTask extends AsyncTask {
   @Override
   public Object doInBackground(Object[] params) {
      // AsyncTask passes its arguments as an Object array. Copying them into a String array lets
      // the typed overload run, and throws ArrayStoreException if any argument is not a String.
      String[] sp = java.util.Arrays.copyOf(params, params.length, String[].class);
      return this.doInBackground(sp);
   }

   protected Boolean doInBackground (final String... strings) {
      // Expects at least three strings. With fewer, an index exception is raised and the catch
      // turns it into a false result.
      try {
         //Encode the data
         //UTF-8 is used to encode the special characters
         String data = URLEncoder.encode("name", "UTF-8")
                 + "=" + URLEncoder.encode(strings[0], "UTF-8");
         data += "&" + URLEncoder.encode("email", "UTF-8") + "="
                 + URLEncoder.encode(strings[1], "UTF-8");
         data += "&" + URLEncoder.encode("feedback", "UTF-8") + "="
                 + URLEncoder.encode(strings[2], "UTF-8");
         data += "&" + URLEncoder.encode("appname", "UTF-8") + "="
                 + URLEncoder.encode(AppConstant.Companion.getPref().getString("appname", "")+" ("+AppConstant.Companion.getPref().getString("version", "")+")", "UTF-8");
         data += "&" + URLEncoder.encode("packagename", "UTF-8") + "="
                 + URLEncoder.encode(AppConstant.Companion.getPref().getString("package", ""), "UTF-8");
         data += "&" + URLEncoder.encode("device", "UTF-8") + "="
                 + URLEncoder.encode(Build.BRAND +"("+ Build.MODEL+")", "UTF-8");
         URL url = new URL("https://reports.example/api/feedback.php");
         URLConnection conn = url.openConnection();
         // Connecting and waiting for the reply below are each limited to 25 s.
         conn.setConnectTimeout(25000);
         conn.setReadTimeout(25000);
         conn.setDoOutput(true);
         OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
         wr.write(data);
         wr.flush();
         wr.close();
         // Opening the input stream is what waits for the server's reply, and it throws on
         // connection or HTTP errors. The body is discarded unread.
         BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
         reader.close();
         return true;
      } catch (Exception e) {
      }
      // Any failure, including either 25 s timeout, ends here with false, and nothing is logged.
      return false;
   }
}
