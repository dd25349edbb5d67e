/*
 * Splash screen that sets up shared app state, then either sends the user on from a notification
 * or leads them to the home screen. onCreate initializes ads, stores the app name, version and
 * package in the package-named preferences it gives to AppConstant, sets the image path, copies
 * background assets, schedules a daily alarm broadcast and records the screen width in pixels and
 * dp. It then calls checkNotification, which reads those preferences, so setPref must run first. A
 * notification launch opens a store or web link and finishes; otherwise an interstitial is
 * requested and openHome runs 4.5 seconds later. Exceptions go to ErrorReportTask under a tag, and
 * each checkNotification run ends by requesting the messaging token.
 */
package com.ixritro.dualphotoblender;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowInsets;
import android.view.WindowMetrics;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.messaging.FirebaseMessaging;

import kotlin.ExceptionsKt;
import kotlin.text.StringsKt;

import java.util.Calendar;

import app.ui.AppConstant;
import app.ui.AppDataLoader;
import app.ui.ErrorReportTask;

import common.AdsListener;
import common.InterstitialCallback;

public final class WelcomeActivity extends AppCompatActivity {

    public static final int DEFAULT_VALUE = 0;
    /**
     * Set in onCreate so getInstance returns the latest created screen, or null before any exists.
     */
    public static WelcomeActivity instance;
    public InterstitialAd interstitialAd;

    public static WelcomeActivity getInstance() {
        return instance;
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        try {
            setContentView(R.layout.activity_welcome);
        MobileAds.initialize(this, new AdsListener());
            SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
            AppConstant.Companion.setPref(sharedPreferences);
            sharedPreferences.edit().putString("appname", getString(R.string.app_name))
                    .putString("version", getPackageManager().getPackageInfo(getPackageName(), 0).versionName)
                    .putString("package", getPackageName()).apply();
            // The File path is turned into text and a subfolder name is appended.
            AppConstant.imagePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/photoblender";
            new AppConstant().copyBgAssets();
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // First fires one day from now, then every day; FLAG_UPDATE_CURRENT with the same
            // request code and intent makes a relaunch replace the schedule rather than add a
            // second alarm.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY,
                    PendingIntent.getBroadcast(this, 0, new Intent(this, MyAlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowMetrics wm = this.getWindowManager().getCurrentWindowMetrics();
                Insets insets = wm.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
                AppConstant.screenWidth = wm.getBounds().width() - insets.left - insets.right;
                AppConstant.Companion.setScreenWidthDp((int) (wm.getBounds().width() / getResources().getDisplayMetrics().density));
            } else {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // Before API 30 both widths come from widthPixels, with no inset subtraction.
                int width = displayMetrics.widthPixels;
                AppConstant.screenWidth = width;
                AppConstant.Companion.setScreenWidthDp((int) (width / getResources().getDisplayMetrics().density));
            }
            checkNotification();
        } catch (final Exception e) {
            // The stack trace is sent with a tag naming the method so reports can be told apart.
            String trace = ExceptionsKt.stackTraceToString(e);
            try {
                new ErrorReportTask().execute("WelcomeActivity-OnCreate", trace);
            } catch (final Exception ignored) {
                // Failures while reporting the error are ignored.
            }
        }
    }

    public final void checkNotification() {
        try {
            // A missing extra becomes the text "null", which has four characters and so fails the
            // length check below.
            final String appName = StringsKt.trim((CharSequence) String.valueOf(this.getIntent().getStringExtra("appName"))).toString();
            final String appUrl = StringsKt.trim((CharSequence) String.valueOf(this.getIntent().getStringExtra("appUrl"))).toString();
            final String name = this.getPackageName();
            // A link to this app's own package is treated as no notification, so the normal splash
            // flow runs instead.
            final boolean equal = StringsKt.contains(appUrl, name, false);
            if (appName.length() > 5 && appUrl.length() > 5 && !equal) {
                try {
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(appUrl));
                    // Restricting the intent to the store app package opens the link there; if
                    // that app is absent, the catch retries with any handler.
                    intent.setPackage("com.android.vending");
                    this.startActivity(intent);
                } catch (final ActivityNotFoundException e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
                    startActivity(intent);
                } catch (final Exception e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Lantern+Works"));
                    startActivity(intent);
                }
                AppConstant.Companion.logEvent(appName.concat(" (Notification)"));
                // Finishing keeps the splash screen out of the back stack after the link opens.
                this.finish();
            } else {
                final String identifier = getResources().getString(R.string.admob_interstitial_id);
                InterstitialAd.load(this, identifier, new AdRequest.Builder().build(), new InterstitialCallback(this, 4));
                // Runs at most once per clock minute.
                final int savedMinute = AppConstant.Companion.getPref().getInt("MINUTE", 0);
                final int minute = Calendar.getInstance().get(Calendar.MINUTE);
                // Only minute-of-hour is stored, so a launch at 10:15 after one at 9:15 also skips
                // the load.
                if (savedMinute != minute) {
                    AppConstant.Companion.getPref().edit().putInt("MINUTE", minute).apply();
                    new AppDataLoader().execute();
                }
                final Handler handler = new Handler(Looper.getMainLooper());
                // The 4.5-second delay gives the interstitial time to load before openHome checks
                // for it.
                handler.postDelayed(this::openHome, 4500L);
            }
        } catch (final Exception e) {
            String trace = ExceptionsKt.stackTraceToString(e);
            try {
                new ErrorReportTask().execute("WelcomeActivity-checkNotification", trace);
            } catch (final Exception ignored) {
                // Failures while reporting the error are ignored.
            }
        } finally { FirebaseMessaging.getInstance().getToken(); }
    }

    // Shows the interstitial when one is loaded, then opens the home screen.
    public final void openHome() {
        // The ad is shown only if interstitialAd has been set by the time this runs; otherwise the
        // home screen opens directly.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }
        startActivity(new Intent(this, MainActivity.class));
        // Finishing stops the back button from returning to the splash screen.
        finish();
    }

}
