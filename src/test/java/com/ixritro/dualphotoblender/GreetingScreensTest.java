/*
 * Exercises the greeting category grid and the greeting viewer against a server that answers
 * requests from files under a TemporaryFolder, so each test writes its JSON with write() before
 * starting a screen. setUp clears FileProvider roots, starts the server, sets static AppConstant
 * values and writes a magenta PNG at img/a.png, which every entry's imgurl points to. tearDown
 * stops the server and Glide so nothing carries over. Asynchronous loads are awaited with
 * idleUntil, which idles at most 40 times. leaveWhileLoading uses the server's hold and release to
 * let a download finish only after its screen is destroyed.
 */
package com.ixritro.dualphotoblender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import app.ui.AppConstant;
import helpers.CategoryItem;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GreetingScreensTest {
    /**
     * Every category and greeting entry points here, and setUp writes the image this path names.
     */
    private static final String IMG = "https://greetings.example/img/a.png";
    /**
     * Tests rewrite this file between refreshes to change what the next download returns.
     */
    private static final String CATEGORIES = "data/Greeting/category.php";
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        Screens.forgetFileProviderRoots();
        server = new StandInServer(data.getRoot());
        AppConstant.screenWidth = 720;
        // Gives the screens a private preferences file to read and write.
        AppConstant.Companion.setPref(app.getSharedPreferences("test", Context.MODE_PRIVATE));
        Bitmap image = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.MAGENTA);
        // write(…, "") creates the parent folders and an empty file, and the PNG bytes then fill
        // it.
        try (FileOutputStream out = new FileOutputStream(write("img/a.png", ""))) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @After
    public void tearDown() {
        server.stop();
        // Glide.tearDown drops Glide's singleton and caches so a decoded image from one test is
        // not reused in the next.
        Glide.tearDown();
    }

    /** Loading dialog, two-column grid of the downloaded categories, refresh, tap opens the greetings. */
    @Test
    public void categoriesFillTheGridRefreshAndOpenGreetings() throws Exception {
        // Counts 12, 8 and 5 reach the opening intent as the "count" extra.
        write(CATEGORIES, categories(cat("GoodMorning", "Good Morning", 12), cat("GoodNight", "Good Night", 8), cat("Birthday", "Birthday", 5)));
        GreetingCategoryActivity screen = startCategories();
        // Read right after setup, this is the loading dialog opened when the download starts.
        Dialog loading = ShadowDialog.getLatestDialog();
        RecyclerView grid = screen.findViewById(R.id.categoryRecyclerView);
        // Waits for three cells and the second cell's image, because image loading finishes off
        // the main thread.
        idleUntil(() -> grid.getChildCount() == 3 && ((ImageView) grid.getChildAt(1).findViewById(R.id.category_img)).getDrawable() != null);
        assertFalse(loading.isShowing());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getChildCount());
        // Two columns: cells 0 and 1 share a top, and cell 2 starts the next row.
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(1).getTop());
        assertTrue(grid.getChildAt(2).getTop() > grid.getChildAt(0).getTop());
        View second = grid.getChildAt(1);
        assertEquals("Good Night", ((TextView) second.findViewById(R.id.category_name)).getText().toString());
        assertNotNull(((ImageView) second.findViewById(R.id.category_img)).getDrawable());
        Screens.show(screen, "greeting_categories");

        second.performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(GreetingActivity.class.getName(), open.getComponent().getClassName());
        // Extras come from the tapped entry: name "Good Night", category "GoodNight", count 8.
        assertEquals("Good Night", open.getStringExtra("name"));
        assertEquals("GoodNight", open.getStringExtra("category"));
        assertEquals(8, open.getIntExtra("count", 0));

        write(CATEGORIES, categories(cat("Birthday", "Birthday", 5)));
        screen.findViewById(R.id.refreshBtn).performClick();
        // Refresh reopens the same dialog at once. After idling, the one-entry list replaces the
        // three-entry one.
        assertTrue(loading.isShowing());
        Screens.idle();
        assertFalse(loading.isShowing());
        assertEquals(1, grid.getChildCount());
    }

    /** A bad entry ends the reading with the entries before it kept; a body without "Categorys" gives none. */
    @Test
    public void badBodiesKeepWhatWasReadBefore() throws Exception {
        // The middle entry has only a name. Reading stops there and keeps GoodMorning, even though
        // the Birthday entry after it is well formed.
        write(CATEGORIES, categories(cat("GoodMorning", "Good Morning", 12), "{\"name\":\"broken\"}", cat("Birthday", "Birthday", 5)));
        GreetingCategoryActivity screen = startCategories();
        Screens.idle();
        assertEquals(1, AppConstant.Companion.getCategoryList().size());
        assertEquals("Good Morning", AppConstant.Companion.getCategoryList().get(0).getName());

        // The key is "Category", not "Categorys", so no entry is read, yet the dialog still closes
        // and the grid empties.
        write(CATEGORIES, "{\"Category\":[" + cat("Birthday", "Birthday", 5) + "]}");
        screen.findViewById(R.id.refreshBtn).performClick();
        Screens.idle();
        assertTrue(AppConstant.Companion.getCategoryList().isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.categoryRecyclerView)).getChildCount());
    }

    /** Without network nothing is downloaded and the dialog closes. */
    @Test
    public void withoutNetworkNothingIsDownloaded() throws Exception {
        // A null active network makes the screen see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        List<CategoryItem> before = new ArrayList<>();
        AppConstant.Companion.setCategoryList(before);
        write(CATEGORIES, categories(cat("Birthday", "Birthday", 5)));
        startCategories();
        Screens.idle();
        // assertSame checks the list object was neither replaced nor filled.
        assertSame(before, AppConstant.Companion.getCategoryList());
        assertTrue(before.isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Greetings load shuffled over a background; buttons and swipes move with wrap-around; every tenth index loads or shows the interstitial. */
    @Test
    public void greetingsLoadAndMoveWithWrapAround() throws Exception {
        // Twelve entries with distinct "?n=" queries, so a set comparison checks that each URL
        // arrived whatever the shuffle order.
        GreetingActivity screen = startGreetings(12);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Good Morning", ((TextView) screen.findViewById(R.id.titleName)).getText().toString());
        Set<String> urls = new HashSet<>();
        for (int i = 0; i < 12; i++) {
            urls.add(IMG + "?n=" + i);
        }
        assertEquals(urls, new HashSet<>(AppConstant.Companion.getGreetingUrls()));
        // The size check together with set equality rules out duplicates.
        assertEquals(12, AppConstant.Companion.getGreetingUrls().size());
        View page = screen.findViewById(R.id.page);
        int background = ((GradientDrawable) page.getBackground()).getColor().getDefaultColor();
        assertTrue(Arrays.asList(0xFFFFF3E0, 0xFFE8F5E9, 0xFFE3F2FD).contains(background));
        assertNotNull(((ImageView) screen.findViewById(R.id.greeting)).getDrawable());
        Screens.show(screen, "greetings");
        assertNotNull(screen.getInterstitialAd());

        // With 12 images, prev from 0 wraps to 11 and next from 11 wraps to 0. Landing on index 0
        // uses up the loaded interstitial, so it becomes null.
        screen.findViewById(R.id.prevbtn).performClick();
        assertEquals(11, screen.getImageIndex());
        screen.findViewById(R.id.nextbtn).performClick();
        assertEquals(0, screen.getImageIndex());
        assertNull(screen.getInterstitialAd());
        // A finger moving left (300 to 50) goes forward, and moving right goes back.
        swipe(page, 300, 50);
        assertEquals(1, screen.getImageIndex());
        swipe(page, 50, 300);
        assertEquals(0, screen.getImageIndex());
        // Idling lets a new interstitial load after the previous one was used.
        Screens.idle();
        assertNotNull(screen.getInterstitialAd());
        // Ten nexts from 0 reach 10, the next multiple of ten, where the loaded ad is used again.
        for (int i = 0; i < 10; i++) {
            screen.findViewById(R.id.nextbtn).performClick();
        }
        assertEquals(10, screen.getImageIndex());
        assertNull(screen.getInterstitialAd());
    }

    /** Share, Facebook (paste hint twice) and WhatsApp send the shown greeting's file; upload opens its screen. */
    @Test
    public void shareButtonsSendTheShownGreeting() throws Exception {
        GreetingActivity screen = startGreetings(3);
        // The expected URI every share must carry: temp.jpg in the cache, mapped through the app's
        // FileProvider authority.
        File temp = new File(screen.getCacheDir(), "temp.jpg");
        Uri uri = FileProvider.getUriForFile(screen, screen.getString(R.string.fileprovider_authorities), temp);
        screen.findViewById(R.id.sharebtn).performClick();
        // Sharing writes the shown image to temp.jpg before sending it.
        assertTrue(temp.length() > 0);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT, and that intent's EXTRA_STREAM is the
        // file URI.
        assertEquals(uri, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        screen.findViewById(R.id.fbBtn).performClick();
        assertPinnedShare(screen, "com.facebook.katana", uri);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("paste"));
        // One toast right away, and a second after 3.5 s of simulated time.
        assertEquals(1, ShadowToast.shownToastCount());
        Screens.idleFor(3500);
        assertEquals(2, ShadowToast.shownToastCount());

        screen.findViewById(R.id.uploadBtn).performClick();
        assertEquals(UploadActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        screen.findViewById(R.id.whatsappbtn).performClick();
        assertPinnedShare(screen, "com.whatsapp", uri);
        // With checkActivities(true), starting an intent that nothing resolves throws
        // ActivityNotFoundException, so the next tap takes the not-installed path.
        shadowOf(app).checkActivities(true);
        screen.findViewById(R.id.whatsappbtn).performClick();
        assertEquals("Whatsapp is not installed in your mobile.", ShadowToast.getTextOfLatestToast());
    }

    /** Started without extras it hands the error to the reporter and shows nothing. */
    @Test
    public void withoutExtrasItReportsAndShowsNothing() throws Exception {
        List<Runnable> reports = new ArrayList<>();
        // AsyncTask work is collected instead of run, so the report can be counted without
        // executing it.
        ShadowPausedAsyncTask.overrideExecutor(reports::add);
        GreetingActivity screen = Robolectric.buildActivity(GreetingActivity.class, new Intent(app, GreetingActivity.class)).setup().get();
        Screens.idle();
        assertEquals(1, reports.size());
        // No dialog was ever created, so the screen stops before its loading step.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(((ImageView) screen.findViewById(R.id.greeting)).getDrawable());
    }

    /** A screen left while its download runs is not touched when the download ends. */
    @Test
    public void leavingWhileDownloadingLeavesTheClosedScreenAlone() throws Exception {
        write(CATEGORIES, categories(cat("Birthday", "Birthday", 5)));
        leaveWhileLoading(GreetingCategoryActivity.class, new Intent(app, GreetingCategoryActivity.class),
                AppConstant.Companion::getCategoryList);
        write("Greeting/greetings.php", "{\"Greetings\":[{\"imgurl\":\"" + IMG + "\"}]}");
        leaveWhileLoading(GreetingActivity.class, new Intent(app, GreetingActivity.class).putExtra("count", 1),
                AppConstant.Companion::getGreetingUrls);
    }

    /**
     * Records the list reference, routes main-thread crashes into a list and holds the server so
     * the request blocks. It then starts the screen with its dialog showing, destroys it, removes
     * its windows, releases the server and waits for the static list to be replaced. The old
     * handler is restored in finally, and any recorded throwable fails the test with the crashes
     * as the message.
     */
    private void leaveWhileLoading(Class<? extends Activity> type, Intent intent, Supplier<List<?>> loaded) throws Exception {
        List<?> before = loaded.get();
        List<Throwable> crashes = new ArrayList<>();
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = main.getUncaughtExceptionHandler();
        main.setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            server.hold();
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            screen.pause().stop().destroy();
            // As the platform does on destroy: the screen's windows, its loading dialog among them, are removed.
            WindowManagerGlobal.getInstance().closeAll(screen.get().getActivityToken(), type.getName(), "Activity");
            server.release();
            // Compared by identity: the finished download must install a new list, here with
            // exactly one entry.
            idleUntil(() -> loaded.get() != before && loaded.get().size() == 1);
            Screens.idle();
        } finally {
            main.setUncaughtExceptionHandler(handler);
        }
        assertTrue(crashes.toString(), crashes.isEmpty());
    }

    private GreetingCategoryActivity startCategories() {
        return Robolectric.buildActivity(GreetingCategoryActivity.class, new Intent(app, GreetingCategoryActivity.class)).setup().get();
    }

    /**
     * Builds a greetings body with count entries, e.g. count 2 gives two imgurl values ending
     * "?n=0" and "?n=1", and passes count as an extra that must match.
     */
    private GreetingActivity startGreetings(int count) throws Exception {
        StringBuilder json = new StringBuilder("{\"Greetings\":[");
        for (int i = 0; i < count; i++) {
            json.append(i > 0 ? "," : "").append("{\"imgurl\":\"").append(IMG).append("?n=").append(i).append("\"}");
        }
        write("Greeting/greetings.php", json + "]}");
        Intent intent = new Intent(app, GreetingActivity.class)
                .putExtra("name", "Good Morning").putExtra("category", "GoodMorning").putExtra("count", count);
        GreetingActivity screen = Robolectric.buildActivity(GreetingActivity.class, intent).setup().get();
        // Returns once the first image shows, or after 40 idles.
        idleUntil(() -> ((ImageView) screen.findViewById(R.id.greeting)).getDrawable() != null);
        return screen;
    }

    /**
     * Bounded, so a load that never completes fails at the following assertions instead of
     * hanging.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            Screens.idle();
        }
    }

    private static void assertPinnedShare(GreetingActivity screen, String pkg, Uri uri) {
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(pkg, share.getPackage());
        assertEquals(uri, share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Down, move at the midpoint and up, 20 ms apart at y 300.
     */
    private static void swipe(View page, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    /**
     * One category entry, e.g. cat("Birthday", "Birthday", 5) gives imgurl IMG, category and name
     * "Birthday", and count 5.
     */
    private static String cat(String category, String name, int count) {
        return "{\"imgurl\":\"" + IMG + "\",\"category\":\"" + category + "\",\"name\":\"" + name + "\",\"count\":" + count + "}";
    }

    private static String categories(String... entries) {
        return "{\"Categorys\":[" + String.join(",", entries) + "]}";
    }

    /**
     * Paths are relative to the server's root. Missing parents are created, and an existing file
     * is truncated and overwritten.
     */
    private File write(String path, String text) throws Exception {
        File file = new File(data.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }
}
