/*
 * Drives the drawing screen under Robolectric with native graphics, so pixels read from the view's
 * layer bitmap and from the saved file reflect real rendering. Before each test, start() writes a
 * yellow 40x40 JPEG into the cache as save2.jpg, sets the static AppConstant width and image
 * folder, builds the activity, idles the looper and only then looks up the drawing view. Gestures
 * go through drag, which sends one down-move-up sequence. The other helpers read alpha at one
 * column, click by id and reduce a Paint to a list that can be compared property by property.
 */
package com.ixritro.dualphotoblender;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import app.ui.AppConstant;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DrawActivityTest {
    /**
     * A fresh root per test keeps files saved under AppConstant.imagePath from carrying over
     * between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private DrawActivity draw;
    private MyView view;

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The image is written before the activity is built so it exists when the screen sets up
        // its background. Yellow lets yellow() tell background from black strokes even after JPEG
        // loss.
        Bitmap bg = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bg.eraseColor(Color.YELLOW);
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "save2.jpg"))) {
            bg.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // These AppConstant fields are static, so they are set again before every build; 720 px
        // matches the 360dp width at xhdpi (2x).
        AppConstant.screenWidth = 720;
        AppConstant.imagePath = folder.getRoot() + "/photoblender";
        // setup() runs create, start and resume; the idle that follows drains queued looper work
        // before the view is queried.
        draw = Robolectric.buildActivity(DrawActivity.class, new Intent(app, DrawActivity.class)).setup().get();
        Screens.idle();
        view = draw.findViewById(R.id.drwingView);
    }

    /**
     * Events share one down time and are 20 ms apart, and x runs from fromX through the midpoint
     * to toX, e.g. 20, 110 and 200 for fromX 20 and toX 200. Each event is recycled after dispatch
     * because obtain takes it from a pool.
     */
    static void drag(View v, float fromX, float toX, float y) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], fromX + (toX - fromX) * i / 2, y, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /**
     * The span from 20 to 200 crosses x = 120, the column alphaAt samples.
     */
    private void drag(float y) {
        drag(view, 20, 200, y);
    }

    /**
     * Alpha 0 means the layer pixel is transparent (erased or cleaned), and 255 means a fully
     * opaque stroke.
     */
    private int alphaAt(int y) {
        return Color.alpha(view.layer.getPixel(120, y));
    }

    private void click(int id) {
        draw.findViewById(id).performClick();
    }

    /**
     * Loose thresholds absorb the small channel shifts JPEG compression introduces.
     */
    private static boolean yellow(int c) {
        return Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) < 60;
    }

    /**
     * An empty string for null lets props compare "no filter" between paints.
     */
    private static String type(Object o) {
        return o == null ? "" : o.getClass().getSimpleName();
    }

    /**
     * Color is masked to RGB so alpha shows up only in getAlpha(). Indexes run 0 color, 1 width, 2
     * mask filter, 3 path effect, 4 alpha, 5 shader, 6 shadow, which is what changed[] refers to.
     */
    private static List<Object> props(Paint p) {
        return Arrays.asList(p.getColor() & 0xFFFFFF, p.getStrokeWidth(), type(p.getMaskFilter()),
                type(p.getPathEffect()), p.getAlpha(), type(p.getShader()), p.hasShadowLayer());
    }

    /** The background is save2.jpg; a drag draws a stroke; erase rubs one out; clean wipes all. */
    @Test
    public void drawEraseClean() {
        Bitmap bg = ((BitmapDrawable) draw.findViewById(R.id.bgframe).getBackground()).getBitmap();
        assertTrue(yellow(bg.getPixel(20, 20)));
        // Two strokes, so erasing one at y 100 can be checked against the untouched one at y 200.
        drag(100);
        drag(200);
        assertEquals(Color.BLACK, view.layer.getPixel(120, 100));
        click(R.id.erasebtn);
        drag(100);
        assertEquals(0, alphaAt(100));
        assertEquals(255, alphaAt(200));
        click(R.id.cleanbtn);
        assertEquals(0, alphaAt(200));
    }

    /** Brush toggles the style panel; each of its eight tiles sets one brush property and closes it. */
    @Test
    public void stylesSetOnePropertyEach() throws Exception {
        View panel = draw.findViewById(R.id.drawstyleLayout);
        click(R.id.brushbtn);
        assertEquals(View.VISIBLE, panel.getVisibility());
        click(R.id.brushbtn);
        assertEquals(View.GONE, panel.getVisibility());
        List<Object> plain = props(view.paint);
        // Tile i alters props index changed[i] to values[i] and sets draw mode modes[i]. Tiles 2
        // and 3 both touch the mask filter, and the modes list has no 4.
        int[] changed = {0, 1, 2, 2, 3, 4, 5, 6};
        Object[] values = {Color.RED & 0xFFFFFF, 30f, "BlurMaskFilter", "EmbossMaskFilter", "DashPathEffect", 90, "LinearGradient", true};
        int[] modes = {0, 1, 2, 3, 5, 6, 7, 8};
        for (int i = 0; i < 8; i++) {
            click(R.id.brushbtn);
            // Idling lets the RecyclerView lay out its children, so getChildAt(i) returns a tile.
            Screens.idle();
            if (i == 0) {
                Screens.show(draw, "draw");
            }
            ((RecyclerView) draw.findViewById(R.id.stylesRecyclerview)).getChildAt(i).performClick();
            assertEquals(View.GONE, panel.getVisibility());
            assertEquals(modes[i], DrawActivity.Companion.getDrawMode());
            List<Object> got = props(view.paint);
            // Every property except changed[i] must equal the plain paint, so a tile must also
            // undo the earlier tiles' changes. The message "i/k" names the failing tile and
            // property.
            for (int k = 0; k < plain.size(); k++) {
                assertEquals(i + "/" + k, k == changed[i] ? values[i] : plain.get(k), got.get(k));
            }
        }
    }

    /** Save writes the drawing over its background to a .jpg, names it and opens PhotoActivity. */
    @Test
    public void saveWritesJpgAndOpensPhoto() throws Exception {
        drag(100);
        click(R.id.save);
        assertTrue(AppConstant.imageName.startsWith(AppConstant.imagePath + "/"));
        assertTrue(AppConstant.imageName.endsWith(".jpg"));
        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(AppConstant.imageName));
        // The saved image has the view's width.
        assertEquals(view.getWidth(), saved.getWidth());
        // Low red at the stroke point means the black stroke survived. The untouched pixel at y
        // 300 still being yellow shows the background lies under it.
        assertTrue(Color.red(saved.getPixel(120, 100)) < 60);
        assertTrue(yellow(saved.getPixel(120, 300)));
        assertEquals(PhotoActivity.class.getName(), shadowOf(draw).getNextStartedActivity().getComponent().getClassName());
    }
}
