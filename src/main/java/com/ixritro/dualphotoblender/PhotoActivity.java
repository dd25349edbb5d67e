/*
 * Shows the photo saved at AppConstant.imageName and sizes it and the share icons from the stored
 * screen width. It also wires each button to a ButtonClickListener with its index. onCreate fills
 * a horizontal list of other apps through AppsAdapter2, loads a banner and an interstitial ad, and
 * registers the ad's close callback. That callback shares returnToHome with onBackPressed and the
 * home button: whichever one shows the interstitial sets the flag first, and the callback then
 * either opens MainActivity or finishes. findCachedView caches view lookups by id for all of
 * these.
 */
package com.ixritro.dualphotoblender;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.AppConstant;
import app.ui.AppEntry;
import app.ui.AppsAdapter2;
import app.ui.ErrorReportTask;
import app.ui.ViewIds;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Preconditions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.HashMap;

public final class PhotoActivity extends AppCompatActivity{

    // 1: open the main screen when the interstitial closes, 0: finish instead
    public int returnToHome=1;

    /**
     * Created in onCreate with appClickListener, which receives taps on the list entries.
     */
    public AppsAdapter2 adapter;
    /**
     * Null until onCreate reaches its creation; onBackPressed and the home button read it inside
     * try blocks, so a null here is caught and reported.
     */
    public InterstitialAd interstitialAd;

