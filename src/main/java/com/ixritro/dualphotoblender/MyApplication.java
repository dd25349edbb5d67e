/*
 * Starts the ads library when the process starts and holds app-wide static state for the
 * activities, including the SdkHelper they call on each screen creation.
 */
package com.ixritro.dualphotoblender;

import android.app.Application;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.google.android.gms.ads.MobileAds;

import app.common.util.SdkHelper;

public class MyApplication extends Application {
   public static Boolean showAdsEnabled;
   public static long lastLoadTime;
   public static SdkHelper sdkHelper;

   @Override
   public void onCreate() {
      super.onCreate();
      try {
         MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
               // Created only after initialization finishes; the instance is not stored and stays
               // reachable through the two registrations its constructor makes.
               new AppOpenManager(MyApplication.this);
            }
         });
         sdkHelper = new SdkHelper(this);
      } catch (Exception e) {
      }

   }

   static {
      showAdsEnabled = true;
   }
}
