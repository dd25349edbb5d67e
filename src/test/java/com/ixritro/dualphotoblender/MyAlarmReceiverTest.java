/*
 * Checks the notification the alarm receiver posts, either through the alarm the start screen
 * schedules or by calling onReceive directly. The notification is read back as id 0 from the
 * shadow NotificationManager. Invalid image data is rejected before each test, so a large icon
 * appears only when the cache holds a decodable file.
 */
package com.ixritro.dualphotoblender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MyAlarmReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void decodeOnlyRealImages() {
        // With false, BitmapFactory returns null for bytes it cannot decode, so there is no large
        // icon without a real image.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
    }

    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    /** The start screen's alarm posts a new-app notification from a slot, with its icon and store page. */
    @Test
    public void alarmPostsNewAppNotification() throws Exception {
        String url = "https://play.google.com/store/apps/details?id=org.example.app";
        // Slots sit in preferences named after the package, with keys ending 0 to 2, each holding
        // a title, description, package and url.
        SharedPreferences.Editor slots = app.getSharedPreferences(app.getPackageName(), 0).edit();
        for (int i = 0; i < 3; i++) {
            slots.putString("newapptitle" + i, "Title " + i).putString("newappdesc" + i, "Text " + i)
                    .putString("newapppkg" + i, "org.example.app").putString("newappurl" + i, url);
        }
        // commit() writes synchronously, so the slots exist before the alarm fires.
        slots.commit();
        // An 8x8 PNG named after the slot's package is placed in the cache for use as the large
        // icon.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB), "png", new File(app.getCacheDir(), "org.example.app.png"));
        // Building the start screen schedules the alarm; sending its PendingIntent delivers it,
        // and idling runs the broadcast.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        Screens.idle();

        Notification n = notification();
        String title = n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
        // Title and text come from the same slot, e.g. "Title 1" pairs with "Text 1".
        assertEquals(title.replace("Title", "Text"), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(title, title.matches("Title [012]"));
        assertNotNull(n.getLargeIcon());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Uri.parse(url), open.getData());
        assertEquals("com.android.vending", open.getPackage());
    }

    /** Empty slots give the defaults; an installed app is launched; no cached icon, no large icon. */
    @Test
    public void emptySlotLaunchesInstalledDefaultApp() {
        // No slots are written here, so the defaults apply.
        String pkg = "com.example.onlineshopping.onlineoffers";
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // A launcher activity registered for the package makes it look installed, so the content
        // intent targets that activity.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        // onReceive is called directly with an empty intent, without scheduling an alarm.
        new MyAlarmReceiver().onReceive(app, new Intent());

        Notification n = notification();
        assertEquals("Online Shopping Offers", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Best online shopping offers and discounts available in this app",
                n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(n.getLargeIcon());
        assertEquals(main, shadowOf(n.contentIntent).getSavedIntent().getComponent());
    }
}
