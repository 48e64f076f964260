package vchat.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;
import vchat.common.manager.LocalH5DownloadManager;
import vchat.common.manager.LocalH5Provider;
import vchat.common.util.SavePathUtils;
import vchat.common.web.view.WebActivity;
import vchat.faceme.R;

/**
 * The local H5 package: asked for from the server, downloaded, checked and unpacked, after which
 * its pages open from the device instead of the network.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalH5PackageTest {

    @Test
    public void packageIsDownloadedUnpackedAndOpenedFromTheDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Backend.start(app.getString(R.string.api_host));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();

        LocalH5DownloadManager.getInstance().requestPackage(home);
        // The download runs in FileDownloader's service, which the system starts.
        Intent[] service = new Intent[1];
        waitFor(() -> (service[0] = downloaderStarted(app)) != null);
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, service[0]).create().startCommand(0, 1);
        File[] vip = new File[1];
        // Unpacked, and the zip it came in removed.
        waitFor(() -> (vip[0] = find(new File(SavePathUtils.h5Dir), "vip.html")) != null
                && find(new File(SavePathUtils.h5Dir), ".zip") == null);
        File vipPage = vip[0];

        LocalH5Provider.getInstance().openVip(home, "VIP", "");

        Intent intent = shadowOf(app).getNextStartedActivity();
        WebActivity screen = Robolectric.buildActivity(WebActivity.class, intent).setup().visible().get();
        String loaded = shadowOf(screen.getWebDelegate().getWebView()).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("file://" + vipPage.getPath()));
        String page = new String(Files.readAllBytes(vipPage.toPath()), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("<title>VIP</title>") && page.contains("bridge.js"));
        assertTrue(new File(vipPage.getParentFile(), "bridge.js").isFile());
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
