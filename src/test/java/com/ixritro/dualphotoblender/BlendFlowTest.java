/*
 * Robolectric tests that follow a blend from start to end. PhotoselActivity takes two photos
 * through gallery or camera requests and CropImage, and hands them on as AppConstant's first and
 * second bitmaps. ThirdActivity places them as stickers over a chosen background and saves the
 * blend to the cache dir. EffectsActivity adds stickers, an overlay and a text image made by
 * TextActivity, then saves into AppConstant.imagePath. PhotoActivity shares the saved file and
 * opens store pages. The screens pass data through AppConstant's static fields, so each test sets
 * the fields it needs before starting a screen.
 */
package com.ixritro.dualphotoblender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixritro.cropimage.CropImage;
import com.ixritro.stickerview.StickerView;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import app.core.sticker.Sticker;
import app.ui.AppConstant;
import app.ui.AppEntry;

/**
 * 360 dp at xhdpi is 720 pixels wide, the same value the tests put in AppConstant.screenWidth.
 * NATIVE graphics gives real pixels for the colour and size checks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BlendFlowTest {
    /**
     * Holds the source photos; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs before every test, because these tests start activities directly rather than through a
     * shared helper.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Screens.forgetFileProviderRoots();
    }

    /**
     * Fills a w by h bitmap with one colour and writes it to file as a JPEG at quality 90, so
     * colours come back close to color but not exact.
     */
    private static File photo(File file, int w, int h, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * setup() takes the screen through create, start and resume with an explicit intent.
     */
    private static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** Taps a slot and a dialog button; returns the intent the activity started for a result. */
    private static Intent pick(PhotoselActivity a, int slot, int button) {
        a.findViewById(slot).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
        // peek leaves the request queued, so callers can still take it with
        // getNextStartedActivityForResult to read its request code.
        return shadowOf(a).peekNextStartedActivityForResult().intent;
    }

    /** Runs the CropImage stand-in on the crop request and hands its result back. */
    private static void crop(PhotoselActivity a) {
        // Takes the request off the queue and checks it is the crop request. It then runs
        // CropImage on that intent and feeds back whatever result code and intent CropImage set.
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(a.getCropRequestCode(), request.requestCode);
        CropImage crop = Robolectric.buildActivity(CropImage.class, request.intent).setup().get();
        shadowOf(a).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    @Test
    public void photoSelection() throws Exception {
        AppConstant.screenWidth = 720;
        PhotoselActivity a = start(PhotoselActivity.class);
        View cont = a.findViewById(R.id.contBtn);
        // Continue stays hidden until both slots hold a photo; it is still GONE after slot 1 is
        // filled.
        assertEquals(View.GONE, cont.getVisibility());

        Intent gallery = pick(a, R.id.photo1Btn, R.id.gallerybtn);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        assertEquals(a.getGalleryRequestCode(), shadowOf(a).getNextStartedActivityForResult().requestCode);
        File slot1 = new File(a.getCacheDir(), "photo1.jpg");
        // A cancelled gallery result must start no crop and must not write photo1.jpg.
        shadowOf(a).receiveResult(gallery, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        assertFalse(slot1.exists());
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo(tmp.newFile(), 400, 300, Color.RED))));
        crop(a);
        // The cropped file in the cache keeps the source photo's 300-pixel height.
        assertEquals(300, BitmapFactory.decodeFile(slot1.getPath()).getHeight());
        Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.photo1Btn)).getDrawable()).getBitmap();
        assertEquals(240, shown.getWidth());
        assertEquals(300, shown.getHeight());
        assertEquals(View.GONE, cont.getVisibility());

        Intent camera = pick(a, R.id.photo2Btn, R.id.camerabtn);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertEquals(a.getCameraRequestCode(), shadowOf(a).getNextStartedActivityForResult().requestCode);
        // The camera is told to write to photo2.jpg in the cache dir through the file provider.
        assertEquals("content://com.ixritro.dualphotoblender.fileprovider/cache/photo2.jpg",
                String.valueOf(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        // Plays the camera's part by writing the 300x500 photo itself; the result that follows
        // carries no data intent.
        photo(new File(a.getCacheDir(), "photo2.jpg"), 300, 500, Color.BLUE);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        // Peeks at the crop request so it stays queued for crop() below.
        ShadowActivity.IntentForResult request = shadowOf(a).peekNextStartedActivityForResult();
        Drawable label = ((ImageView) a.findViewById(R.id.photo2Btn)).getDrawable();
        // A result intent with no crop data must leave the slot's drawable unchanged.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        assertSame(label, ((ImageView) a.findViewById(R.id.photo2Btn)).getDrawable());
        crop(a);
        assertNotSame(label, ((ImageView) a.findViewById(R.id.photo2Btn)).getDrawable());
        assertEquals(View.VISIBLE, cont.getVisibility());
        Screens.idle();
        Screens.show(a, "photosel-both");

        cont.performClick();
        assertEquals(240, AppConstant.Companion.getFirstBitmap().getWidth());
        assertEquals(375, AppConstant.Companion.getSecondBitmap().getHeight());
        assertEquals(ThirdActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Compares each colour channel within 40 to allow for JPEG loss. Alpha is not compared, and
     * the hex value of actual is the failure message.
     */
    private static void assertNear(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    /**
     * Draws a sticker into a bitmap of its own size. Inverting its matrix first cancels the
     * placement that draw applies, so pixels land in the sticker's own coordinates. If the matrix
     * cannot be inverted, back stays the identity.
     */
    private static Bitmap render(Sticker s) {
        Bitmap b = Bitmap.createBitmap(s.getWidth(), s.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Matrix back = new Matrix();
        s.getMatrix().invert(back);
        c.concat(back);
        s.draw(c);
        return b;
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0. The event goes back to the pool after it
        // is dispatched.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tap(Activity a, int list, int item) throws Exception {
        // Idles so the RecyclerView has laid out its children; getChildAt counts laid-out
        // children, not adapter positions.
        Screens.idle();
        ((RecyclerView) a.findViewById(list)).getChildAt(item).performClick();
    }

    @Test
    public void blend() throws Exception {
        AppConstant.screenWidth = 720;
        AppConstant.Companion.setFirstBitmap(BitmapFactory.decodeFile(photo(tmp.newFile(), 200, 250, Color.RED).getPath()));
        AppConstant.Companion.setSecondBitmap(BitmapFactory.decodeFile(photo(tmp.newFile(), 200, 250, Color.BLUE).getPath()));
        File bgs = new File(RuntimeEnvironment.getApplication().getCacheDir(), "b");
        bgs.mkdirs();
        // The background list is expected to hold only the two .webp files, so notes.txt must be
        // skipped.
        new File(bgs, "notes.txt").createNewFile();
        for (int i = 1; i <= 2; i++) {
            Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            b.eraseColor(i == 1 ? Color.YELLOW : Color.GREEN);
            try (FileOutputStream out = new FileOutputStream(new File(bgs, "b" + i + ".webp"))) {
                b.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, out);
            }
        }
        // Points at the yellow b1.webp, which the background frame must show when the screen
        // opens.
        AppConstant.Companion.setBgFilePath(new File(bgs, "b1.webp").getPath());
        ThirdActivity a = start(ThirdActivity.class);
        StickerView stickers = a.findViewById(R.id.stickerview);
        assertEquals(2, stickers.getStickerCount());
        // Both photos are 200x250, so (115, 140) lies inside each sticker: photo 1 is red and
        // photo 2 is blue.
        assertNear(Color.RED, render(stickers.getSticker(0)).getPixel(115, 140));
        assertNear(Color.BLUE, render(stickers.getSticker(1)).getPixel(115, 140));
        View bg = a.findViewById(R.id.bgframe);
        assertEquals(Color.YELLOW, ((BitmapDrawable) bg.getBackground()).getBitmap().getPixel(0, 0));

        View adjust = a.findViewById(R.id.adjustLayout);
        View panel = a.findViewById(R.id.bgsLayout);
        a.findViewById(R.id.adjust).performClick();
        assertEquals(View.VISIBLE, adjust.getVisibility());
        Bitmap first = render(stickers.getSticker(0));
        // Mode is set to 0 first, so the 1 read after the tap on photo 2 comes from that tap.
        AppConstant.Companion.setMode(0);
        float[] centre = stickers.getSticker(1).getMappedCenter();
        touch(stickers, MotionEvent.ACTION_DOWN, centre[0], centre[1]);
        touch(stickers, MotionEvent.ACTION_UP, centre[0], centre[1]);
        assertEquals(1, AppConstant.Companion.getMode());
        ((SeekBar) a.findViewById(R.id.opacityseekbar)).setProgress(100);
        assertTrue(first.sameAs(render(stickers.getSticker(0))));
        assertEquals(100, Color.alpha(render(stickers.getSticker(1)).getPixel(115, 140)), 2);
        // Photo 2 lies over photo 1: drag it aside, then touch photo 1.
        touch(stickers, MotionEvent.ACTION_DOWN, centre[0], centre[1]);
        // Moves photo 2 300 pixels right so that it no longer covers the point 50 pixels left of
        // its old centre.
        touch(stickers, MotionEvent.ACTION_MOVE, centre[0] + 300, centre[1]);
        touch(stickers, MotionEvent.ACTION_UP, centre[0] + 300, centre[1]);
        touch(stickers, MotionEvent.ACTION_DOWN, centre[0] - 50, centre[1]);
        touch(stickers, MotionEvent.ACTION_UP, centre[0] - 50, centre[1]);
        assertEquals(0, AppConstant.Companion.getMode());
        ((SeekBar) a.findViewById(R.id.blurseekbar)).setProgress(50);
        // Mode is back to 0, so the blur goes to photo 1 and its render changes.
        assertEquals(50, AppConstant.Companion.getBlurRadius());
        assertFalse(first.sameAs(render(stickers.getSticker(0))));

        // Opening the background panel must also hide the adjust panel.
        a.findViewById(R.id.bgs).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, adjust.getVisibility());
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.bgsRecyclerview)).getAdapter().getItemCount());
        Screens.idle();
        Screens.show(a, "third");
        // Item 1 is the green background; picking it closes the panel.
        tap(a, R.id.bgsRecyclerview, 1);
        assertEquals(Color.GREEN, ((BitmapDrawable) bg.getBackground()).getBitmap().getPixel(0, 0));
        assertEquals(View.GONE, panel.getVisibility());
        // Opens the adjust panel again, so the GONE check after next shows that next hides it.
        a.findViewById(R.id.adjust).performClick();

        a.findViewById(R.id.next).performClick();
        // Next locks the stickers and saves the blend as a .jpg in the cache dir. Its corner pixel
        // is the green background.
        assertTrue(stickers.getLocked());
        assertEquals(View.GONE, adjust.getVisibility());
        assertEquals(a.getCacheDir(), new File(AppConstant.imageName).getParentFile());
        assertTrue(AppConstant.imageName.endsWith(".jpg"));
        assertNear(Color.GREEN, BitmapFactory.decodeFile(AppConstant.imageName).getPixel(1, 1));
        assertEquals(EffectsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void effects() throws Exception {
        // The album folder under tmp does not exist yet; the save below must put the file there.
        AppConstant.imageName = photo(tmp.newFile("blend.jpg"), 300, 200, Color.RED).getPath();
        AppConstant.imagePath = tmp.getRoot() + "/album";
        EffectsActivity a = start(EffectsActivity.class);
        assertNotNull(((ImageView) a.findViewById(R.id.photo)).getDrawable());
        StickerView stickers = a.findViewById(R.id.stickerview);

        a.findViewById(R.id.stickersbtn).performClick();
        // Tapping sticker item 1 adds one sticker and closes the stickers panel.
        tap(a, R.id.stickersRecyclerview, 1);
        assertEquals(1, stickers.getStickerCount());
        assertEquals(View.GONE, a.findViewById(R.id.stickersLayout).getVisibility());

        ImageView overlay = a.findViewById(R.id.overlay);
        a.findViewById(R.id.overlaybtn).performClick();
        tap(a, R.id.overlayRecyclerview, 2);
        // Item 2 sets the o2 overlay, and item 0 then clears it with the transparent drawable.
        assertEquals(R.drawable.o2, shadowOf(overlay.getDrawable()).getCreatedFromResId());
        a.findViewById(R.id.overlaybtn).performClick();
        tap(a, R.id.overlayRecyclerview, 0);
        assertEquals(R.drawable.transparent25x25, shadowOf(overlay.getDrawable()).getCreatedFromResId());

        a.findViewById(R.id.addtextbtn).performClick();
        Intent text = shadowOf(a).getNextStartedActivity();
        assertEquals(TextActivity.class.getName(), text.getComponent().getClassName());
        File png = tmp.newFile("text.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(50, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Plays TextActivity's part with a 50x20 PNG. The returned path becomes a second sticker
        // of width 50.
        shadowOf(a).receiveResult(text, Activity.RESULT_OK, new Intent().putExtra(TextActivity.EXTRA_PATH, png.getPath()));
        assertEquals(2, stickers.getStickerCount());
        assertEquals(50, stickers.getSticker(1).getWidth());
        Screens.idle();
        Screens.show(a, "effects");

        // Save writes a .jpg into AppConstant.imagePath, points imageName at it and opens
        // PhotoActivity.
        a.findViewById(R.id.save).performClick();
        assertEquals(new File(AppConstant.imagePath), new File(AppConstant.imageName).getParentFile());
        assertTrue(AppConstant.imageName.endsWith(".jpg"));
        // The red photo fills only the frame's middle band; above it is the screen's light background.
        assertNear(Color.WHITE, BitmapFactory.decodeFile(AppConstant.imageName).getPixel(1, 1));
        assertEquals(PhotoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void text() throws Exception {
        TextActivity a = start(TextActivity.class);
        TextView text = a.findViewById(R.id.text);
        ((EditText) a.findViewById(R.id.edittextForText)).setText("Hello");
        assertEquals("Hello", text.getText().toString());
        tap(a, R.id.colorsRecyclerview, 2);
        assertEquals(Color.RED, text.getCurrentTextColor());
        tap(a, R.id.fontsRecyclerview, 2);
        assertEquals(Typeface.SERIF, text.getTypeface());
        Screens.idle();
        Screens.show(a, "text");

        // Done finishes with RESULT_OK and a path to a bitmap exactly as wide as the preview text
        // view.
        a.findViewById(R.id.done).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Bitmap back = BitmapFactory.decodeFile(shadowOf(a).getResultIntent().getStringExtra(TextActivity.EXTRA_PATH));
        assertEquals(text.getWidth(), back.getWidth());
    }

    /**
     * Writes p.jpg into the external photoblender folder, so share URIs use the pictures path of
     * the file provider.
     */
    private static PhotoActivity photoScreen() throws Exception {
        AppConstant.screenWidth = 720;
        File album = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "photoblender");
        album.mkdirs();
        AppConstant.imageName = photo(new File(album, "p.jpg"), 300, 200, Color.RED).getPath();
        PhotoActivity a = start(PhotoActivity.class);
        Screens.idle();
        return a;
    }

    @Test
    public void savedPhoto() throws Exception {
        // One app entry, so item 0 of the apps list opens its store URL.
        AppConstant.Companion.setAppList(new ArrayList<>(Collections.singletonList(
                new AppEntry("Shop", "https://play.google.com/store/apps/details?id=shop", ""))));
        PhotoActivity a = photoScreen();
        ImageView shown = a.findViewById(R.id.photo);
        assertNotNull(shown.getDrawable());
        // From a 300x200 photo on a 720-pixel screen, the photo view is expected to be 654x392.
        assertEquals(654, shown.getLayoutParams().width);
        assertEquals(392, shown.getLayoutParams().height);
        Screens.show(a, "photo");

        String[][] apps = {{"com.whatsapp", "Whatsapp"}, {"com.facebook.katana", "Facebook"}, {"com.instagram.android", "Instagram"}};
        int[] ids = {R.id.whatsappshare, R.id.facebookshare, R.id.instagramshare};
        // For each app, a tap before it is installed only shows a toast. After it is installed,
        // the tap sends the photo to that package with text naming this app's store id.
        for (int i = 0; i < 3; i++) {
            a.findViewById(ids[i]).performClick();
            assertEquals(apps[i][1] + " is not installed in your mobile.", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(a).getNextStartedActivity());
            PackageInfo info = new PackageInfo();
            info.packageName = apps[i][0];
            shadowOf(a.getPackageManager()).installPackage(info);
            a.findViewById(ids[i]).performClick();
            Intent send = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(apps[i][0], send.getPackage());
            assertEquals("content://com.ixritro.dualphotoblender.fileprovider/pictures/photoblender/p.jpg",
                    String.valueOf(send.getParcelableExtra(Intent.EXTRA_STREAM)));
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.ixritro.dualphotoblender"));
        }
        a.findViewById(R.id.gmailshare).performClick();
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The SENDTO mailto: selector limits the choice to mail apps, while the ACTION_SEND intent
        // still carries the attachment and subject.
        assertEquals("mailto:", mail.getSelector().getDataString());
        assertEquals(Intent.ACTION_SENDTO, mail.getSelector().getAction());
        assertEquals("content://com.ixritro.dualphotoblender.fileprovider/pictures/photoblender/p.jpg",
                String.valueOf(mail.getParcelableExtra(Intent.EXTRA_STREAM)));
        assertEquals("Dual Photo Blender", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        a.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals("Send to...", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(Intent.ACTION_SEND, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());

        tap(a, R.id.apps3RecyclerView, 0);
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=shop", page.getDataString());
        // Both the app entry and the developer link are aimed at the store app's package.
        assertEquals("com.android.vending", page.getPackage());
        String developer = "https://play.google.com/store/apps/developer?id=Example+Studio";
        a.findViewById(R.id.moreapps).performClick();
        page = shadowOf(a).getNextStartedActivity();
        assertEquals(developer, page.getDataString());
        assertEquals("com.android.vending", page.getPackage());
        Screens.onlyABrowser();
        a.findViewById(R.id.moreapps).performClick();
        page = shadowOf(a).getNextStartedActivity();
        assertEquals(developer, page.getDataString());
        // After Screens.onlyABrowser the same tap sends the developer URL with no package set.
        assertNull(page.getPackage());
        // Turns off Robolectric's check that started activities resolve, for the taps that follow.
        shadowOf(a.getApplication()).checkActivities(false);

        a.findViewById(R.id.home).performClick();
        // The home tap uses the loaded interstitial, then starts MainActivity with only
        // FLAG_ACTIVITY_CLEAR_TOP.
        assertFalse(a.interstitialAd.isLoaded());
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
    }

    @Test
    public void savedPhotoBack() throws Exception {
        PhotoActivity a = photoScreen();
        // The screen loads an interstitial on start; back uses it and finishes without starting
        // another screen.
        assertTrue(a.interstitialAd.isLoaded());
        a.onBackPressed();
        assertFalse(a.interstitialAd.isLoaded());
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
