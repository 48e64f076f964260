package vchat.common.web;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;
import vchat.common.util.SavePathUtils;
import vchat.common.web.view.WebActivity;
import vchat.contacts.Relations;
import vchat.faceme.MainActivity;
import vchat.faceme.R;
import vchat.faceme.Screens;

/**
 * The local H5 package: asked for from the server once the start config is in, downloaded, checked
 * and unpacked, after which its pages open from the device instead of the network.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalH5PackageTest {

    @Test
    public void thePackageAskedForAtStartOpensTheMeTabsPagesFromTheDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Backend backend = Backend.start(app.getString(R.string.api_host));
        Relations.newProcess();
        Screens.logIn(backend, "880000501", "Nok", 2);

        Screens.launch(Screens.launcherIntent());
        // The download runs in FileDownloader's service, which the system starts.
        Intent[] service = new Intent[1];
        waitFor(() -> (service[0] = downloaderStarted(app)) != null);
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, service[0]).create().startCommand(0, 1);
        File[] wallet = new File[1];
        // Unpacked, and the zip it came in removed.
        waitFor(() -> (wallet[0] = find(new File(SavePathUtils.h5Dir), "wallet.html")) != null
                && find(new File(SavePathUtils.h5Dir), ".zip") == null);
        MainActivity home = Screens.open(Screens.nextStarted());
        Screens.tap(home.findViewById(R.id.main_tab_me));

        int[] items = {R.id.remaining_diamond, R.id.wallet, R.id.task_center};
        String[] pages = {"recharge.html?from=33", "wallet.html?from=3", "task.html?from=1"};
        for (int i = 0; i < items.length; i++) {
            Screens.tap(home.findViewById(items[i]));
            WebActivity page = Screens.open(Screens.nextStarted());
            String loaded = shadowOf(page.getWebDelegate().getWebView()).getLastLoadedUrl();
            assertTrue(loaded, loaded.startsWith("file://" + wallet[0].getParent() + "/" + pages[i]));
            // The title bar's Back closes the page, as the phone's Back key does.
            Screens.tap(page.findViewById(R.id.layout_left));
            assertTrue(page.isFinishing());
        }
    }

    /** The first file under dir whose name ends with suffix. */
    private static File find(File dir, String suffix) {
        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }
        for (File file : files) {
            File found = file.isDirectory() ? find(file, suffix) : file.getName().endsWith(suffix) ? file : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Intent downloaderStarted(Application app) {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (FileDownloadService.SharedMainProcessService.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Counted in tries, not by the clock: idling the looper moves the host's clock ahead.
        // Asked once a try: the condition may take what it finds (a started service).
        boolean met = condition.getAsBoolean();
        for (int tries = 0; tries < 1500 && !met; tries++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            met = condition.getAsBoolean();
        }
        assertTrue("timed out", met);
    }
}
