/*
 * Tests the launcher screen against a StandInServer on an empty temporary folder, so every feed
 * request it makes finds nothing. The first test follows a normal start: stored app details,
 * screen width, image path, assets copied to the cache, a repeating alarm, and MainActivity only
 * once 4.5 s of main-looper time have passed. The second starts the screen from a notification's
 * extras and checks that the link goes to the store app, or to a plain viewer when no app can take
 * it there.
 */
package com.ixritro.dualphotoblender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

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
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import app.ui.AppConstant;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WelcomeActivityTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(data.getRoot());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The launcher sets up the program's state, then opens the home screen after 4.5 s. */
    @Test
    public void startSetsUpTheAppAndOpensHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        // setup() runs the screen through create, start and resume before any check.
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        WelcomeActivity welcome = controller.get();
        Screens.idle();

        SharedPreferences pref = AppConstant.Companion.getPref();
        assertEquals("Dual Photo Blender", pref.getString("appname", ""));
        assertEquals("1.0", pref.getString("version", ""));
        assertEquals(app.getPackageName(), pref.getString("package", ""));
        // 360 dp at xhdpi (2 px per dp) gives 720 px.
        assertEquals(720, AppConstant.screenWidth);
        assertEquals(app.getExternalFilesDir("Pictures") + "/photoblender", AppConstant.imagePath);
        String[] assets = app.getAssets().list("b");
        assertTrue(assets.length > 0);
        for (String name : assets) {
            // Every asset under b must have a copy under the cache's b folder.
            assertTrue(name, new File(app.getCacheDir(), "b/" + name).isFile());
        }
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The alarm's PendingIntent must target MyAlarmReceiver, and a positive interval shows
        // that it repeats.
        assertEquals(MyAlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(alarm.interval > 0);

        // Nothing may start before the delay has passed.
        assertEquals(null, shadowOf(welcome).getNextStartedActivity());
        Screens.idleFor(4500);
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    /** A notification's link opens in the store app (any viewer without it), is logged, and home is not opened. */
    @Test
    public void notificationLinkOpensStoreOrViewer() {
        Application app = RuntimeEnvironment.getApplication();
        String url = "https://play.google.com/store/apps/details?id=org.example.other";
        Intent link = new Intent(app, WelcomeActivity.class).putExtra("appName", "Other App").putExtra("appUrl", url);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, link).setup().get();
        Intent store = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Uri.parse(url), store.getData());
        // Naming the package sends the link to the store app rather than to whatever handles
        // https.
        assertEquals("com.android.vending", store.getPackage());
        assertTrue(welcome.isFinishing());
        // The open is logged under tag Event as the app name followed by "(Notification)".
        assertTrue(ShadowLog.getLogsForTag("Event").stream().anyMatch(log -> log.msg.equals("Other App (Notification)")));
        Screens.idleFor(4500);
        // A notification start finishes at once, so the timed switch to home must not fire.
        assertNull(shadowOf(welcome).getNextStartedActivity());

        // From here only a browser handles https, and starts that nothing can handle throw, so the
        // start aimed at the store must fail. The screen must then fall back to an intent with no
        // package.
        Screens.onlyABrowser();
        welcome = Robolectric.buildActivity(WelcomeActivity.class, link).setup().get();
        Intent viewer = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Uri.parse(url), viewer.getData());
        assertNull(viewer.getPackage());
        assertTrue(welcome.isFinishing());
    }
}
