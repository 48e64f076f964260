/*
 * Drives two diagnostic screens end to end under Robolectric. The first test writes one line
 * through the LogMonitor engine for VIDEO_CALL and waits for DebugData to hold it. It then opens
 * the debug panel and checks that the list shows every stored line, with the new one last. The
 * second test logs a user in to IM, opens MonitorLogActivity and publishes two log-monitor
 * messages from another user id, then checks the per-user row and the line list shown after
 * clicking it. waitFor pumps simulated main-looper time until its condition holds.
 */
package vchat.common.log.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kevin.core.app.KlCore;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import vchat.account.login.view.debug.DebugPannelActivity;
import vchat.common.R;
import vchat.common.debug.DebugData;
import vchat.common.entity.response.UserInfo;
import vchat.common.greendao.im.ImLogMonitorMessageBean;
import vchat.common.im.ImMessageUtily;
import vchat.common.im.RongyunUtily;
import vchat.common.manager.UserManager;
import vchat.common.util.LogMonitor;

/**
 * The diagnostics screens: the debug panel lists the monitor lines this app wrote, and the log
 * monitor shows the lines other users' apps forwarded to this account over IM.
 */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticsTest {

    @After
    public void tearDown() {
        // Logs out of IM after every test, so the login made by the second test does not stay
        // active for the next one.
        RongyunUtily.getInstance().logout();
    }

    @Test
    public void debugPanelListsTheMonitorLines() throws Exception {
        // The written line can reach DebugData later, so the test waits until DebugData's logs
        // contain the text before it builds the panel.
        LogMonitor.getInstance().getEngine("VIDEO_CALL").log("call screen opened");
        waitFor(() -> DebugData.getInstance().getLogs().toString().contains("call screen opened"));

        DebugPannelActivity panel = Robolectric.buildActivity(DebugPannelActivity.class).setup().visible().get();
        // Clicking match_log fills log_list, and idling the main looper lets the adapter bind
        // before it is read.
        panel.findViewById(R.id.match_log).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = panel.findViewById(R.id.log_list);
        assertEquals(DebugData.getInstance().getLogs().size(), list.getAdapter().getItemCount());
        // The last adapter position holds the newest line, which must carry the engine tag as
        // /VIDEO_CALL: and end with the logged text.
        String shown = ((TextView) list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1)
                .itemView.findViewById(R.id.log_content)).getText().toString();
        assertTrue(shown, shown.contains("/VIDEO_CALL:") && shown.endsWith("call screen opened"));
    }

    @Test
    public void logMonitorShowsForwardedLinesByUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KlCore.init(app);
        UserInfo receiver = new UserInfo();
        receiver.userId = 9001;
        receiver.token = "token9001";
        receiver.ryId = "ry9001";
        receiver.ryToken = "rc:ry9001";
        // updateUser stores the receiver and initIm connects with its ryId and ryToken. Waiting
        // until the IM client reports ry9001 as its current user ensures that the forwarded
        // messages have a logged-in recipient.
        UserManager.getInstance().updateUser(receiver);
        UserManager.getInstance().initIm(receiver);
        waitFor(() -> "ry9001".equals(RongIMClient.getInstance().getCurrentUserId()));
        MonitorLogActivity monitor = Robolectric.buildActivity(MonitorLogActivity.class, new Intent(app, MonitorLogActivity.class))
                .setup().visible().get();
        RecyclerView list = monitor.findViewById(R.id.log_list);
        // Rows present before the forwards are counted here, and the new sender's row is expected
        // at this index.
        int usersBefore = list.getAdapter().getItemCount();

        // Another user's app forwards two lines of its video call log to this account.
        forward(9002, "Asha", "VIDEO_CALL", "[01-05 10:00:00]joined channel");
        forward(9002, "Asha", "VIDEO_CALL", "[01-05 10:00:02]remote video on");

        // Both lines come from one sender, so together they add one user row, not two.
        waitFor(() -> list.getAdapter().getItemCount() == usersBefore + 1);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(usersBefore);
        assertEquals("UID:9002\nAsha", ((TextView) row.itemView.findViewById(R.id.user_attr)).getText().toString());
        // msg_count shows the number of lines this sender forwarded: the two above.
        assertEquals("2", ((TextView) row.itemView.findViewById(R.id.msg_count)).getText().toString());

        // Clicking the user row switches the list to that user's lines, so the count becomes 2 and
        // position 1 holds the later line.
        row.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("[01-05 10:00:02]remote video on",
                ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.log_value)).getText().toString());
        // The header shows uid and nickname on one line, unlike the two-line form in the user row.
        assertEquals("UID:9002 Asha", ((TextView) monitor.findViewById(R.id.current_user_attr)).getText().toString());
    }

    /**
     * Builds the log-monitor message for the sender and publishes it privately from the IM id "ry"
     * plus uid to ry9001, so uid 9002 sends as ry9002.
     */
    private static void forward(long uid, String nickname, String tag, String line) {
        ImLogMonitorMessageBean bean = ImMessageUtily.getInstance().createLogMonitorMessage(uid, nickname, tag, line);
        RongServer.publishPrivate("ry" + uid, "ry9001", bean, "", "");
    }

    /**
     * Each pass advances the main looper by 50 ms of simulated time and sleeps 10 ms of real time
     * so that background threads run. After 10 real seconds it stops and fails with "timed out".
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
