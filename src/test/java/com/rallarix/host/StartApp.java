/*
 * Drives the app headlessly under Robolectric, with native graphics so that views really render
 * pixels. start() starts the Backend, builds the activity that the package's launch intent names,
 * and shoots each guide page. It then clicks through and builds whatever activity the click asked
 * for, then shoots that. Both steps go through shot(), which numbers its files from the shared
 * shots counter, so the order of the calls fixes the file names.
 */
package com.rallarix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.rallarix.app.R;
import com.rallarix.app.launch.LaunchActivity;
import com.rallarix.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README), not a test: runs the stand-in content server, lets Robolectric
 * create the application and launch LaunchActivity as the manifest declares them, pages through the
 * guide to MainActivity, and writes a PNG of each screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Counts screenshots across the whole run; shot pre-increments it, so the first file starts
     * with 01.
     */
    private int shots;

    private void shot(Activity activity, String name) throws Exception {
        // Runs pending main-looper work such as layout and posted tasks, so the drawing shows the
        // latest state, for example a page that was just selected.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView().getRootView();
        // Math.max(1, ...) keeps createBitmap from receiving a zero size when the view has no
        // layout yet; such a shot comes out as a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The name is a two-digit count and then the name, so files sort in capture order. For
        // example, the third shot, guide page 3, becomes 03-guide-3.png.
        File file = new File(dir, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + activity.getClass().getSimpleName() + " -> " + file);
    }

    @Test
    public void start() throws Exception {
        Backend backend = new Backend().start();
        System.out.println("content server: " + backend.base);
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        // Asks the package manager for the manifest's launcher intent instead of naming an
        // activity, so the first activity gets the same intent a home screen would send.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, launcher).setup().get();
        ViewPager guide = (ViewPager) launch.findViewById(R.id.app_launch_guide);
        // Visits every page the guide's adapter reports. Passing smoothScroll false jumps to the
        // page without animation, so the shot shows the settled page.
        for (int page = 0; page < guide.getAdapter().getCount(); page++) {
            guide.setCurrentItem(page, false);
            shot(launch, "guide-" + (page + 1));
        }
        launch.findViewById(R.id.app_guide_go).performClick();
        // A click only records the start request, and Robolectric never launches it. Idling first
        // lets posted work run before getNextStartedActivity reads the request, and the next
        // activity is then built by hand from that same intent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("guide done, starting " + next.getComponent().getShortClassName());
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        shot(main, "main");
        // The activity counts as finishing here only if it called finish during setup; its
        // screenshot has already been written by then.
        if (main.isFinishing()) {
            System.out.println("the licence server refused: the app ended itself");
        }
        backend.stop();
    }
}
