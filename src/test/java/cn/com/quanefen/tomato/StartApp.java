/*
 * Drives the app from launch as a viewer rather than a test: it starts TomatoServer, builds
 * MainActivity and, for up to four screens, dumps each screen's visible view tree and saves a PNG
 * of it. After each dump it polls for the intent the screen starts next and builds that activity
 * from the intent's class name, stopping early when none comes. NATIVE graphics mode is what makes
 * the drawing hold real pixels, and the qualifiers fix the window at 360x640 dp at xhdpi, that is
 * 720x1280 pixels.
 */
package cn.com.quanefen.tomato;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import cn.com.quanefen.tomato.ui.launch.MainActivity;
import standin.server.TomatoServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: launches MainActivity under Robolectric with the server stand-in running, follows the screens
 * that open, prints each one's views with their texts and writes a PNG of it into the build folder (build.dir).
 * Run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        TomatoServer.start();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // activity turns null when a screen starts nothing, which ends the walk before the fourth
        // screen.
        for (int screen = 1; activity != null && screen <= 4; screen++) {
            show(activity, screen);
            Intent next = null;
            // Up to 100 rounds, each sleeping 50 ms of real time for background threads and
            // advancing the virtual clock 100 ms for timers, so a screen gets up to 10 s of app
            // time to move on.
            for (int i = 0; i < 100 && next == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
                next = shadowOf(activity).getNextStartedActivity();
            }
            // The next class is found by name through reflection, so any activity of the app can
            // be followed.
            activity = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void show(Activity activity, int screen) throws Exception {
        // Runs pending layout and posted work so the sizes and texts printed below are current.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + screen + ". " + activity.getClass().getSimpleName() + " ===");
        print(root, "");
        // Bitmap.createBitmap rejects zero sizes, so a window not laid out yet still gets a 1x1
        // image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The folder comes from the build.dir system property; each file is named by step number
        // and class, for example screen-2-HomeActivity.png.
        File png = new File(System.getProperty("build.dir"), "screen-" + screen + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
    }

    private static void print(View view, String indent) {
        // An invisible or gone view is skipped together with everything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Views without an id have NO_ID (-1), so only positive ids are looked up.
        if (view.getId() > 0) {
            // Ids that belong to no resource make getResourceEntryName throw; such views are
            // printed without a name.
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        // Sizes are in pixels, as laid out.
        System.out.println(line.append(" [").append(view.getWidth()).append('x').append(view.getHeight()).append(']'));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
