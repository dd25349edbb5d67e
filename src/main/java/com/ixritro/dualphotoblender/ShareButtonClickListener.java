/*
 * Handles the four buttons on Photo2Activity, chosen by the index given at construction: 0 returns
 * to MainActivity, 1 and 2 each send the photo straight to one specific app package, and 3 offers
 * it to any app through a chooser. Each share builds an ACTION_SEND intent with the image URI from
 * Photo2Activity.getShareUri and a text line holding a store link built from the package name.
 * Failures are handed to ErrorReportTask with a tag for the button.
 */
package com.ixritro.dualphotoblender;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.ui.ErrorReportTask;

public final class ShareButtonClickListener implements View.OnClickListener {
   public final int index;
   /**
    * Cast to Photo2Activity on every click, so it must be one.
    */
   public final Object activity;

   @Override
   public final void onClick(View view) {
      switch(this.index) {
      case 0:
         // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing MainActivity in the
         // task.
         try {
            ((Photo2Activity)this.activity).startActivity(new Intent(((Photo2Activity)this.activity).getApplicationContext(), MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            return;
         } catch (Exception e) {
            // String.valueOf turns a null message into the text "null" for the report.
            e.printStackTrace();
            (new ErrorReportTask()).execute(new String[]{"PhotoActivity - homeClick", String.valueOf(e.getMessage())});
            return;
         }
      case 1:
         // The package is checked first so that a missing app gets a toast instead of an error
         // report from the failed launch.
         if (Photo2Activity.isPackageInstalled((Photo2Activity)this.activity, "com.whatsapp")) {
            try {
               Intent intent = new Intent("android.intent.action.SEND");
               intent.setPackage("com.whatsapp");
               // The URI is null when the file no longer exists; the intent is still sent.
               intent.putExtra("android.intent.extra.STREAM", Photo2Activity.getShareUri((Photo2Activity)this.activity));
               intent.setType("image/png");
               intent.putExtra("android.intent.extra.TEXT", "\n This Photo Created by using \n" + "https://play.google.com/store/apps/details?id=" + ((Photo2Activity)this.activity).getPackageName() + "\n\n");
               // Lets the receiving app read the content URI.
               intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
               ((Photo2Activity)this.activity).startActivity(intent);
            } catch (Exception e) {
               e.printStackTrace();
               new ErrorReportTask().execute(new String[]{"PhotoActivity - Whatsappshare", String.valueOf(e.getMessage())});
            }
         } else {
            Toast.makeText((Photo2Activity)this.activity, "Whatsapp is not installed in your mobile.", Toast.LENGTH_SHORT).show();
         }
         return;
      case 2:
         if (Photo2Activity.isPackageInstalled((Photo2Activity)this.activity, "com.facebook.katana")) {
            try {
               Intent intent = new Intent("android.intent.action.SEND");
               // Same intent as case 1, aimed at the other package; the order of setType and
               // setPackage does not matter because both only set fields before launch.
               intent.putExtra("android.intent.extra.STREAM", Photo2Activity.getShareUri((Photo2Activity)this.activity));
               intent.setType("image/png");
               intent.setPackage("com.facebook.katana");
               intent.putExtra("android.intent.extra.TEXT", "\n This Photo Created by using \n" + "https://play.google.com/store/apps/details?id=" + ((Photo2Activity)this.activity).getPackageName() + "\n\n");
               intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
               ((Photo2Activity)this.activity).startActivity(intent);
            } catch (Exception e) {
               e.printStackTrace();
               new ErrorReportTask().execute(new String[]{"PhotoActivity - FBShare", String.valueOf(e.getMessage())});
            }
         } else {
            Toast.makeText((Photo2Activity)this.activity, "Facebook is not installed in your mobile.", Toast.LENGTH_SHORT).show();
         }
         return;
      case 3:
         try {
            // No package is set and the intent is wrapped in a chooser, so the user can pick any
            // app that accepts image/png.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.STREAM", Photo2Activity.getShareUri((Photo2Activity)this.activity));
            intent.putExtra("android.intent.extra.TEXT", "\n This Photo Created by using \n" + "https://play.google.com/store/apps/details?id=" + ((Photo2Activity)this.activity).getPackageName() + "\n\n");
            intent.setType("image/png");
            ((Photo2Activity)this.activity).startActivity(Intent.createChooser(intent, "Send to..."));
            return;
         } catch (Exception e) {
            new ErrorReportTask().execute(new String[]{"PhotoActivity - moreshare", String.valueOf(e.getMessage())});
            return;
         }
      default:
         // Photo2Activity only assigns indexes 0 to 3; any other index throws a
         // NullPointerException here.
         throw null;
      }

   }

   public ShareButtonClickListener(int index, Object activity) {
      this.index = index;
      this.activity = activity;
   }
}
