package com.ixritro.dualphotoblender;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowInsets;
import android.view.WindowMetrics;

import androidx.activity.d_2;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.messaging.FirebaseMessaging;

import base.BaseActivity;

import ads.Interstitial;

import strings.StringExtensions;

import coroutines.CoroutineDispatchers;
import coroutines.BackgroundJob;

import java.util.Calendar;

import scope.AppScope;

import common.LogErrorCoroutine;
import common.ReportCrashCoroutine;
import common.AdsListener;
import common.ScreenMetrics;
import common.InterstitialCallback;

import request.RequestBuilder;
import request.AdLoadRequest;

import builders.CoroutineBuilders;

import errors.ExceptionUtils;

import viewmodel.FileListKotlinViewModel;

public final class WelcomeActivity extends BaseActivity {

    public static final int DEFAULT_VALUE = 0;
    public Interstitial interstitialAd;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_welcome);
        MobileAds.a(this, new AdsListener());
            SharedPreferences sharedPreferences = getSharedPreferences(getPackageName(), 0);
            ScreenMetrics.preferences = sharedPreferences;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowMetrics wm = this.getWindowManager().getCurrentWindowMetrics();
                Insets insets = wm.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
                int width = (wm.getBounds().width() - insets.left - insets.right);
                ScreenMetrics.width = width;
                int wID = wm.getBounds().width();
                float dA = (wID / getResources().getDisplayMetrics().density);
                ScreenMetrics.dpWidth = (int) dA;
                wm.getBounds().height();
            } else {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int width = displayMetrics.widthPixels;
                ScreenMetrics.width = width;
                ScreenMetrics.dpWidth = (int) (width / getResources().getDisplayMetrics().density);
            }
            float density = getResources().getDisplayMetrics().density;
            checkNotification();
        } catch (final Exception e) {
            String trace = ExceptionUtils.stackTraceString(e);
            try {
                BackgroundJob job = CoroutineBuilders.async(CoroutineDispatchers.background,
                        new ReportCrashCoroutine(this, "WelcomeActivity-OnCreate", trace, null));
                CoroutineBuilders.launch(AppScope.instance, new LogErrorCoroutine(job, null));
            } catch (final Exception ignored) {
                // Failures while reporting the error are ignored.
            }
        }
    }

    public final void checkNotification() {
        try {
            final String appName = StringExtensions.trim(String.valueOf(this.getIntent().getStringExtra("appName"))).toString();
            final String appUrl = StringExtensions.trim(String.valueOf(this.getIntent().getStringExtra("appUrl"))).toString();
            final String name = this.getPackageName();
            final boolean equal = StringExtensions.contains(appUrl, name);
            if (appName.length() > 5 && appUrl.length() > 5 && !equal) {
                try {
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(appUrl));
                    intent.setPackage("com.android.vending");
                    this.startActivity(intent);
                } catch (final ActivityNotFoundException e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
                    startActivity(intent);
                } catch (final Exception e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Lantern+Works"));
                    startActivity(intent);
                }
                ScreenMetrics.logEvent(appName.concat(" (Notification)"));
                this.finish();
            } else {
                final String identifier = getResources().getString(R.string.admob_interstitial_id);
                final RequestBuilder adRequest = new RequestBuilder();
                Interstitial.load(this, identifier, new AdLoadRequest(adRequest), new InterstitialCallback(this, 4));
                // Runs at most once per clock minute.
                final int savedMinute = FileListKotlinViewModel.preferences().getInt("MINUTE", 0);
                final int minute = Calendar.getInstance().get(Calendar.MINUTE);
                if (savedMinute != minute) {
                    FileListKotlinViewModel.preferences().edit().putInt("MINUTE", minute).apply();
                    ScreenMetrics.refresh(this);
                }
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new d_2(19, this), 4500L);
            }
        } catch (final Exception e) {
            String trace = ExceptionUtils.stackTraceString(e);
            try {
                BackgroundJob job = CoroutineBuilders.async(CoroutineDispatchers.background,
                        new ReportCrashCoroutine(this, "WelcomeActivity-checkNotification", trace, null));
                CoroutineBuilders.launch(AppScope.instance, new LogErrorCoroutine(job, null));
            } catch (final Exception ignored) {
                // Failures while reporting the error are ignored.
            }
        } finally { FirebaseMessaging.c().i(); }
    }

}
