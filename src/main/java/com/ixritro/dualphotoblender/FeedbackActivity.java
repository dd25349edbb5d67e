/*
 * Shows the feedback screen: onCreate inflates the layout, wires the submit button to a shared
 * click listener, loads a banner ad and requests an interstitial whose load callback stores or
 * clears the interstitialAd field. onBackPressed then reads that field: when an ad has loaded it
 * attaches a full-screen callback and shows it, otherwise the activity finishes directly.
 * Exceptions caught in these steps are passed to ErrorReportTask with a label naming the method.
 */
package com.ixritro.dualphotoblender;

import helpers.ActivityClickListener;
import app.ui.ErrorReportTask;
import helpers.InterstitialCallback;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.LinkedHashMap;

public final class FeedbackActivity extends AppCompatActivity {
    public static final int DEFAULT_FLAG = 0;
    /**
     * Maps view ids, boxed as Integer keys, to views already found; it is filled only by
     * findCachedView.
     */
    public LinkedHashMap viewCache = new LinkedHashMap();
    public String feedbackTitle;
    public String feedbackBody;
    /**
     * Set on a successful interstitial load and reset to null on failure, so back-press behaviour
     * follows the latest load result.
     */
    public InterstitialAd interstitialAd;

    public FeedbackActivity() {
        this.feedbackTitle = "";
        this.feedbackBody = "";
    }

    @Override
    public final void onBackPressed() {
        try {
            // With an ad present, this branch shows it and never calls finish() itself.
            if (interstitialAd != null) {
                InterstitialAd ad = this.interstitialAd;
                if (ad != null) {
                    try {
                        ad.setFullScreenContentCallback(new InterstitialCallback(this));
                        InterstitialAd ad1 = this.interstitialAd;
                        if (ad1 != null) {
                            ad1.show(this);
                        }
                    } catch (Exception e) {
                        new ErrorReportTask().execute("FeedbackActivity-showInterstitial", e.getLocalizedMessage());
                    }
                }
            } else finish();
        } catch (Exception e) {
            new ErrorReportTask().execute("FeedbackActivity - onBackPressed", e.getLocalizedMessage());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_feedback);
            Button button = (Button) findCachedView(R.id.submit);
            button.setOnClickListener(new ActivityClickListener(this, 0));
            View adViewRoot = findViewById(R.id.adView);
            // A view of another type makes this cast throw ClassCastException, which the catch
            // below reports.
            BaseAdView mAdView = (AdView) adViewRoot;
            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest adRequest = builder.build();
            mAdView.loadAd(adRequest);
            String interstitialId = this.getResources().getString(R.string.admob_interstitial_id);
            AdRequest.Builder builder2 = new AdRequest.Builder();
            AdRequest adRequest2 = builder2.build();
            // Loading is asynchronous, so until a callback runs interstitialAd stays null and a
            // back press in the meantime simply finishes.
            InterstitialAd.load(this, interstitialId, adRequest2, new InterstitialAdLoadCallback() {
                @Override
                public final void onAdLoaded(InterstitialAd ad) {
                    FeedbackActivity.this.interstitialAd = ad;
                }

                @Override
                public final void onAdFailedToLoad(LoadAdError error) {
                    FeedbackActivity.this.interstitialAd = null;
                }
            });
        } catch (Exception e) {
            // String.valueOf turns a null message into the text "null" before it is reported.
            new ErrorReportTask().execute("FeedbackActivity - OnCreate", String.valueOf(e.getMessage()));
        }
    }

    // Looks up a view by id, remembering it for later calls.
    public final View findCachedView(int viewId) {
        LinkedHashMap cache = this.viewCache;
        View view = (View) cache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            // Missing ids are not cached, so each later call for them searches the layout again
            // and also returns null.
            if (view == null) return null;
            cache.put(viewId, view);
        }
        return view;
    }
}
