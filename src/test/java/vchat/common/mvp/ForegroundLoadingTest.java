/*
 * Checks ForegroundPresenter's loading dialog with a real ChangeRemarkNameActivity as the view.
 * One test starts two runs made with the no-argument Exec constructor, each blocked on its own
 * latch. It checks that the dialog stays up after the first run is released and closes after the
 * second. The other test starts an Exec(false) run, which finishes without ever creating a dialog.
 */
package vchat.common.mvp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.kevin.core.app.KlCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import vchat.contacts.detail.ChangeRemarkNameActivity;

/**
 * A screen's presenter runs work; while any run that shows loading is unfinished the loading
 * dialog is up, and it goes when the last one ends.
 */
@RunWith(RobolectricTestRunner.class)
public class ForegroundLoadingTest {

    private ForegroundPresenter<ForegroundView> presenter;

    @Before
    public void setUp() {
        KlCore.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeRemarkNameActivity.class)
                .putExtra("key", "Bob");
        ChangeRemarkNameActivity screen = Robolectric.buildActivity(ChangeRemarkNameActivity.class, intent).setup().get();
        presenter = new ForegroundPresenter<>();
        presenter.attachView(screen);
    }

    @Test
    public void loadingDialogStaysUpUntilTheLastRunEnds() throws Exception {
        CountDownLatch first = new CountDownLatch(1);
        CountDownLatch second = new CountDownLatch(1);
        CountDownLatch secondDone = new CountDownLatch(1);
        presenter.exec(blocking(first, null));
        presenter.exec(blocking(second, secondDone));

        // No looper idling happens between the exec calls and this check, so the dialog must
        // already be showing when exec returns.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        // After the first run ends and its delivery runs, the second run is still blocked, so the
        // dialog must remain.
        first.countDown();
        waitForMain();
        assertTrue(loading.isShowing());

        second.countDown();
        // secondDone counts down just before doInBackground returns; waitForMain then gives the
        // presenter time to post its delivery and runs it.
        assertTrue(secondDone.await(5, TimeUnit.SECONDS));
        waitForMain();
        assertFalse(loading.isShowing());
    }

    @Test
    public void runWithoutLoadingShowsNoDialog() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        presenter.exec(new ExecPresenter.Exec<String>(false) {
            @Override
            protected String doInBackground() {
                done.countDown();
                return "";
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        waitForMain();
        // A null result means no dialog was created during this run.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Uses the no-argument constructor, the kind that shows loading. Its work blocks on release,
     * then counts down done when one is given.
     */
    private static ExecPresenter.Exec<String> blocking(CountDownLatch release, CountDownLatch done) {
        return new ExecPresenter.Exec<String>() {
            @Override
            protected String doInBackground() throws Exception {
                release.await();
                if (done != null) {
                    done.countDown();
                }
                return "";
            }
        };
    }

    /**
     * Waits 200 ms of real time for worker threads to finish and post, then drains the main looper
     * once. Unlike a condition wait, it cannot notice work that takes longer.
     */
    private static void waitForMain() throws InterruptedException {
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
