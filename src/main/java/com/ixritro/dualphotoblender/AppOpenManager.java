/*
 * Shows a full-screen app-open ad when the app process comes to the foreground. The constructor
 * registers one instance for activity callbacks, which keep currentActivity pointing at the latest
 * started or resumed activity. It also registers it for process lifecycle events, whose ON_START
 * reaches onStart. onStart shows a cached ad if it is fresh enough and otherwise calls loadAd,
 * whose callback fills appOpenAd and loadTime for the next foreground entry.
 */
package com.ixritro.dualphotoblender;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;


import app.common.util.AppOpenAdCallback;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
   public AppOpenAd.AppOpenAdLoadCallback loadCallback;
   public AppOpenAd appOpenAd;
   public Activity currentActivity;
   public long loadTime;
   public final MyApplication application;
   /**
    * Static and checked in onStart; no code in this class assigns it.
    */
   public static boolean isShowingAd;

   @OnLifecycleEvent(Lifecycle.Event.ON_START)
   public void onStart() {
      if (!isShowingAd && this.isAdAvailable()) {
         Log.d("AppOpenManager", "Will show ad.");
         AppOpenAdCallback callback = new AppOpenAdCallback(this);
         // When ads are disabled, the cached ad is kept and no new load is started.
         if (MyApplication.showAdsEnabled) {
            AppOpenAd ad = this.appOpenAd;
            Activity activity = this.currentActivity;
            ad.show(activity, callback);
         }
      } else {
         Log.d("AppOpenManager", "Can not show ad.");
         this.loadAd();
      }

      Log.d("AppOpenManager", "onStart");
   }

   public void loadAd() {
      // A load is only requested when no usable ad is held; the result arrives later, so another
      // onStart before it lands requests again.
      if (!this.isAdAvailable()) {
         this.loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            // Stores the ad together with its load time, which isAdAvailable compares against.
            @Override
            public void onAdLoaded(AppOpenAd ad) {
               AppOpenManager.this.appOpenAd = ad;
               AppOpenManager.this.loadTime = (new Date()).getTime();
            }

            // A failed load leaves appOpenAd as it was, so the next onStart tries again.
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
            }
         };
         AdRequest adRequest = (new AdRequest.Builder()).build();
         Application context = this.application;
         String adUnitId = context.getApplicationContext().getResources().getString(R.string.admob_appopenad);
         AppOpenAd.AppOpenAdLoadCallback callback = this.loadCallback;
         AppOpenAd.load(context, adUnitId, adRequest, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, callback);
      }
   }

   public boolean isAdAvailable() {
      // a loaded ad is only used within four hours
      return this.appOpenAd != null && (new Date()).getTime() - this.loadTime < 14400000L;
   }

   @Override
   public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
   }

   @Override
   public void onActivityStarted(Activity activity) {
      this.currentActivity = activity;
   }

   @Override
   public void onActivityResumed(Activity activity) {
      this.currentActivity = activity;
   }

   @Override
   public void onActivityStopped(Activity activity) {
   }

   @Override
   public void onActivityPaused(Activity activity) {
   }

   @Override
   public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
   }

   @Override
   public void onActivityDestroyed(Activity activity) {
      // Cleared whenever any activity is destroyed, not only the current one, until the next start
      // or resume sets it again.
      this.currentActivity = null;
   }

   public AppOpenManager(MyApplication application) {
      this.application = application;
      this.appOpenAd = null;
      this.loadTime = 0L;
      // Both registrations are needed: the first feeds currentActivity, and the second delivers
      // ON_START to onStart.
      application.registerActivityLifecycleCallbacks(this);
      ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
   }
}
