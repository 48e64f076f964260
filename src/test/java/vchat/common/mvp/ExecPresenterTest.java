/*
 * Checks how ExecPresenter runs an Exec. doInBackground runs on a thread other than the main
 * looper, then onSuccess or onError runs back on the main looper, and nothing is delivered once
 * the view has detached. Each test records the looper and the outcome into fields, and
 * idleMainUntil drains the main looper while the worker finishes. setUp attaches an empty
 * IBaseView before every test.
 */
package vchat.common.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.innotech.deercommon.basemvp.IBaseView;
import com.kevin.core.app.KlCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ExecPresenterTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own presenter and its
     * own fields.
     */
    private final ExecPresenter<IBaseView> presenter = new ExecPresenter<>();
    private final IBaseView view = new IBaseView() {
    };

    private Looper workLooper;
    private Looper deliveredOn;
    private String result;
    private LocaleException error;

    @Before
    public void setUp() {
        KlCore.init(RuntimeEnvironment.getApplication());
        presenter.attachView(view);
    }

    @Test
    public void resultComesFromTheWorkerAndReachesTheViewOnTheMainThread() {
        presenter.exec(new ExecPresenter.Exec<String>(false) {
            @Override
            protected String doInBackground() {
                // On the worker this may be null. The later assertNotSame only needs it to differ
                // from the main looper, so null also passes.
                workLooper = Looper.myLooper();
                return "done";
            }

            @Override
            protected void onSuccess(String value) {
                deliveredOn = Looper.myLooper();
                result = value;
            }
        });

        // onSuccess arrives through the main looper, so result stays null until the loop idles it.
        idleMainUntil(() -> result != null);
        assertNotSame(Looper.getMainLooper(), workLooper);
        assertSame(Looper.getMainLooper(), deliveredOn);
        assertEquals("done", result);
    }

    @Test
    public void failureReachesTheViewAsLocaleExceptionOnTheMainThread() {
        presenter.exec(new ExecPresenter.Exec<String>(false) {
            @Override
            protected String doInBackground() throws Exception {
                // The checked exception is expected to come back as a LocaleException that keeps
                // this message and has code -1.
                throw new IOException("no network");
            }

            @Override
            protected void onError(LocaleException e) {
                deliveredOn = Looper.myLooper();
                error = e;
            }
        });

        idleMainUntil(() -> error != null);
        assertSame(Looper.getMainLooper(), deliveredOn);
        assertEquals("no network", error.getMessage());
        assertEquals(-1, error.getCode());
    }

    @Test
    public void nothingReachesAViewThatDetachedWhileTheWorkRan() throws Exception {
        // started shows the worker is inside doInBackground, release holds it there while the view
        // detaches, and finished shows it is about to return.
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch finished = new CountDownLatch(1);
        presenter.exec(new ExecPresenter.Exec<String>(false) {
            @Override
            protected String doInBackground() throws Exception {
                started.countDown();
                release.await();
                finished.countDown();
                return "late";
            }

            @Override
            protected void onSuccess(String value) {
                result = value;
            }

            @Override
            protected void onError(LocaleException e) {
                error = e;
            }
        });
        assertTrue(started.await(5, TimeUnit.SECONDS));

        // Detaching while the worker is blocked makes the result arrive only after the view is
        // gone.
        presenter.detachView();
        release.countDown();
        assertTrue(finished.await(5, TimeUnit.SECONDS));
        // finished counts down just before the return, so the sleep gives the presenter time to
        // post any delivery before the looper is drained.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(result);
        assertNull(error);
    }

    /**
     * Drains the main looper every 10 ms until done holds or 5 seconds pass, then drains once
     * more. It never fails by itself, so callers assert afterwards. On interrupt it restores the
     * flag and returns early.
     */
    static void idleMainUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
