/*
 * Tests the app-open ad manager that MyApplication registers as an activity lifecycle callback.
 * manager() finds that instance by reading the Application's private callback list. The first test
 * sends a real activity to the background and back, and expects a fresh ad to be loaded after the
 * saved one is used. The second test calls onStart directly and checks three cases in which the
 * saved ad must stay in place until a reload finishes. Both tests change static flags, and reset()
 * puts those back after each test.
 */
package com.ixritro.dualphotoblender;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.startup.InitializationProvider;

import com.google.android.gms.ads.appopen.AppOpenAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import app.common.util.AppOpenAdCallback;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {
    /**
     * Both flags are static and survive between tests, so reset() restores the values the tests
     * start from.
     */
    @After
    public void reset() {
        MyApplication.showAdsEnabled = true;
        AppOpenManager.isShowingAd = false;
    }

    /** The AppOpenManager that MyApplication made once ads were initialised. */
    private static AppOpenManager manager() throws Exception {
        // Idles first so the ad setup that MyApplication began has run and the manager is
        // registered.
        Screens.idle();
        // Reads the private field mActivityLifecycleCallbacks on Application. The manager is found
        // by its type, not by its position in the list.
        List<?> callbacks = ReflectionHelpers.getField(RuntimeEnvironment.getApplication(), "mActivityLifecycleCallbacks");
        for (Object callback : callbacks) {
            if (callback instanceof AppOpenManager) {
                return (AppOpenManager) callback;
            }
        }
        throw new AssertionError("no AppOpenManager");
    }

    /**
     * Idles 700 ms between pause and stop. This matches the delay after which androidx
     * ProcessLifecycleOwner treats the app as gone to the background.
     */
    private static void stop(ActivityController<?> controller) {
        controller.pause();
        Screens.idleFor(700);
        controller.stop();
    }

    /** The first foreground loads an ad, the next shows it over the started activity and loads another. */
    @Test
    public void loadsOnFirstStartAndShowsOnNext() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the androidx startup provider so its initializers run in this test; the second
        // test calls onStart directly instead.
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        AppOpenManager manager = manager();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Screens.idle();
        AppOpenAd first = manager.appOpenAd;
        assertNotNull(first);

        stop(home);
        home.start();
        assertSame(home.get(), manager.currentActivity);
        Screens.idle();
        assertFalse(AppOpenManager.isShowingAd);
        assertNotNull(manager.appOpenAd);
        // After the return to the foreground a different ad object must be loaded, so the first
        // one was used and then replaced.
        assertNotSame(first, manager.appOpenAd);
        stop(home);
        home.destroy();
    }

    /** No show while an ad shows, with ads switched off, or with an ad older than four hours. */
    @Test
    public void keepsTheAdWhileShowingOrAdsOffAndDropsAStaleOne() throws Exception {
        AppOpenManager manager = manager();
        manager.loadAd();
        Screens.idle();
        AppOpenAd ad = manager.appOpenAd;

        // The show callback sets the static isShowingAd, so the onStart that follows must leave
        // the saved ad alone.
        new AppOpenAdCallback(manager).onAdShowedFullScreenContent();
        assertTrue(AppOpenManager.isShowingAd);
        manager.onStart();
        assertSame(ad, manager.appOpenAd);
        AppOpenManager.isShowingAd = false;

        MyApplication.showAdsEnabled = false;
        manager.onStart();
        assertSame(ad, manager.appOpenAd);
        MyApplication.showAdsEnabled = true;

        // Moves the load time back by 4*60*60*1000 = 14,400,000 ms. With the time already elapsed,
        // the ad is then just over four hours old.
        manager.loadTime -= 4 * 60 * 60 * 1000L;
        manager.onStart();
        // Right after onStart the stale ad is still in place; only after the idle has the reload
        // replaced it.
        assertSame(ad, manager.appOpenAd);
        Screens.idle();
        assertNotNull(manager.appOpenAd);
        assertNotSame(ad, manager.appOpenAd);
    }
}
