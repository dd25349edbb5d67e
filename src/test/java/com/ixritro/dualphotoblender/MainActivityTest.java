/*
 * Checks the home screen's navigation and exit dialog; each test builds its own MainActivity and
 * reads started intents through its shadow. The button test resets AppConstant.albumType before
 * each click, so the album button's change to 1 can be told apart from the other buttons leaving
 * it at 2.
 */
package com.ixritro.dualphotoblender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.ui.AppConstant;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Both rate intents must carry exactly this page.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.ixritro.dualphotoblender";

    /** The three home buttons open their screens; Album opens the Photo Blender album. */
    @Test
    public void buttonsOpenTheirScreens() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] buttons = {R.id.startBtn, R.id.albumBtn, R.id.commentBtn};
        Class<?>[] screens = {PhotoselActivity.class, AlbumActivity.class, CommentActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // Reset each pass; only the album button (i == 1) is expected to set it to 1.
            AppConstant.albumType = 2;
            home.findViewById(buttons[i]).performClick();
            assertEquals(i == 1 ? 1 : 2, AppConstant.albumType);
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Back opens the exit dialog; its exit button closes it and finishes the home screen. */
    @Test
    public void backAsksThenExitFinishes() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Back opens the dialog rather than finishing at once.
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(home.isFinishing());
        dialog.findViewById(R.id.exit).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(home.isFinishing());
    }

    /** Rate it opens the store page pinned to the store app, or any viewer when it is missing. */
    @Test
    public void rateItOpensTheStorePage() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.rateit).performClick();
        Intent pinned = shadowOf(home).getNextStartedActivity();
        assertEquals(Uri.parse(STORE_PAGE), pinned.getData());
        // The first intent is pinned to the store app's package.
        assertEquals("com.android.vending", pinned.getPackage());

        // After Screens.onlyABrowser() the same tap must open the same page with no package set.
        Screens.onlyABrowser();
        // The dialog is still the latest one, so its rate button can be tapped again.
        ShadowDialog.getLatestDialog().findViewById(R.id.rateit).performClick();
        Intent fallback = shadowOf(home).getNextStartedActivity();
        assertEquals(Uri.parse(STORE_PAGE), fallback.getData());
        assertNull(fallback.getPackage());
    }
}
