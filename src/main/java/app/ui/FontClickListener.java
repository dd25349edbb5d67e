/*
 * Handles a tap on one font entry: it applies the Typeface given at construction to the activity's
 * text view and records fonts[position] as selectedFont. The typeface and the stored font come
 * from two separate constructor arguments, so the caller must keep them matching.
 */
package app.ui;

import android.graphics.Typeface;
import android.view.View;

import com.ixritro.dualphotoblender.TextActivity;

public class FontClickListener implements View.OnClickListener {

         public final Typeface typeface;
         public final TextActivity.FontAdapter adapter;
         public final int position;

         @Override
         public void onClick(View view) {
             adapter.activity.textView.setTypeface(typeface);
             adapter.activity.selectedFont = adapter.fonts[position];
         }

         public FontClickListener(TextActivity.FontAdapter adapter, Typeface typeface, int position) {
             this.adapter = adapter;
             this.typeface = typeface;
             this.position = position;
         }
     }
