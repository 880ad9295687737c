/*
 * Resolves the launcher activity through the package manager and builds it. Then each screen gets
 * up to 15 rounds of one simulated looper second plus real sleep, until it starts another activity
 * or finishes. After that it draws the decor view to a PNG and follows the next started intent.
 * MAX_SCREENS caps the chain, so an app that keeps opening screens still ends.
 */
package com.selrito.androidtv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: plays the host's part for the app under Robolectric. It starts the backend
 * stand-in, starts the launcher activity as the launcher intent does, lets the main looper run (the
 * host's media player answering for every video source), and follows each activity the app opens,
 * printing which activity and page show and writing a screenshot of each under target/start/.
 * Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class StartApp {

    /**
     * A cap on how many screens are followed in one run.
     */
    private static final int MAX_SCREENS = 6;

    @Test
    public void start() throws Exception {
        startBackend();
        jobs.Host.device(3000);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        // Without a launcher entry the run prints a line and ends without failing.
        if (found.isEmpty()) {
            System.out.println("START: the manifest has no launcher activity yet; the app ("
                    + RuntimeEnvironment.getApplication().getClass().getName() + ") started alone");
            return;
        }
        String name = found.get(0).activityInfo.name;
        Class<? extends Activity> first;
        try {
            // The manifest can name a class that is not on the classpath; that case also ends with
            // a printed line.
            first = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("START: the launcher " + name + " is not in the build yet (left-out.txt)");
            return;
        }
        // An explicit component means the intent given to buildActivity names the same class being
        // built.
        launch.setClassName(RuntimeEnvironment.getApplication(), name);
        Intent next = launch;
        Class<? extends Activity> type = first;
        new File("target/start").mkdirs();
        for (int screen = 1; screen <= MAX_SCREENS && next != null; screen++) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
            Activity activity = controller.get();
            Intent opened = null;
            // At most 15 rounds. A round ends early once an activity has been started or this one
            // is finishing. The surfaces are recreated each round, so views added meanwhile get
            // one too.
            for (int second = 0; second < 15 && opened == null && !activity.isFinishing(); second++) {
                jobs.Host.createSurfaces(activity.getWindow().getDecorView());
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Thread.sleep(200); // the server's replies come in real time
                opened = shadowOf(activity).getNextStartedActivity();
            }
            // Drains whatever work the last round left, so the screenshot shows a settled screen.
            shadowOf(Looper.getMainLooper()).idle();
            String shot = "target/start/" + screen + "-" + type.getSimpleName() + ".png";
            screenshot(activity, shot);
            System.out.println("START: screen " + screen + ": " + type.getName() + page(activity)
                    + " -> " + shot);
            // A start posted during that final idle is caught here; a finishing activity is not
            // asked again.
            if (opened == null && !activity.isFinishing()) {
                opened = shadowOf(activity).getNextStartedActivity();
            }
            next = opened;
            if (next != null) {
                type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            }
        }
    }

    private static void startBackend() {
        try {
            // Reflection keeps this class compiling without the server class. A missing class only
            // prints a line, but a missing start method or BASE field stops the run.
            Class<?> backend = Class.forName("backend.BackendServer");
            backend.getMethod("start").invoke(null);
            System.out.println("START: backend stand-in on " + backend.getField("BASE").get(null));
        } catch (ClassNotFoundException e) {
            System.out.println("START: the backend stand-in is not in the build yet");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String page(Activity activity) {
        if (!(activity instanceof FragmentActivity)) return "";
        StringBuilder pages = new StringBuilder();
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            // Builds " page A, B" from the visible fragments, or an empty string when none are
            // visible.
            if (fragment.isVisible()) pages.append(pages.length() == 0 ? " page " : ", ")
                    .append(fragment.getClass().getSimpleName());
        }
        return pages.toString();
    }

    private static void screenshot(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Before layout the decor view has zero size. 960 by 540 then matches the configured 960dp
        // by 540dp at mdpi, where one dp is one pixel.
        int width = root.getWidth() > 0 ? root.getWidth() : 960;
        int height = root.getHeight() > 0 ? root.getHeight() : 540;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
