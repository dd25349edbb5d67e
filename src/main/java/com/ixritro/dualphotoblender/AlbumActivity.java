/*
 * Shows the saved .jpg images of the current album in a two-column grid, with a banner ad below.
 * It also carries out the actions of the listener handed to AlbumAdapter: setting an image as
 * wallpaper, sharing it, or opening PhotoActivity. The wallpaper and share actions, and
 * getShareUri, all read AppConstant.imageName, so that field must hold the chosen image's path
 * before they run. Each step catches its exceptions and passes a tag and the message to
 * ErrorReportTask instead of letting the activity crash.
 */
package com.ixritro.dualphotoblender;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.AlbumAdapter;
import app.ui.AppConstant;
import app.ui.ErrorReportTask;
import app.ui.ViewIds;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.text.StringsKt;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public final class AlbumActivity extends AppCompatActivity {
    /**
     * Created on first use by _$_findCachedViewById; maps a view id to the View found for it.
     */
    public HashMap _$_findViewCache;
    /**
     * Passed to AlbumAdapter in onCreate, so the grid's items can trigger these three actions on
     * this activity.
     */
    public final AlbumActionListener listener= new AlbumActionListener() {
        @Override
        public void setAsWallpaper() {
            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            try {
                // Decodes the whole file at AppConstant.imageName and applies it; the toast
                // appears only if setBitmap returns without throwing.
                myWallpaperManager.setBitmap(BitmapFactory.decodeFile(AppConstant.imageName));
                Toast.makeText(AlbumActivity.this, "Set image as wallpaper.", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                new ErrorReportTask().execute(new String[]{"AlbumActivity - Set as wall", e.getLocalizedMessage()});
            } catch (Exception e2) {
                e2.printStackTrace();
                new ErrorReportTask().execute(new String[]{"AlbumActivity - Set as wall", e2.getLocalizedMessage()});
            }
        }

            @Override
            public void shareImage() {
        try {
            Intent share = new Intent();
            share.setAction("android.intent.action.SEND");
            // getShareUri returns null when the file is missing, so the stream extra is then null.
            share.putExtra("android.intent.extra.STREAM", getShareUri(AlbumActivity.this));
            share.putExtra("android.intent.extra.TEXT", "\n Let me recommend you this application\n\nhttps://play.google.com/store/apps/details?id=" + AlbumActivity.this.getPackageName() + "\n\n");
            share.setType("image/png");
            // A chooser is shown so the user picks the target app on every share.
            AlbumActivity.this.startActivity(Intent.createChooser(share, "Send to..."));
        } catch (Exception e2) {
            new ErrorReportTask().execute(new String[]{"AlbumActivity - moreshare", String.valueOf(e2.getMessage())});
        }
    }

    @Override
    public void openPhotoActivity() {
        try {
            AlbumActivity.this.startActivity(new Intent(AlbumActivity.this, PhotoActivity.class));
        } catch (Exception e2) {
            new ErrorReportTask().execute(new String[]{"AlbumActivity - photoSelected-Click", String.valueOf(e2.getMessage())});
        }
    }
    };

    public interface AlbumActionListener {
        void openPhotoActivity();

        void setAsWallpaper();

        void shareImage();

    }

    /**
     * Returns absolute paths of the album's .jpg files in descending string order. It returns an
     * empty list when the directory is missing, empty or unlistable, or when anything throws.
     */
    public final ArrayList<String> listSavedImages() {
        ArrayList<String> list = new ArrayList();
        try {
            // albumType 1 is the Photo Blender album (imagePath), 2 the Glitter Effect album.
            File listOfDirectory = AppConstant.albumType == 2 ? new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "glittereffects") : new File(AppConstant.imagePath);
            if (listOfDirectory.exists()) {
                File[] listOfEffectFile = listOfDirectory.listFiles();
                if (listOfEffectFile != null) {
                    if (!(listOfEffectFile.length == 0)) {
                        for (File ff : listOfEffectFile) {
                            String absolutePath = ff.getAbsolutePath();
                            // The last argument false makes the match case-sensitive, so a file
                            // named photo.JPG is left out.
                            if (StringsKt.endsWith(absolutePath, ".jpg", false)) {
                                list.add(ff.getAbsolutePath());
                            }
                        }
                    }
                }
            } else {
                // The missing directory is created so later calls find it, but this call still
                // returns an empty list.
                listOfDirectory.mkdirs();
            }
            // Example: a.jpg, c.jpg, b.jpg become c.jpg, b.jpg, a.jpg.
            Collections.sort(list, ReverseStringComparator.INSTANCE);
            return list;
        } catch (Exception e) {
            new ErrorReportTask().execute(new String[]{"SuitsListFragment-getSuitsFromStorage", e.getLocalizedMessage()});
            return list;
        }
    }

    /**
     * Returns null if the file at AppConstant.imageName does not exist. From API 23 on, it returns
     * a FileProvider content URI under the authority from the resources; on older versions it
     * returns a plain file URI.
     */
    public static final Uri getShareUri(AlbumActivity activity) {
        Uri shareUri = null;
        File f = new File(AppConstant.imageName);
        if (!f.exists()) {
            return shareUri;
        }
        if (Build.VERSION.SDK_INT > 22) {
            return FileProvider.getUriForFile(activity, activity.getString(R.string.fileprovider_authorities), f);
        }
        return Uri.fromFile(f);
    }

    /**
     * A null lookup is stored too, but get then returns null, so findViewById runs again on the
     * next call for that id.
     */
    public View _$_findCachedViewById(int i) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            _$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_album);
            RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(ViewIds.albumRecyclerview);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            // The image list is read once, here, so the grid shows only the files present when the
            // activity was created.
            recyclerView.setAdapter(new AlbumAdapter(this, this.listener, listSavedImages()));
            ((AdView) _$_findCachedViewById(ViewIds.adView)).loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            // One catch covers every setup step, so a failure skips every step after it, for
            // example the ad load.
            new ErrorReportTask().execute(new String[]{"AlbumActivity-onCreate", e.getLocalizedMessage()});
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Portrait is re-applied on every resume.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
            new ErrorReportTask().execute(new String[]{"AlbumActivity - onResume", e.getLocalizedMessage()});
        }
    }
}
