/*
 * Starts the backend at the app's API host, then opens the launcher activity the manifest resolves
 * and follows the screens each one starts, up to five hops, before drawing the last one into a
 * PNG. Each hop first lets ten seconds of main-thread time pass, so delayed starts come due; a hop
 * that starts nothing ends the walk. With no launcher declared it prints a note and returns
 * without failing.
 */
package vchat.faceme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import backend.Backend;

/**
 * The program's start (README): the backend stand-in on loopback, then the app in its host
 * (Robolectric) through the real Application and the launcher activity the manifest names,
 * following the screens it opens; prints the screen reached and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Backend.start(app.getString(R.string.api_host));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        // Several launchers would not fail here: the first one the package manager lists is
        // opened.
        if (launchers.isEmpty()) {
            System.out.println("START: the manifest names no launcher activity yet");
            return;
        }
        // open() below builds the screen from the intent's component, so the launcher intent must
        // name its class; without it getComponent() would return null.
        launch.setClassName(app, launchers.get(0).activityInfo.name);
        Activity screen = open(launch);
        for (int hop = 0; hop < 5; hop++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
            // Each call takes the next started intent off the shadow's queue, so each start is
            // opened once; the five-hop bound ends a chain of screens that keep starting others.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                break;
            }
            System.out.println("START: " + screen.getClass().getName() + " opened " + next.getComponent().getClassName());
            screen = open(next);
        }
        System.out.println("START: screen reached: " + screen.getClass().getName());
        View decor = screen.getWindow().getDecorView();
        // Exact 480 by 800 specs make the layout match the bitmap, whatever size the host's
        // display reports.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // A relative path resolves against the working directory; FileOutputStream does not create
        // a missing target directory and throws instead.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("START: saved " + png.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        return controller.setup().visible().get();
    }
}
