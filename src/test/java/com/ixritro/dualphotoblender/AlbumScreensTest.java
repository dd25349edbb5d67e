/*
 * Robolectric tests for the saved-photo screens: the album grid, the single-photo view with its
 * share buttons, and the list of albums with their file counts. Each test first writes real JPEG
 * files under the app's external Pictures folder, either in photoblender or glittereffects. It
 * then sets the static fields in AppConstant that a screen reads and builds that screen through
 * start. Assertions read the adapter's pathCache, the intents the activity started, the toasts it
 * showed, and the bitmap caught by the Wallpaper shadow.
 */
package com.ixritro.dualphotoblender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import app.ui.AlbumAdapter;
import app.ui.AppConstant;

/**
 * The qualifiers give a 360x640 dp screen at xhdpi, which is twice mdpi, so 720x1280 pixels.
 * NATIVE graphics makes bitmap drawing, compression and decoding produce real pixels, which the
 * size and drawable checks rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = AlbumScreensTest.Wallpaper.class)
public class AlbumScreensTest {
    /** Robolectric 4.18.1's own WallpaperManager shadow needs an SDK 36 class; this one keeps the bitmap. */
    @Implements(WallpaperManager.class)
    public static class Wallpaper {
        /**
         * Static because the test reads it without holding the shadow instance; each setBitmap
         * call overwrites it.
         */
        static Bitmap set;

        /**
         * Replaces WallpaperManager.setBitmap for every test in this class, so setting a wallpaper
         * only records the bitmap.
         */
        @Implementation
        protected void setBitmap(Bitmap bitmap) {
            set = bitmap;
        }
    }

    /**
     * The field is recomputed for each test because JUnit makes a new instance of the class for
     * every test method.
     */
    private final File pictures = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    private final File album = new File(pictures, "photoblender");

    /**
     * Creates dir if needed and writes a 40x30 JPEG named name. Callers choose the extension in
     * name, while the bytes are always JPEG.
     */
    private static File jpg(File dir, String name) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            // The red channel comes from the first letter, so each file gets a different colour:
            // 'a' is 97, 97*40 = 3880, and 3880 % 256 = 40; 'b' gives 3920 % 256 = 80.
            bitmap.eraseColor(Color.rgb(name.charAt(0) * 40 % 256, 120, 200));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /**
     * Screens.forgetFileProviderRoots runs before every build made through this helper. setup()
     * then takes the activity through create, start and resume, and Screens.idle runs the
     * main-looper work that this queued.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) throws Exception {
        Screens.forgetFileProviderRoots();
        // setClass changes the caller's intent in place, so an intent captured from
        // getNextStartedActivity can be passed straight back in.
        T activity = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        Screens.idle();
        return activity;
    }

    /**
     * Sets the globals before start, because AlbumActivity reads them when it is created. Type 1
     * is the value the photo blender button writes in albumListCountsFolderFilesAndOpensEachAlbum,
     * so this opens that album.
     */
    private AlbumActivity album() throws Exception {
        AppConstant.imagePath = album.getPath();
        AppConstant.albumType = 1;
        return start(AlbumActivity.class, new Intent());
    }

    private static ImageView tile(AlbumActivity activity, int position, int id) {
        RecyclerView grid = activity.findViewById(R.id.albumRecyclerview);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // position must be on screen after start has idled.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static AlbumAdapter adapter(AlbumActivity activity) {
        return (AlbumAdapter) ((RecyclerView) activity.findViewById(R.id.albumRecyclerview)).getAdapter();
    }

    @Test
    public void albumListsJpgsByNameDescendingAndOpensTappedPhoto() throws Exception {
        // The expected list holds only the three .jpg paths, so d.png is left out even though it
        // holds JPEG bytes.
        File a = jpg(album, "a.jpg"), b = jpg(album, "b.jpg"), c = jpg(album, "c.jpg");
        jpg(album, "d.png");
        AlbumActivity activity = album();
        Screens.show(activity, "album");
        // Names run from highest to lowest, so c comes first and a is at position 2.
        assertEquals(Arrays.asList(c.getPath(), b.getPath(), a.getPath()), adapter(activity).pathCache);
        assertNotNull(tile(activity, 2, R.id.photo_img).getDrawable());
        // Position 2 is a.jpg, so tapping it must store a's path in AppConstant.imageName before
        // PhotoActivity starts.
        tile(activity, 2, R.id.photo_img).performClick();
        assertEquals(a.getPath(), AppConstant.imageName);
        assertEquals(PhotoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY) // NATIVE decodeFile needs --add-opens java.base/java.io
    public void tileDeletesSetsWallpaperAndShares() throws Exception {
        // The grid order is b, a, so position 1 is a.jpg and position 0 is b.jpg.
        File a = jpg(album, "a.jpg"), b = jpg(album, "b.jpg");
        AlbumActivity activity = album();
        tile(activity, 1, R.id.setwall_img).performClick();
        // 40 is the width jpg gives every file, so this shows that a's bitmap reached
        // WallpaperManager.
        assertEquals(40, Wallpaper.set.getWidth());
        assertEquals("Set image as wallpaper.", ShadowToast.getTextOfLatestToast());
        tile(activity, 1, R.id.share_img).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Send to...", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The content URI maps the external Pictures folder to the pictures path segment, followed
        // by the folder and the file name.
        assertEquals("content://com.ixritro.dualphotoblender.fileprovider/pictures/photoblender/a.jpg", uri.toString());
        tile(activity, 0, R.id.delete_img).performClick();
        // Idles so the grid's refresh after the delete has run before the list and the child count
        // are read.
        Screens.idle();
        assertFalse(b.exists());
        assertEquals(Arrays.asList(a.getPath()), adapter(activity).pathCache);
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.albumRecyclerview)).getChildCount());
    }

    @Test
    public void missingAlbumFolderIsCreatedAndGridIsEmpty() throws Exception {
        // No file is written first, so the photoblender folder does not exist until the activity
        // makes it.
        AlbumActivity activity = album();
        assertTrue(album.isDirectory());
        assertEquals(0, adapter(activity).getItemCount());
    }

    @Test
    public void photo2ShowsPathSizedFromScreenWidthAndGoesHome() throws Exception {
        // Set before start because Photo2Activity sizes its image from this width; with 700 the
        // test expects a 400x533 view.
        AppConstant.screenWidth = 700;
        Photo2Activity activity = start(Photo2Activity.class, new Intent().putExtra("path", jpg(album, "p.jpg").getPath()));
        Screens.show(activity, "photo2");
        ImageView photo = activity.findViewById(R.id.photo);
        assertNotNull(photo.getDrawable());
        assertEquals(400, photo.getWidth());
        assertEquals(533, photo.getHeight());
        activity.findViewById(R.id.home).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
    }

    @Test
    public void photo2SharesToInstalledAppsOnlyAndThroughChooser() throws Exception {
        Photo2Activity activity = start(Photo2Activity.class, new Intent().putExtra("path", jpg(album, "p.jpg").getPath()));
        String uri = "content://com.ixritro.dualphotoblender.fileprovider/pictures/photoblender/p.jpg";
        String[][] apps = {{"com.whatsapp", "Whatsapp"}, {"com.facebook.katana", "Facebook"}};
        int[] buttons = {R.id.whatsappshare, R.id.facebookshare};
        // For each app, a tap with the app missing must only show a toast. Once the package is
        // registered with the shadow PackageManager, the same tap must send ACTION_SEND aimed at
        // that package.
        for (int i = 0; i < 2; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(apps[i][1] + " is not installed in your mobile.", ShadowToast.getTextOfLatestToast());
            // getNextStartedActivity also removes the intent it returns, so a null here means the
            // tap started nothing.
            assertNull(shadowOf(activity).getNextStartedActivity());
            PackageInfo info = new PackageInfo();
            info.packageName = apps[i][0];
            shadowOf(activity.getPackageManager()).installPackage(info);
            activity.findViewById(buttons[i]).performClick();
            Intent send = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(apps[i][0], send.getPackage());
            assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        }
        // The generic share button is expected to go through a chooser titled "Send to..." that
        // wraps the same stream URI.
        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Send to...", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(uri, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void albumListCountsFolderFilesAndOpensEachAlbum() throws Exception {
        File a = jpg(album, "a.jpg"), b = jpg(album, "b.jpg");
        File glitter = new File(pictures, "glittereffects");
        File g = jpg(glitter, "g.jpg"), h = jpg(glitter, "h.jpg"), i = jpg(glitter, "i.jpg");
        AppConstant.imagePath = album.getPath();
        AlbumlistActivity activity = start(AlbumlistActivity.class, new Intent());
        Screens.show(activity, "albumlist");
        // Each label shows the number of files in its folder: two in photoblender and three in
        // glittereffects.
        assertEquals("Photo Blender Album (2)", text(activity, R.id.photoblenderalbumtext));
        assertEquals("Glitter Effect Album (3)", text(activity, R.id.glittereffectAlbumtext));
        int[] buttons = {R.id.photoblenderAlbumBtn, R.id.glittereffectAlbumBtn};
        Object[] shown = {Arrays.asList(b.getPath(), a.getPath()), Arrays.asList(i.getPath(), h.getPath(), g.getPath())};
        for (int k = 0; k < 2; k++) {
            // Reset to 0 before each tap, so the check below proves that the tap itself wrote 1 or
            // 2.
            AppConstant.albumType = 0;
            activity.findViewById(buttons[k]).performClick();
            assertEquals(k + 1, AppConstant.albumType);
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(AlbumActivity.class.getName(), opened.getComponent().getClassName());
            // Builds AlbumActivity from the intent the tap started. The screen reads the albumType
            // the tap set, so it must list that folder's files from highest name to lowest.
            assertEquals(shown[k], adapter(start(AlbumActivity.class, opened)).pathCache);
        }
    }

    @Test
    public void albumListShowsZeroForMissingFolders() throws Exception {
        // No files are written in this test, so both counts are expected to be 0.
        AlbumlistActivity activity = start(AlbumlistActivity.class, new Intent());
        assertEquals("Photo Blender Album (0)", text(activity, R.id.photoblenderalbumtext));
        assertEquals("Glitter Effect Album (0)", text(activity, R.id.glittereffectAlbumtext));
    }
}
