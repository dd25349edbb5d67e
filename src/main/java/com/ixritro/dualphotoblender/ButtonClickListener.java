/*
 * Routes taps on the photo screen's buttons by a fixed index: 0 returns to the main screen, either
 * through a loaded interstitial or directly; 1 to 3 send the saved image to one fixed app package
 * after checking that it is installed; 4 sends it through a mail app; 5 sends it through a system
 * chooser; and 6 opens a store page. Each case reads the owning activity's interstitial ad, its
 * returnToHome flag and its static helpers isAppInstalled and getShareUri. Failures are passed to
 * ErrorReportTask with a tag naming the action.
 */
package com.ixritro.dualphotoblender;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.ui.ErrorReportTask;

// Click handler for the buttons of PhotoActivity; index selects the button
public final class ButtonClickListener implements View.OnClickListener {

    /**
     * Fixed at construction; PhotoActivity passes 0 to 6 in onCreate, and onClick switches on it
     * for every tap.
     */
    public final int index;
    /**
     * Declared as Object but cast to PhotoActivity wherever it is used, so a listener built with
     * any other owner fails with ClassCastException on its first tap.
     */
    public final Object owner;

    @Override
    public final void onClick(android.view.View view) {

        switch(index){
            case 0:
                try {
                    // When the interstitial is ready, returnToHome is set to 1 before show(). The
                    // ad's close callback in PhotoActivity then opens MainActivity, so navigation
                    // waits for the ad to close instead of happening here.
                    if (((PhotoActivity)owner).interstitialAd.isLoaded()) {
                        ((PhotoActivity)owner).returnToHome = 1;
                        ((PhotoActivity)owner).interstitialAd.show();
                    } else {
                        PhotoActivity photoActivity = (PhotoActivity)owner;
                        Intent intent = new Intent(photoActivity.getApplicationContext(), MainActivity.class);
                        // The same flag as the interstitial callback uses, so both paths end
                        // with MainActivity on top.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ((PhotoActivity)owner).startActivity(intent);
                    }
                } catch(Exception e){
                    // Any failure lands here, including a null interstitialAd when onCreate
                    // stopped before creating it. String.valueOf turns a null message into the
                    // text "null" before it is reported.
                    e.printStackTrace();
                    new ErrorReportTask().execute("PhotoActivity - homeClick",String.valueOf(e.getMessage()));
                }
                break;
            case 1:
                // Holds whichever exception ended the share attempt. Every path into the report
                // below assigns it, which Java's definite assignment requires because it is read
                // after the try blocks.
                Throwable whatsappError;
                // The install check runs before any intent is built. Without the app, only a short
                // toast is shown.
                if (PhotoActivity.isAppInstalled((PhotoActivity)owner, "com.whatsapp")) {
                    try {
                        Intent shareIntent = new Intent("android.intent.action.SEND");
                        shareIntent.setPackage("com.whatsapp");
                        // getShareUri returns null when no image file exists at the saved path,
                        // and the intent is still sent with that null stream.
                        shareIntent.putExtra("android.intent.extra.STREAM", PhotoActivity.getShareUri((PhotoActivity)owner));


                        shareIntent.setType("image/png");
                        // The store link is built from this app's own package name, so it always
                        // points to whichever package is running.
                        shareIntent.putExtra("android.intent.extra.TEXT", "\n This Photo Created by using \n" +
                                "https://play.google.com/store/apps/details?id=" + ((PhotoActivity)owner)
                                .getPackageName() + "\n\n");
                        // Lets the receiving app read the content URI that getShareUri builds
                        // through FileProvider on SDK 23 and above.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            ((PhotoActivity)owner).startActivity(shareIntent);
                            // Returning on success skips the report below; only a thrown exception
                            // falls through to it.
                            return;
                        } catch (ActivityNotFoundException notFoundException) {
                            whatsappError = notFoundException;
                        } catch (Exception startException) {
                            whatsappError = startException;
                        }
                    } catch (Exception exception) {
                        whatsappError = exception;
                    }
                    // Reached only after one of the catches has assigned the exception, so it is
                    // never null here.
                    whatsappError.printStackTrace();
                    new ErrorReportTask().execute("PhotoActivity - Whatsappshare",String.valueOf(whatsappError.getMessage()));
                    return;
                }
                Toast.makeText((PhotoActivity)owner,"Whatsapp is not installed in your mobile.", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Throwable facebookError;
                // Same flow as case 1, with a different target package and report tag.
                if (PhotoActivity.isAppInstalled((PhotoActivity)owner, "com.facebook.katana")) {
                    try {
                        Intent shareIntent1 = new Intent("android.intent.action.SEND");
                        shareIntent1.putExtra("android.intent.extra.STREAM", PhotoActivity.getShareUri((PhotoActivity)owner));


                        shareIntent1.setType("image/png");
                        shareIntent1.setPackage("com.facebook.katana");
                        shareIntent1.putExtra("android.intent.extra.TEXT", "\n This Photo Created by using \n" +
                                "https://play.google.com/store/apps/details?id=" + ((PhotoActivity)owner).getPackageName()
                                + "\n\n");
                        shareIntent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            ((PhotoActivity)owner).startActivity(shareIntent1);
                            return;
                        } catch (ActivityNotFoundException notFoundException) {
                            facebookError = notFoundException;
                        } catch (Exception startException) {
                            facebookError = startException;
                        }
                    } catch (Exception exception) {
                        facebookError = exception;
                    }
                    facebookError.printStackTrace();
                    new ErrorReportTask().execute("PhotoActivity - FBShare",String.valueOf(facebookError.getMessage()));
                    return;
                }
                Toast.makeText((PhotoActivity)owner, "Facebook is not installed in your mobile.", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Throwable instagramError;
                // Same flow as cases 1 and 2, with a different target package and report tag.
                if (PhotoActivity.isAppInstalled((PhotoActivity)owner, "com.instagram.android")) {
                    try {
                        Intent shareIntent2 = new Intent("android.intent.action.SEND");
                        shareIntent2.putExtra("android.intent.extra.STREAM", PhotoActivity.getShareUri((PhotoActivity)owner));


                        shareIntent2.setType("image/png");
                        shareIntent2.setPackage("com.instagram.android");
                        shareIntent2.putExtra("android.intent.extra.TEXT", "\n This Photo Created by using \n" +
                                "https://play.google.com/store/apps/details?id=" + ((PhotoActivity)owner).getPackageName()
                                + "\n\n");
                        shareIntent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            ((PhotoActivity)owner).startActivity(shareIntent2);
                            return;
                        } catch (ActivityNotFoundException notFoundException) {
                            instagramError = notFoundException;
                        } catch (Exception startException) {
                            instagramError = startException;
                        }
                    } catch (Exception exception) {
                        instagramError = exception;
                    }
                    instagramError.printStackTrace();
                    new ErrorReportTask().execute("PhotoActivity - Instashare", String.valueOf(instagramError.getMessage()));
                    return;
                }
                Toast.makeText((PhotoActivity)owner, "Instagram is not installed in your mobile.", Toast.LENGTH_SHORT).show();
                break;
            case 4:
                try {
                    // No install check is made here, so a device with no handler throws inside
                    // this try, and the failure is only reported, with nothing shown to the user.
                    Intent email = new Intent("android.intent.action.SEND");
                    email.setType("text/plain");
                    email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    email.putExtra("android.intent.extra.SUBJECT", ((PhotoActivity)owner).getResources()
                            .getString(R.string.app_name));
                    email.putExtra("android.intent.extra.TEXT", "\n This Photo Created by using \n" +
                            "https://play.google.com/store/apps/details?id=" + ((PhotoActivity)owner).getPackageName()
                            + "\n\n");
                    // The selector offers only the apps that handle mailto:, and the chosen one
                    // gets this SEND intent with its subject, text and image.
                    email.setSelector(new Intent("android.intent.action.SENDTO", Uri.parse("mailto:")));
                    email.putExtra("android.intent.extra.STREAM", PhotoActivity.getShareUri((PhotoActivity)owner));
                    ((PhotoActivity)owner).startActivity(email);
                    return;
                } catch (Exception exception) {
                    new ErrorReportTask().execute("PhotoActivity - gmail", String.valueOf(exception.getMessage()));
                    return;
                }
            case 5:
                try {
                    // No package is set, so any app that accepts a SEND of image/png can appear in
                    // the list.
                    Intent chooserIntent = new Intent();
                    chooserIntent.setAction("android.intent.action.SEND");
                    chooserIntent.putExtra("android.intent.extra.STREAM",
                            PhotoActivity.getShareUri((PhotoActivity)owner));
                    chooserIntent.putExtra("android.intent.extra.TEXT", "\n This Photo Created by using \n" +
                            "https://play.google.com/store/apps/details?id=" + ((PhotoActivity)owner).getPackageName()
                            + "\n\n");
                    chooserIntent.setType("image/png");
                    ((PhotoActivity)owner).startActivity(Intent.createChooser(chooserIntent, "Send to..."));
                    return;
                } catch (Exception exception) {
                    new ErrorReportTask().execute("PhotoActivity - moreshare", String.valueOf(exception.getMessage()));
                    return;
                }
            case 6:
                try {
                    // The store app's package is tried first. If it is absent,
                    // ActivityNotFoundException leads to the same page as a plain VIEW intent that
                    // a browser can open.
                    Intent moreAppsIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"));
                    moreAppsIntent.setPackage("com.android.vending");
                    ((PhotoActivity)owner).startActivity(moreAppsIntent);
                } catch (ActivityNotFoundException exception) {
                    ((PhotoActivity)owner).startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")));
                } catch (Exception exception) {
                    new ErrorReportTask().execute("PhotoActivity-moreAppsBtnClick", exception.getLocalizedMessage());
                }
                break;
            default:
                // An index outside 0 to 6 throws NullPointerException, which is what throwing a
                // null reference does in Java.
                throw null;

        }


    }

    /**
     * Stores both values without checks, so a bad index or owner shows up only on the first tap.
     */
    public ButtonClickListener(int index,Object owner){
        this.index=index;
        this.owner=owner;
    }

}