    /**
     * Opens the tapped entry's url in the store app. When the store app is missing, it opens the
     * developer page in any viewer instead of that entry's url.
     */
    public final AppSelectionListener appClickListener=new AppSelectionListener() {
        @Override
        public void onAppSelected(AppEntry app) {
            // A null app is rejected by the Kotlin null check, which throws before any intent is
            // built.
            if(app==null){
                Intrinsics.checkNotNullParameter(app, "app");
                throw null;
            }
            try {
                Intent moreAppsIntent=new Intent(Intent.ACTION_VIEW,
                        Uri.parse(app.url));
                moreAppsIntent.setPackage("com.android.vending");
                startActivity(moreAppsIntent);
            } catch (ActivityNotFoundException exception) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")));
            } catch (Exception e) {
                new ErrorReportTask().execute("PhotoActivity - appClick", e.getLocalizedMessage());

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_photo);

            Preconditions.checkNotNull(this, "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");

            // Glide loads asynchronously from the same path that getShareUri later shares.
            Glide.with(this).load(AppConstant.imageName).into((ImageView) findCachedView(ViewIds.photo));

            // The width is the screen width divided by 1.1, and the height below is three fifths
            // of it: a 1080-pixel screen gives 981 by 588.
            int photoWidth = (int) (AppConstant.screenWidth / 1.1);
            ImageView photo=(ImageView)findCachedView(ViewIds.photo);
            photo.getLayoutParams().width=photoWidth;
            // The second lookup returns the cached view, so these are the same params whose width
            // was just set.
            ViewGroup.LayoutParams params = ((ImageView)
                    findCachedView(ViewIds.photo)).getLayoutParams();
            params.height = (int) (photoWidth * 3 / 5.0);
            // The icons are square, at screen width over 6.5: 1080 gives 166 pixels.
            int iconSize = (int) (AppConstant.screenWidth / 6.5);
            ImageView whatsappshare=(ImageView)findCachedView(ViewIds.whatsappshare);
            whatsappshare.getLayoutParams().width=iconSize;
            whatsappshare.getLayoutParams().height=iconSize;

            ImageView facebookshare=(ImageView)findCachedView(ViewIds.facebookshare);
            facebookshare.getLayoutParams().width=iconSize;
            facebookshare.getLayoutParams().height=iconSize;
            ImageView instagramshare=(ImageView)findCachedView(ViewIds.instagramshare);
            instagramshare.getLayoutParams().width=iconSize;
            instagramshare.getLayoutParams().height=iconSize;
            ImageView gmailshare=(ImageView)findCachedView(ViewIds.gmailshare);
            gmailshare.getLayoutParams().width=iconSize;
            gmailshare.getLayoutParams().height=iconSize;
            ImageView share=(ImageView)findCachedView(ViewIds.share);
            share.getLayoutParams().width=iconSize;
            share.getLayoutParams().height=iconSize;

            ImageView home=(ImageView)findCachedView(ViewIds.home);
            // Integer division: a 1080-pixel screen gives a 108-pixel home icon.
            home.getLayoutParams().width=AppConstant.screenWidth/10;
            home.getLayoutParams().height= AppConstant.screenWidth/10;


            ((ImageView)findCachedView(ViewIds.home)).setOnClickListener(new ButtonClickListener(0,this));

            ((ImageView)findCachedView(ViewIds.whatsappshare)).setOnClickListener(new
                    ButtonClickListener(1,this));

            ((ImageView)findCachedView(ViewIds.facebookshare)).setOnClickListener(new
                    ButtonClickListener(2,this));

            ((ImageView)findCachedView(ViewIds.instagramshare)).setOnClickListener(new
                    ButtonClickListener(3,this));

            ((ImageView)findCachedView(ViewIds.gmailshare)).setOnClickListener(new
                    ButtonClickListener(4,this));


            ((ImageView)findCachedView(ViewIds.share)).setOnClickListener(new
                    ButtonClickListener(5,this));

            ((TextView)findCachedView(ViewIds.moreapps)).setOnClickListener(new
                    ButtonClickListener(6,this));

            // A horizontal list that is not reversed, filled by AppsAdapter2 for this activity.
            RecyclerView apps3recyclerView = (RecyclerView) findCachedView(ViewIds.apps3RecyclerView);
            apps3recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            adapter = new AppsAdapter2(this, appClickListener);
            apps3recyclerView.setAdapter(adapter);

            ((AdView)findCachedView(ViewIds.adView)).loadAd(new AdRequest.Builder().build());

            // The ad is requested at once so it may be ready when home or back is tapped; until
            // then isLoaded is false and both paths skip the ad.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitialid));
             interstitialAd.loadAd(new AdRequest.Builder().build());

            (interstitialAd).setAdListener((new AdListener() {
                @Override
                public void onAdClosed() {

                    // returnToHome is set just before show() is called: the back press sets 0 and the
                    // home button sets 1. It chooses whether this callback opens MainActivity or
                    // finishes.
                    if (PhotoActivity.this.returnToHome == 1) {
                        Intent intent = new Intent(PhotoActivity.this.getApplicationContext(), MainActivity.class);
                        // An existing MainActivity is brought forward and the activities above
                        // it are removed.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        PhotoActivity.this.startActivity(intent);
                        return;
                    }
                    PhotoActivity.this.finish();

                }

                // Load failures are ignored; isLoaded stays false, and back and home then act
                // without an ad.
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdLoaded() {
                }
            }));

        }catch (Exception exo) {
            // Any setup failure is reported, and the activity stays open with whatever was set
            // before the failure.
            new ErrorReportTask().execute("PhotoActivity - save",exo.getLocalizedMessage());
        }
    }


    /**
     * The package manager throws NameNotFoundException for a package that is not installed; flags
     * of 0 ask only for basic info.
     */
    public static final boolean isAppInstalled(PhotoActivity photoActivity, String packageName) {
        try {
            photoActivity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // returnToHome is set to 0 before show(), so the callback registered in onCreate finishes
            // this activity instead of opening MainActivity. The usual back step runs only when no
            // ad is shown.
            if ((interstitialAd).isLoaded()) {
                returnToHome = 0;
                interstitialAd.show();
                return;
            }
            super.onBackPressed();
            finish();
        } catch (Exception e) {
            new ErrorReportTask().execute("PhotoActivity - onBackPressed", e.getLocalizedMessage());
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Portrait is requested on every resume, not only at creation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception exResume) {
            new ErrorReportTask().execute("PhotoActivity - onResume", exResume.getLocalizedMessage());
        }
    }


    public interface AppSelectionListener {
        void onAppSelected(AppEntry app);
    }

    /**
     * Returns null when no file exists at AppConstant.imageName. On SDK 23 and above it returns a
     * FileProvider content URI under the authority in R.string.fileprovider_authorities; below
     * that it returns a file URI.
     */
    public static final Uri getShareUri(PhotoActivity photoActivity) {
        Uri uri;

        File file = new File(AppConstant.imageName);
        if (file.exists()) {
            if (Build.VERSION.SDK_INT > 22) {
                uri = FileProvider.getUriForFile(photoActivity,
                        photoActivity.getString(R.string.fileprovider_authorities), file);
            } else {
                uri = Uri.fromFile(file);
            }
        } else {
            uri = null;
        }
        return uri;
    }

    /**
     * Builds the map on first use and stores each id's findViewById result. A stored null reads as
     * a miss, so that id is looked up again on the next call.
     */
    public View findCachedView(int id){
        if(viewCache==null){
            viewCache=new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    /**
     * A raw map from boxed view id to View, created lazily by findCachedView; it keeps its views
     * for the activity's lifetime.
     */
    public HashMap viewCache;

}
