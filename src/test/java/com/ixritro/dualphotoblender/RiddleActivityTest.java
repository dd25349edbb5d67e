/*
 * Tests the riddle screen: questions read from its raw JSON into the static AppConstant list,
 * movement by buttons and swipes, sharing, ads and the empty case. start() clears the list, starts
 * the server on a TemporaryFolder and builds the activity, so each test sees a freshly loaded
 * list; stop() shuts the server. Swipes reuse DrawActivityTest.drag at y 600 on the activity's
 * page view.
 */
package com.ixritro.dualphotoblender;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResources;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.ui.AppConstant;
import model.Question;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RiddleActivityTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private StandInServer server;
    private RiddleActivity riddle;

    @Implements(Resources.class)
    public static class EmptyRaw extends ShadowResources {
        @Implementation
        protected InputStream openRawResource(int id) {
            return new ByteArrayInputStream(new byte[0]);
        }
    }

    @Before
    public void start() throws Exception {
        server = new StandInServer(data.getRoot());
        AppConstant.screenWidth = 720;
        // Cleared before the build so the list holds only what this activity loads.
        AppConstant.Companion.setQuestions(new ArrayList<>());
        Application app = RuntimeEnvironment.getApplication();
        riddle = Robolectric.buildActivity(RiddleActivity.class, new Intent(app, RiddleActivity.class)).setup().get();
        Screens.idle();
    }

    @After
    public void stop() {
        server.stop();
    }

    private List<Question> questions() {
        return AppConstant.Companion.getQuestions();
    }

    private void assertShown(int i) {
        // The shown state for question i: its text, the answer hidden and the answer button
        // visible.
        assertEquals(questions().get(i).getQuestion(), riddle.question.getText().toString());
        assertEquals(View.GONE, riddle.answer.getVisibility());
        assertEquals(View.VISIBLE, riddle.ansBtn.getVisibility());
    }

    private void click(int id) {
        riddle.findViewById(id).performClick();
    }

    private void swipe(float from, float to) {
        DrawActivityTest.drag(riddle.page, from, to, 600);
    }

    /** The riddles of data.json are loaded shuffled; answer, next/prev, swipes and share work. */
    @Test
    public void riddlesLoadShuffledAndMove() throws Exception {
        String raw = riddle.readRawData();
        // The count matches the raw array, and every question and answer appears in the raw text,
        // so nothing is lost while the order may differ.
        assertEquals(new JSONObject(raw).getJSONArray("questions").length(), questions().size());
        for (Question q : questions()) {
            assertTrue(raw.contains(q.getQuestion()) && raw.contains(q.getAnswer()));
        }
        assertShown(0);
        Screens.show(riddle, "riddle");

        click(R.id.ansbtn);
        assertEquals(View.VISIBLE, riddle.answer.getVisibility());
        assertEquals(questions().get(0).getAnswer(), riddle.answer.getText().toString());
        assertEquals(View.GONE, riddle.ansBtn.getVisibility());
        click(R.id.nextbtn);
        assertShown(1);
        click(R.id.prevbtn);
        assertShown(0);
        // Moving left from 400 to 100 advances, and the reverse goes back.
        swipe(400, 100);
        assertShown(1);
        swipe(100, 400);
        assertShown(0);

        click(R.id.sharebtn);
        Intent chooser = shadowOf(riddle).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Share text is the question, a blank line, the store link with the app's package, and a
        // trailing newline.
        assertEquals(questions().get(0).getQuestion() + "\n\nhttps://play.google.com/store/apps/details?id="
                + riddle.getPackageName() + "\n", share.getStringExtra(Intent.EXTRA_TEXT));

        // Ten reloads must give more than one order, which shows that loading shuffles.
        Set<String> orders = new HashSet<>();
        for (int i = 0; i < 10; i++) {
            RiddleActivity.Companion.loadQuestions(riddle.readRawData());
            orders.add(questions().toString());
        }
        assertTrue(orders.size() > 1);
    }

    /** The banner sits in its container; every third riddle loads the interstitial or shows it. */
    @Test
    public void bannerAndInterstitial() throws Exception {
        FrameLayout container = riddle.findViewById(R.id.ad_view_container1);
        AdView banner = (AdView) container.getChildAt(0);
        assertEquals(riddle.getString(R.string.admob_banner_id), banner.getAdUnitId());
        // A non-null lastRequest means the banner was asked to load.
        assertNotNull(banner.lastRequest);

        // The ad is loaded at start and survives two nexts. The third next reaches index 3, shows
        // the loading dialog and uses the ad up.
        assertNotNull(riddle.getInterstitialAd());
        click(R.id.nextbtn);
        click(R.id.nextbtn);
        assertNotNull(riddle.getInterstitialAd());
        click(R.id.nextbtn);
        assertSame(riddle.loadingDialog, ShadowDialog.getLatestDialog());
        assertNull(riddle.getInterstitialAd());
        // After 2.5 s of simulated time the dialog has closed.
        Screens.idleFor(2500);
        assertFalse(riddle.loadingDialog.isShowing());

        // Next to 4 and back to 3 finds no ad loaded, so this time one is loaded instead of shown.
        click(R.id.nextbtn);
        click(R.id.prevbtn);
        Screens.idle();
        assertNotNull(riddle.getInterstitialAd());
    }

    /** With no riddles nothing is shown and no control throws. */
    @Test
    @Config(shadows = EmptyRaw.class)
    public void emptyListShowsNothing() throws Exception {
        assertTrue(questions().isEmpty());
        click(R.id.nextbtn);
        click(R.id.prevbtn);
        click(R.id.ansbtn);
        swipe(400, 100);
        swipe(100, 400);
        Screens.idle();
        assertEquals("", riddle.question.getText().toString());
        // No error was posted, even though every control ran on an empty list.
        assertTrue(server.posts("/api/error2020.php").isEmpty());
    }
}
