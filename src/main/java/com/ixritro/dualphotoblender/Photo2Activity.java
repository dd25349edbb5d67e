/*
 * Shows one saved photo, whose file path arrives in the intent extra "path", with sharing buttons
 * below it. onCreate loads a banner ad, hands the path to Glide, sizes every image from
 * AppConstant.screenWidth, and gives each button a ShareButtonClickListener with its own index.
 * Those listeners call the static helpers isPackageInstalled and getShareUri to check for a target
 * app and to turn the same path into a URI another app can read.
 */
package com.ixritro.dualphotoblender;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Preconditions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import app.ui.AppConstant;
import app.ui.ErrorReportTask;
import app.ui.ViewIds;

import java.io.File;
import java.util.HashMap;

public final class Photo2Activity extends AppCompatActivity {
   public HashMap _$_findViewCache;

   /**
    * Returns true when the package manager knows the package; a thrown NameNotFoundException is
    * the only signal that it is absent.
    */
   public static final boolean isPackageInstalled(Photo2Activity activity, String packageName) {
      try {
         activity.getPackageManager().getPackageInfo(packageName, 0);
      } catch (PackageManager.NameNotFoundException e) {
         return false;
      }

      return true;
   }

   /**
    * Needs the "path" extra, since new File throws NullPointerException for a null path. Returns
    * null when the file is gone; from API 23 up it builds a content URI through FileProvider with
    * the authority from resources, and below that a plain file URI.
    */
   public static final Uri getShareUri(Photo2Activity activity) {
      Uri uri = null;
      File file = new File(activity.getIntent().getStringExtra("path"));
      if (file.exists()) {
         if (Build.VERSION.SDK_INT > 22) {
            uri = FileProvider.getUriForFile(activity, activity.getString(R.string.fileprovider_authorities), file);
         } else {
            uri = Uri.fromFile(file);
         }
      }

      return uri;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      try {
         this.setContentView(R.layout.activity_photo2);
         AdView adView = (AdView)this._$_findCachedViewById(ViewIds.adView);
         AdRequest adRequest = (new AdRequest.Builder()).build();
         adView.loadAd(adRequest);
         Preconditions.checkNotNull(this, "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
         // Glide loads from the path string asynchronously, so the sizing below does not wait for
         // the image.
         Glide.with(this).load(this.getIntent().getStringExtra("path")).into((ImageView)this._$_findCachedViewById(ViewIds.photo));

         // For a 1080-pixel width this gives 617 (1080 / 1.75 is 617.1), and the height below
         // becomes 617 * 4 / 3.0, about 822.7, cut to 822.
         int photoWidth = (int) (AppConstant.screenWidth / 1.75);
         ImageView view = (ImageView)this._$_findCachedViewById(ViewIds.photo);
         view.getLayoutParams().width = photoWidth;
         view = (ImageView)this._$_findCachedViewById(ViewIds.photo);
         // the photo keeps a 3:4 width to height ratio
         view.getLayoutParams().height = (int) (photoWidth * 4 / 3.0);

         // Share buttons are squares; 1080 / 6.2 gives 174.
         int buttonSize = (int) (AppConstant.screenWidth / 6.2);
         view = (ImageView)this._$_findCachedViewById(ViewIds.whatsappshare);
         view.getLayoutParams().width = buttonSize;
         view = (ImageView)this._$_findCachedViewById(ViewIds.whatsappshare);
         view.getLayoutParams().height = buttonSize;
         view = (ImageView)this._$_findCachedViewById(ViewIds.facebookshare);
         view.getLayoutParams().width = buttonSize;
         view = (ImageView)this._$_findCachedViewById(ViewIds.facebookshare);
         view.getLayoutParams().height = buttonSize;
         view = (ImageView)this._$_findCachedViewById(ViewIds.share);
         view.getLayoutParams().width = buttonSize;
         view = (ImageView)this._$_findCachedViewById(ViewIds.share);
         view.getLayoutParams().height = buttonSize;
         view = (ImageView)this._$_findCachedViewById(ViewIds.home);
         ViewGroup.LayoutParams homeParams = view.getLayoutParams();
         // The home icon is a square a tenth of the width wide, 108 for a 1080-pixel screen.
         homeParams.width = AppConstant.screenWidth / 10;
         view = (ImageView)this._$_findCachedViewById(ViewIds.home);
         homeParams = view.getLayoutParams();
         homeParams.height = AppConstant.screenWidth / 10;
         ((ImageView)this._$_findCachedViewById(ViewIds.home)).setOnClickListener(new ShareButtonClickListener(0, this));
         ((ImageView)this._$_findCachedViewById(ViewIds.whatsappshare)).setOnClickListener(new ShareButtonClickListener(1, this));
         ((ImageView)this._$_findCachedViewById(ViewIds.facebookshare)).setOnClickListener(new ShareButtonClickListener(2, this));
         ((ImageView)this._$_findCachedViewById(ViewIds.share)).setOnClickListener(new ShareButtonClickListener(3, this));
         // Runs only if everything above succeeded; an exception is handed to ErrorReportTask and
         // leaves the screen partly set up.
         MyApplication.sdkHelper.onScreenCreated();
      } catch (Exception e) {
         (new ErrorReportTask()).execute(new String[]{"PhotoActivity - oncreate", e.getLocalizedMessage()});
      }
   }

   /**
    * Same cache lookup as in AlbumlistActivity: a cached view is returned directly; otherwise
    * findViewById is called and its result, null included, is stored.
    */
   public View _$_findCachedViewById(int id) {
      if (this._$_findViewCache == null) {
         this._$_findViewCache = new HashMap();
      }

      View view = (View)this._$_findViewCache.get(id);
      if (view == null) {
         view = this.findViewById(id);
         this._$_findViewCache.put(id, view);
      }

      return view;
   }
}
