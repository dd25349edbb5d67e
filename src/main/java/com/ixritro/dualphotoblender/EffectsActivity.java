/*
 * onCreate shows the photo decoded from AppConstant.imageName, hides both picker panels and fills
 * two horizontal lists that report picks through stickerListener. A sticker pick adds a new
 * DrawableSticker; an overlay pick replaces the overlay image; either pick closes its panel. The
 * text button starts TextActivity for a result, and onActivityResult turns the returned file path
 * into another sticker. save renders savingLayout into a JPEG and then points the shared
 * AppConstant.imageName at the new file before starting PhotoActivity. Every handler here reports
 * an exception through ErrorReportTask instead of throwing.
 */
package com.ixritro.dualphotoblender;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.sticker.DrawableSticker;
import app.ui.AppConstant;
import app.ui.ErrorReportTask;
import app.ui.OverlayAdapter;
import app.ui.StickerAdapter;

import com.ixritro.stickerview.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Decorates the blended photo (AppConstant.imageName) with stickers, an overlay and text, then
 * saves the frame into AppConstant.imagePath and shows it in PhotoActivity.
 */
public final class EffectsActivity extends AppCompatActivity {

    /**
     * Request code that lets onActivityResult pick out TextActivity's reply; results with any
     * other code are ignored.
     */
    public static final int TEXT_REQUEST = 1;

    /**
     * This frame's drawing becomes the saved image, and its laid-out size sets the output size.
     */
    public FrameLayout savingLayout;
    public StickerView stickerView;
    public ImageView overlay;
    public LinearLayout stickersLayout;
    public LinearLayout overlayLayout;

    /**
     * One instance is passed to both StickerAdapter and OverlayAdapter. Its two methods either add
     * a sticker or swap the overlay.
     */
    public final StickerListener stickerListener = new StickerListener() {
        @Override
        public void onStickerSelected(int drawableId) {
            try {
                // A fresh DrawableSticker is built on each pick, so picking the same drawable
                // twice gives two independent stickers.
                stickerView.addSticker(new DrawableSticker(ContextCompat.getDrawable(EffectsActivity.this, drawableId)));
                stickersLayout.setVisibility(View.GONE);
            } catch (Exception e) {
                new ErrorReportTask().execute(new String[]{"EffectsActivity - onStickerSelected", e.getLocalizedMessage()});
            }
        }

        @Override
        public void pickOverlay(int drawableId) {
            try {
                // setImageResource replaces the previous image, so the frame holds at most one
                // overlay at a time.
                overlay.setImageResource(drawableId);
                overlayLayout.setVisibility(View.GONE);
            } catch (Exception e) {
                new ErrorReportTask().execute(new String[]{"EffectsActivity - pickOverlay", e.getLocalizedMessage()});
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_effects);
            savingLayout = (FrameLayout) findViewById(R.id.layoutforsaving);
            stickerView = (StickerView) findViewById(R.id.stickerview);
            overlay = (ImageView) findViewById(R.id.overlay);
            stickersLayout = (LinearLayout) findViewById(R.id.stickersLayout);
            overlayLayout = (LinearLayout) findViewById(R.id.overlayLayout);
            // Both panels start hidden; the stickers and overlay buttons below toggle them.
            stickersLayout.setVisibility(View.GONE);
            overlayLayout.setVisibility(View.GONE);

            ((ImageView) findViewById(R.id.photo)).setImageBitmap(BitmapFactory.decodeFile(AppConstant.imageName));

            RecyclerView stickersRecyclerview = (RecyclerView) findViewById(R.id.stickersRecyclerview);
            // Both pickers scroll horizontally in a single row.
            stickersRecyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            stickersRecyclerview.setAdapter(new StickerAdapter(this, stickerListener));

            RecyclerView overlayRecyclerview = (RecyclerView) findViewById(R.id.overlayRecyclerview);
            overlayRecyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            overlayRecyclerview.setAdapter(new OverlayAdapter(this, stickerListener));

            // The two panels are exclusive: opening one hides the other.
            ((Button) findViewById(R.id.stickersbtn)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles this panel and always closes the other, so at most one panel is open
                    // after a click.
                    stickersLayout.setVisibility(stickersLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    overlayLayout.setVisibility(View.GONE);
                }
            });
            ((Button) findViewById(R.id.overlaybtn)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    overlayLayout.setVisibility(overlayLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    stickersLayout.setVisibility(View.GONE);
                }
            });
            ((Button) findViewById(R.id.addtextbtn)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // TextActivity answers with setResult; the reply arrives in onActivityResult
                    // under TEXT_REQUEST.
                    startActivityForResult(new Intent(EffectsActivity.this, TextActivity.class), TEXT_REQUEST);
                }
            });
            ((Button) findViewById(R.id.save)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    save();
                }
            });
        } catch (Exception e) {
            new ErrorReportTask().execute(new String[]{"EffectsActivity - onCreate", e.getLocalizedMessage()});
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // TextActivity returns the path of the rendered text image.
            if (requestCode == TEXT_REQUEST && resultCode == RESULT_OK && data != null) {
                String path = data.getStringExtra(TextActivity.EXTRA_PATH);
                // BitmapDrawable(Resources, String) decodes the file at path right away. Because
                // of that, a later Done in TextActivity that overwrites the same file does not
                // change stickers already added.
                stickerView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), path)));
            }
        } catch (Exception e) {
            new ErrorReportTask().execute(new String[]{"EffectsActivity - onActivityResult", e.getLocalizedMessage()});
        }
    }

    /**
     * Draws the frame (photo, overlay, stickers) into a bitmap, writes it as a .jpg into
     * AppConstant.imagePath and opens PhotoActivity on it.
     */
    public void save() {
        try {
            stickersLayout.setVisibility(View.GONE);
            overlayLayout.setVisibility(View.GONE);
            // Locked so the sticker controls are not drawn into the saved image.
            stickerView.setLocked(true);
            // The bitmap size is taken from the frame. A frame that has not been laid out (width
            // or height 0) makes createBitmap throw, and the catch reports it. For example, a 1080
            // x 1080 frame gives an ARGB_8888 bitmap of 1080*1080*4 = 4,665,600 bytes.
            Bitmap bitmap = Bitmap.createBitmap(savingLayout.getWidth(), savingLayout.getHeight(), Bitmap.Config.ARGB_8888);
            // Drawing the frame records its whole view tree: photo, overlay and stickers, in
            // layout order.
            savingLayout.draw(new Canvas(bitmap));
            stickerView.setLocked(false);

            File dir = new File(AppConstant.imagePath);
            // The result of mkdirs is not checked. If the folder cannot be made, the
            // FileOutputStream below throws and the error is reported.
            dir.mkdirs();
            // yyyyMMddHHmmss gives a 14-digit name with one-second resolution, so two saves within
            // the same second write the same file and the second save replaces the first.
            File file = new File(dir, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg");
            FileOutputStream fos = new FileOutputStream(file);
            // JPEG at quality 90 has no alpha channel, so any transparent pixels in the frame lose
            // their transparency.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();

            // imageName is shared static state: after a save it names the saved file, and it is
            // what this activity's onCreate decodes the next time it runs.
            AppConstant.imageName = file.getAbsolutePath();
            startActivity(new Intent(this, PhotoActivity.class));
        } catch (Exception e) {
            new ErrorReportTask().execute(new String[]{"EffectsActivity - save", e.getLocalizedMessage()});
        }
    }

    /**
     * Implemented once by stickerListener above; each method takes a drawable resource id.
     */
    public interface StickerListener {
        void onStickerSelected(int drawableId);

        void pickOverlay(int drawableId);
    }
}
