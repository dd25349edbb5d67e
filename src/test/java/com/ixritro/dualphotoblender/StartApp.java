package com.ixritro.dualphotoblender;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import standin.StandInServer;

/**
 * The start command (README): launches the manifest's launcher under MyApplication with the
 * stand-ins, lets the welcome screen's 4.5 s pass, and shows the welcome and home screens as view
 * trees and as target/welcome.png and target/home.png. Kept out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer(new File("src/test/resources/server"));
        try {
            Context context = RuntimeEnvironment.getApplication();
            Robolectric.setupContentProvider(InitializationProvider.class, context.getPackageName() + ".androidx-startup");
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity welcome = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            Screens.idle();
            Screens.show(welcome, "welcome");
            Screens.idleFor(4500);
            Intent next = shadowOf(welcome).getNextStartedActivity();
            Activity home = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            Screens.idle();
            Screens.show(home, "home");
            assertEquals(MainActivity.class, home.getClass());
        } finally {
            server.stop();
        }
    }
}
