/*
 * Turns a tap on one of the two album rows into an AppConstant.albumType value, then starts
 * AlbumActivity, so the value is written before the new screen can read it.
 */
package com.ixritro.dualphotoblender;

import android.content.Intent;
import android.view.View;

import app.ui.AppConstant;

/**
 * Opens AlbumActivity for one album. The album is passed through AppConstant.albumType, not through
 * the intent.
 */
public final class AlbumItemClickListener implements View.OnClickListener {
   public final int index;
   /**
    * Cast to AlbumlistActivity on each click, so it must be one.
    */
   public final Object activity;

   public AlbumItemClickListener(int index, Object activity) {
      this.index = index;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      // Index 0 writes 1 and index 1 writes 2; any other index reaches throw null, which raises a
      // NullPointerException.
      switch (this.index) {
      case 0:
         AppConstant.albumType = 1;
         ((AlbumlistActivity)this.activity).startActivity(new Intent((AlbumlistActivity)this.activity, AlbumActivity.class));
         return;
      case 1:
         AppConstant.albumType = 2;
         ((AlbumlistActivity)this.activity).startActivity(new Intent((AlbumlistActivity)this.activity, AlbumActivity.class));
         return;
      default:
         throw null;
      }
   }
}
