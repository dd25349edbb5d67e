/*
 * Handles a tap on one color swatch: it reads the color at the position fixed at construction from
 * the adapter's list, stores it as the activity's textColor and repaints the activity's text view
 * in that same color.
 */
package app.ui;

import android.view.View;

import com.ixritro.dualphotoblender.TextActivity;

public class ColorClickListener implements View.OnClickListener {
         public final  TextActivity.ColorAdapter adapter;
         public final int position;

         @Override
         public void onClick(View view) {
             adapter.activity.textColor = adapter.colors.get(position).intValue();
             adapter.activity.textView.setTextColor(adapter.colors.get(position).intValue());
         }

         public ColorClickListener(TextActivity.ColorAdapter colorAdapter, int i) {
             adapter = colorAdapter;
             position = i;
         }
     }
