/*
 * A preview TextView mirrors the EditText on every change. Two horizontal lists offer nine colours
 * and seven typefaces, and their clicks go to ColorClickListener and FontClickListener, which
 * receive the adapter and the position. Done draws the preview at its laid-out size into a PNG in
 * the cache folder and returns the file's path as EXTRA_PATH. If rendering fails, the activity
 * stays open with no result set.
 */
package com.ixritro.dualphotoblender;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ColorClickListener;
import app.ui.ErrorReportTask;
import app.ui.FontClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Writes a line of text in a chosen colour and font. Done renders it to cacheDir/text.png and
 * returns that path to EffectsActivity, which adds it as a sticker.
 */
public final class TextActivity extends AppCompatActivity {

    /**
     * Extra key shared with EffectsActivity.onActivityResult, which reads the file path under this
     * name.
     */
    public static final String EXTRA_PATH = "path";

    /**
     * Only this view is rendered by done, so its width and height decide the image size.
     */
    public TextView textView;
    /**
     * Starting colour and font, applied once to the preview in onCreate.
     */
    public int textColor = Color.BLACK;
    public Typeface selectedFont = Typeface.DEFAULT;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_text);
            textView = (TextView) findViewById(R.id.text);
            textView.setTextColor(textColor);
            textView.setTypeface(selectedFont);

            ((EditText) findViewById(R.id.edittextForText)).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // s holds the field's whole current text, so the preview always matches it
                    // exactly; an empty field gives an empty preview.
                    textView.setText(s);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // List order gives each swatch its position, and ColorClickListener is given that
            // position, so reordering the list changes which colour a position means.
            List<Integer> colors = Arrays.asList(Color.BLACK, Color.WHITE, Color.RED, Color.GREEN,
                    Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.GRAY);
            RecyclerView colorsRecyclerview = (RecyclerView) findViewById(R.id.colorsRecyclerview);
            colorsRecyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            colorsRecyclerview.setAdapter(new ColorAdapter(this, colors));

            // Seven entries: five built-in typefaces and two styles derived from the serif and
            // sans-serif families.
            Typeface[] fonts = new Typeface[]{Typeface.DEFAULT, Typeface.DEFAULT_BOLD, Typeface.SERIF,
                    Typeface.SANS_SERIF, Typeface.MONOSPACE,
                    Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC),
                    Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC)};
            RecyclerView fontsRecyclerview = (RecyclerView) findViewById(R.id.fontsRecyclerview);
            fontsRecyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            fontsRecyclerview.setAdapter(new FontAdapter(this, fonts));

            ((Button) findViewById(R.id.done)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    done();
                }
            });
        } catch (Exception e) {
            new ErrorReportTask().execute(new String[]{"TextActivity - onCreate", e.getLocalizedMessage()});
        }
    }

    /**
     * Renders the text view (transparent background) into cacheDir/text.png and returns its path.
     */
    public void done() {
        try {
            // If the preview has no size yet, or has zero width or height, createBitmap throws.
            // The catch then reports the error and the activity stays open.
            Bitmap bitmap = Bitmap.createBitmap(textView.getWidth(), textView.getHeight(), Bitmap.Config.ARGB_8888);
            textView.draw(new Canvas(bitmap));
            // The fixed name means each Done overwrites the previous file. EffectsActivity decodes
            // it as soon as the result arrives.
            File file = new File(getCacheDir(), "text.png");
            FileOutputStream fos = new FileOutputStream(file);
            // PNG keeps the alpha channel and is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            // RESULT_OK is set only after the file is written. Leaving any other way gives
            // RESULT_CANCELED, which EffectsActivity ignores.
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATH, file.getAbsolutePath()));
            finish();
        } catch (Exception e) {
            new ErrorReportTask().execute(new String[]{"TextActivity - done", e.getLocalizedMessage()});
        }
    }

    /**
     * Shows one swatch per colour in the colours list.
     */
    public static class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
        public final TextActivity activity;
        public final List<Integer> colors;

        public ColorAdapter(TextActivity activity, List<Integer> colors) {
            this.activity = activity;
            this.colors = colors;
        }

        @Override
        public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ColorViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.text_color_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ColorViewHolder holder, int position) {
            try {
                ((ImageView) holder.itemView.findViewById(R.id.color_item_imgv)).setBackgroundColor(colors.get(position).intValue());
                // A new listener is made on each bind, so a recycled swatch reports its current
                // position.
                holder.itemView.setOnClickListener(new ColorClickListener(this, position));
            } catch (Exception e) {
                new ErrorReportTask().execute(new String[]{"TextActivity - ColorAdapter", e.getLocalizedMessage()});
            }
        }

        @Override
        public int getItemCount() {
            return colors.size();
        }

        public static class ColorViewHolder extends RecyclerView.ViewHolder {
            public ColorViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Shows each typeface as a sample and hands the chosen one to FontClickListener.
     */
    public static class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {
        public final TextActivity activity;
        public final Typeface[] fonts;

        public FontAdapter(TextActivity activity, Typeface[] fonts) {
            this.activity = activity;
            this.fonts = fonts;
        }

        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FontViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.text_font_item, parent, false));
        }

        @Override
        public void onBindViewHolder(FontViewHolder holder, int position) {
            try {
                ((TextView) holder.itemView.findViewById(R.id.fontsItemTextv)).setTypeface(fonts[position]);
                // The listener gets both the Typeface object and its position.
                holder.itemView.setOnClickListener(new FontClickListener(this, fonts[position], position));
            } catch (Exception e) {
                new ErrorReportTask().execute(new String[]{"TextActivity - FontAdapter", e.getLocalizedMessage()});
            }
        }

        @Override
        public int getItemCount() {
            // Seven, the length of the array built in onCreate.
            return fonts.length;
        }

        public static class FontViewHolder extends RecyclerView.ViewHolder {
            public FontViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
