/*
 * Builds the album list screen: it loads a banner ad, sizes the two album button images from the
 * screen width, and labels each album with the number of entries in its folder under the app's
 * external Pictures directory. It then wires both rows to AlbumItemClickListener. Views are looked
 * up through _$_findCachedViewById, which keeps each found view in _$_findViewCache. An exception
 * in either stage is handed to ErrorReportTask and ends onCreate, so the later steps are skipped.
 */
package com.ixritro.dualphotoblender;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import app.ui.ErrorReportTask;
import app.ui.AppConstant;
import app.ui.ViewIds;

import java.io.File;
import java.util.HashMap;

public final class AlbumlistActivity extends AppCompatActivity {
   /**
    * Maps view ids, boxed as Integer, to views; it is created lazily on the first lookup.
    */
   public HashMap _$_findViewCache;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      int screenWidth;
      try {
         this.setContentView(R.layout.activity_albumlist);
         AdView adView = (AdView)this._$_findCachedViewById(R.id.mAdView);
         AdRequest adRequest = (new AdRequest.Builder()).build();
         adView.loadAd(adRequest);
         // screenWidth is only assigned here, and the return in the catch guarantees it is set
         // before the division below.
         screenWidth = AppConstant.screenWidth;
      } catch (Exception e) {
         new ErrorReportTask().execute(new String[]{"AlbumlistActivity-onCreate", e.getLocalizedMessage()});
         return;
      }

      // Both album images become squares of this side; for a 1080-pixel width, 1080 / 4.5 gives
      // 240.
      int buttonSize = (int) (screenWidth / 4.5);

      try {
         ImageView buttonImage = (ImageView)this._$_findCachedViewById(R.id.photoblenderAlbumBtnImg);
         buttonImage.getLayoutParams().width = buttonSize;
         buttonImage = (ImageView)this._$_findCachedViewById(R.id.photoblenderAlbumBtnImg);
         buttonImage.getLayoutParams().height = buttonSize;
         buttonImage = (ImageView)this._$_findCachedViewById(R.id.glittereffectAlbumBtnImg);
         buttonImage.getLayoutParams().width = buttonSize;
         buttonImage = (ImageView)this._$_findCachedViewById(R.id.glittereffectAlbumBtnImg);
         buttonImage.getLayoutParams().height = buttonSize;
         // Counts come from the photoblender folder inside the app-specific Pictures directory; a
         // folder that does not exist shows (0).
         File picturesDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
         File photoBlenderDir = new File(picturesDir, "photoblender");
         StringBuilder builder;
         File[] files;
         if (!photoBlenderDir.exists()) {
            builder = new StringBuilder();
            builder.append(this.getResources().getString(R.string.photoblenderalbum));
            builder.append(" (0)");
            ((TextView)this._$_findCachedViewById(R.id.photoblenderalbumtext)).setText(builder.toString());
         } else {
            // listFiles returns null if the path is not a directory or cannot be read, which also
            // shows (0); otherwise every entry, files and subfolders alike, is counted, so 3
            // entries give the label followed by (3).
            files = photoBlenderDir.listFiles();
            if (files != null) {
               ((TextView)this._$_findCachedViewById(R.id.photoblenderalbumtext)).setText(this.getResources().getString(R.string.photoblenderalbum) + " (" + files.length + ")");
            } else {
               builder = new StringBuilder();
               builder.append(this.getResources().getString(R.string.photoblenderalbum));
               builder.append(" (0)");
               ((TextView)this._$_findCachedViewById(R.id.photoblenderalbumtext)).setText(builder.toString());
            }
         }

         picturesDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
         // Same counting as above, here for the glittereffects folder.
         File glitterEffectsDir = new File(picturesDir, "glittereffects");
         if (!glitterEffectsDir.exists()) {
            builder = new StringBuilder();
            builder.append(this.getResources().getString(R.string.glittereffectalbum));
            builder.append(" (0)");
            ((TextView)this._$_findCachedViewById(R.id.glittereffectAlbumtext)).setText(builder.toString());
         } else {
            files = glitterEffectsDir.listFiles();
            if (files != null) {
               ((TextView)this._$_findCachedViewById(R.id.glittereffectAlbumtext)).setText(this.getResources().getString(R.string.glittereffectalbum) + " (" + files.length + ")");
            } else {
               builder = new StringBuilder();
               builder.append(this.getResources().getString(R.string.glittereffectalbum));
               builder.append(" (0)");
               ((TextView)this._$_findCachedViewById(R.id.glittereffectAlbumtext)).setText(builder.toString());
            }
         }

         ((LinearLayout)this._$_findCachedViewById(R.id.photoblenderAlbumBtn)).setOnClickListener(new AlbumItemClickListener(0, this));
         ((LinearLayout)this._$_findCachedViewById(R.id.glittereffectAlbumBtn)).setOnClickListener(new AlbumItemClickListener(1, this));
         // Runs only after the whole screen is set up, since any earlier exception jumps to the
         // catch.
         MyApplication.sdkHelper.onScreenCreated();
      } catch (Exception e) {
         (new ErrorReportTask()).execute(new String[]{"AlbumlistActivity-onCreate", e.getLocalizedMessage()});
         return;
      }
   }

   /**
    * Looks the id up in the cache first and falls back to findViewById, storing the result; a
    * missing view stores null, so that id is searched again on the next call.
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
