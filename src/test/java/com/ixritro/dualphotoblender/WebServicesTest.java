/*
 * Drives the app's network calls against a StandInServer and checks what it stored and posted: the
 * welcome screen's refresh of the app, new-app and background feeds, a missing feed and a bad
 * archive, error reports, and the feedback, comment and upload forms. serve() starts a server on
 * the shared folder before each test and stop() stops it afterwards. Tests that need other content
 * stop it themselves and start one on a temporary folder. The app works in the background, so the
 * helpers poll: await runs Screens.idle until a condition holds, and posted waits for the first
 * POST to a path and returns its text.
 */
package com.ixritro.dualphotoblender;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import app.ui.AppConstant;
import app.ui.AppEntry;
import app.ui.ErrorReportTask;
import helpers.AdDismissCallback;
import helpers.InterstitialCallback;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WebServicesTest {
    /**
     * The default server's content, also read directly to compare against what the app saved.
     */
    private static final File SHARED = new File("src/test/resources/server");
    /**
     * The form field every post starts with, "name (version)" URL-encoded, so "(" becomes %28 and
     * ")" becomes %29.
     */
    private static final String APP = "appname=Dual+Photo+Blender+%281.0%29";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The app's own preferences file, named after the package and opened in mode 0 (private); the
     * tests read what the app wrote there, and storePrefs writes into it.
     */
    private final SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), 0);
    /**
     * Tests that swap the content reassign this, so stop() always stops whichever server is
     * current.
     */
    private StandInServer server;

    @Before
    public void serve() throws Exception {
        server = new StandInServer(SHARED);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void welcomeRefreshesAppsFeedsBackgroundsAndReportsTheView() throws Exception {
        // refresh returns once /feed/view.php has been posted, so every check below relies on the
        // other feeds having been handled by then.
        refresh();
        assertEquals(2, AppConstant.Companion.getAppList().size());
        AppEntry first = AppConstant.Companion.getAppList().get(0);
        assertEquals("Photo Frames", first.getName());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.frames", first.url);
        assertEquals("https://apps.example/appdata/icons/frames.png", first.getIcon());
        assertEquals("Shop Offers", prefs.getString("newapptitle0", ""));
        assertEquals("Daily deals in one place", prefs.getString("newappdesc0", ""));
        assertEquals("com.example.frames", prefs.getString("newapppkg1", ""));
        assertEquals("https://play.google.com/store/apps/details?id=com.example.frames", prefs.getString("newappurl1", ""));
        // The icon must be copied byte for byte into the cache, named after its package.
        assertArrayEquals(bytes(new File(SHARED, "appdata/icons/shop.png")), bytes(new File(context.getCacheDir(), "com.example.shop.png")));
        assertTrue(new File(context.getCacheDir(), "b/bg1.zip").isFile());
        assertTrue(new File(context.getCacheDir(), "b/b4.webp").length() > 0);
        assertTrue(new File(context.getCacheDir(), "b/b5.webp").length() > 0);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertEquals(today, prefs.getString("installdate", ""));
        // The view post is checked in full: app field, package, today's install date, then brand
        // and model, each encoded as enc does it.
        assertEquals(APP + "&packagename=" + context.getPackageName() + "&installdate=" + today + "&brand="
                + enc(Build.BRAND) + "&model=" + enc(Build.MODEL), posted("/feed/view.php"));
    }

    @Test
    public void aMissingFeedLeavesTheOthersWorkingAndUnzipStaysInside() throws Exception {
        server.stop();
        File data = temp.newFolder();
        // The new data folder has only the new-app feed and its two icons; the apps feed is not
        // there.
        for (String path : new String[]{"feed/appnew.php", "appdata/icons/shop.png", "appdata/icons/frames.png"}) {
            File to = new File(data, path);
            to.getParentFile().mkdirs();
            Files.copy(new File(SHARED, path).toPath(), to.toPath());
        }
        new File(data, "appdata/app").mkdirs();
        // The archive holds one plain entry and one whose name climbs out with "../", both
        // carrying the shop icon's bytes.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(data, "appdata/app/bg1.zip")))) {
            for (String name : new String[]{"b6.webp", "../outside.webp"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(bytes(new File(SHARED, "appdata/icons/shop.png")));
            }
        }
        server = new StandInServer(data);
        // Empty the list first, so the check below shows that nothing was loaded when the apps
        // feed is missing.
        AppConstant.Companion.setAppList(new ArrayList<>());
        refresh();
        assertTrue(AppConstant.Companion.getAppList().isEmpty());
        assertEquals("Shop Offers", prefs.getString("newapptitle0", ""));
        assertTrue(new File(context.getCacheDir(), "com.example.shop.png").isFile());
        assertTrue(new File(context.getCacheDir(), "b/b6.webp").isFile());
        // The "../" entry would land in the cache folder itself, one level above b; it must not be
        // written there.
        assertFalse(new File(context.getCacheDir(), "outside.webp").exists());
        // The missing feed must lead to an error report that names the parser.
        assertTrue(posted("/api/error2020.php").contains("classname=AppsXmlDataParser+-+parseXmlDataApps1"));
        // Idle once more so a late second report would be caught by the count below.
        Screens.idle();
        assertEquals(1, server.posts("/api/error2020.php").size());
    }

    @Test
    public void anArchiveCutShortIsFetchedAndUnpackedAgainNextTime() throws Exception {
        server.stop();
        File data = temp.newFolder();
        File served = new File(data, "appdata/app/bg1.zip");
        served.getParentFile().mkdirs();
        byte[] zip = bytes(new File(SHARED, "appdata/app/bg1.zip"));
        // Only the first half of the archive is served; a 1000-byte zip becomes 500 bytes.
        Files.write(served.toPath(), Arrays.copyOf(zip, zip.length / 2));
        server = new StandInServer(data);
        refresh();
        // The cut-short download must not be kept as b/bg1.zip, or the next refresh could not tell
        // that it was incomplete.
        assertFalse(new File(context.getCacheDir(), "b/bg1.zip").exists());
        Files.write(served.toPath(), zip);
        long full;
        try (ZipFile archive = new ZipFile(served)) {
            // The expected size is read from the archive's own entry, so the check holds whatever
            // image it contains.
            full = archive.getEntry("b5.webp").getSize();
        }
        refresh();
        // Unpacking may finish after the view post, so this waits rather than checking once.
        await(() -> new File(context.getCacheDir(), "b/b5.webp").length() == full);
    }

    @Test
    public void errorReportPostsTheStoredAppNameAndDropsANullMessage() throws Exception {
        storePrefs();
        // A null message posts nothing: the next line finds the second call's post, and the count
        // further down proves it was the only one.
        new ErrorReportTask().execute("Probe", null);
        new ErrorReportTask().execute("Probe", "it broke");
        assertEquals(APP + "&classname=Probe&error=it+broke&brand=" + enc(Build.BRAND) + "&model=" + enc(Build.MODEL),
                posted("/api/error2020.php"));
        assertEquals(1, server.posts("/api/error2020.php").size());
    }

    @Test
    public void commentChecksItsInputAndPostsTheFeedback() throws Exception {
        storePrefs();
        checkFeedbackForm(Robolectric.buildActivity(CommentActivity.class).setup().get(), "comment");
    }

    @Test
    public void feedbackSubmitsTheFormAndBackShowsTheInterstitial() throws Exception {
        storePrefs();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        checkFeedbackForm(feedback, "feedback");
        // The form keeps the trimmed values from the last, accepted submission.
        assertEquals("me@mail.example", feedback.feedbackTitle);
        assertEquals("Nice app", feedback.feedbackBody);
        // The interstitial loads in the background, so idle before expecting it.
        Screens.idle();
        assertNotNull(feedback.interstitialAd);
        feedback.onBackPressed();
        assertTrue(feedback.interstitialAd.getFullScreenContentCallback() instanceof InterstitialCallback);
        assertTrue(feedback.isFinishing());

        FeedbackActivity noAd = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // With no ad loaded, back must still close the screen.
        noAd.interstitialAd = null;
        noAd.onBackPressed();
        assertTrue(noAd.isFinishing());
    }

    @Test
    public void uploadPicksAPhotoPostsItAndBackShowsTheInterstitial() throws Exception {
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class).setup().get();
        upload.findViewById(R.id.galleryBtn).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        File picked = temp.newFile("picked.jpg");
        // A solid 60×40 JPEG; its width is checked below to show that the decoded picture is
        // displayed.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3080C0);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Hand back a file URI as the gallery's result; the app must copy the file unchanged to
        // photo.jpg in its cache.
        shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        byte[] photo = bytes(new File(upload.getCacheDir(), "photo.jpg"));
        assertArrayEquals(bytes(picked), photo);
        assertEquals(60, ((BitmapDrawable) ((ImageView) upload.findViewById(R.id.imagedisplay)).getDrawable()).getBitmap().getWidth());
        Screens.show(upload, "upload");

        upload.findViewById(R.id.uploadBtn).performClick();
        // This toast shows as soon as the button is pressed; the post itself arrives later.
        assertEquals("Thank You.", ShadowToast.getTextOfLatestToast());
        posted("/Greeting/upload.php");
        // ISO-8859-1 turns each byte into exactly one char, so the raw JPEG can be searched for as
        // a substring inside the multipart body.
        String body = new String(server.posts("/Greeting/upload.php").get(0).body, StandardCharsets.ISO_8859_1);
        assertTrue(body.contains(new String(photo, StandardCharsets.ISO_8859_1)));

        Screens.idle();
        upload.onBackPressed();
        assertTrue(upload.getInterstitialAd().getFullScreenContentCallback() instanceof AdDismissCallback);
        assertTrue(upload.isFinishing());
    }

    private void refresh() throws Exception {
        // Stores a minute half an hour from now, so it always differs from the current one; at
        // 10:45, (45 + 30) % 60 = 15.
        prefs.edit().putInt("MINUTE", (Calendar.getInstance().get(Calendar.MINUTE) + 30) % 60).commit();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The view post marks the end of the refresh that the tests wait for.
        await(() -> !server.posts("/feed/view.php").isEmpty());
    }

    /**
     * Four submissions in turn: bad email, too-short feedback, no network, then a valid one. The
     * first three must each be refused with their toast, and the post count of 1 further down
     * shows they sent nothing.
     */
    private void checkFeedbackForm(Activity form, String name) throws Exception {
        submit(form, "not-an-email", "Nice app", "Please enter valid email.");
        submit(form, "me@mail.example", "x", "Please enter Feedback.");
        ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = network.getActiveNetworkInfo();
        // With no active network the app must refuse to send; the network is restored before the
        // last submission.
        shadowOf(network).setActiveNetworkInfo(null);
        submit(form, "me@mail.example", "Nice app", "Please on Mobile Data/WiFi.");
        shadowOf(network).setActiveNetworkInfo(active);
        // Spaces around both values must be trimmed before the text is shown and before it is
        // posted.
        submit(form, " me@mail.example ", " Nice app ", "Thank You.");
        assertEquals("Nice app", ((TextView) form.findViewById(R.id.display)).getText().toString());
        // The name field is posted empty, and the device is sent as brand(model).
        assertEquals("name=&email=me%40mail.example&feedback=Nice+app&" + APP + "&packagename=" + context.getPackageName()
                + "&device=" + enc(Build.BRAND + "(" + Build.MODEL + ")"), posted("/api/feedback.php"));
        assertEquals(1, server.posts("/api/feedback.php").size());
        Screens.show(form, name);
    }

    /**
     * Fills in both fields, presses submit and expects this toast as the latest one.
     */
    private static void submit(Activity form, String email, String feedback, String toast) {
        ((EditText) form.findViewById(R.id.emailedit)).setText(email);
        ((EditText) form.findViewById(R.id.feedbackedit)).setText(feedback);
        form.findViewById(R.id.submit).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private void storePrefs() {
        prefs.edit().putString("appname", "Dual Photo Blender").putString("version", "1.0")
                .putString("package", context.getPackageName()).commit();
        AppConstant.Companion.setPref(prefs);
    }

    private String posted(String path) throws Exception {
        await(() -> !server.posts(path).isEmpty());
        String text = server.posts(path).get(0).text();
        // Prints only up to the first blank line, which keeps a multipart upload's binary data out
        // of the log.
        System.out.println(path + " received: " + text.split("\r\n\r\n")[0]);
        return text;
    }

    private static void await(BooleanSupplier done) throws Exception {
        // At most 80 rounds; each Screens.idle sleeps 5 × 50 ms, so the wait lasts about 20 s at
        // most before the assert fails.
        for (int i = 0; i < 80 && !done.getAsBoolean(); i++) {
            Screens.idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static byte[] bytes(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    /**
     * Form encoding (spaces become "+"), which matches how the app encodes the expected bodies.
     */
    private static String enc(String text) throws Exception {
        return URLEncoder.encode(text, "UTF-8");
    }
}
