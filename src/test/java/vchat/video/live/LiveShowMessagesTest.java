package vchat.video.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;
import io.agora.rtc.RtcEngine;
import io.rong.imlib.RongIMClient;
import vchat.common.live.LiveShowManager;
import vchat.common.manager.UserManager;
import vchat.contacts.Relations;
import vchat.faceme.Screens;
import vchat.video.R;

/**
 * The host's live page lists who came to the show and who went, with what the stay brought: the
 * rows the live join and leave providers draw in the page's message list.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveShowMessagesTest {
    private static final AtomicInteger NEXT_PHONE = new AtomicInteger(7300);

    private Application app;
    private Backend backend;
    private ActivityController<LiveShowActivity> page;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = Backend.start(app.getString(vchat.common.R.string.api_host));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Relations.newProcess();
        RtcEngine.destroy();
        Field lazyField = LiveShowManager.class.getDeclaredField("lazyInstance");
        lazyField.setAccessible(true);
        Object lazy = lazyField.get(null);
        Constructor<LiveShowManager> make = LiveShowManager.class.getDeclaredConstructor();
        make.setAccessible(true);
        Field value = lazy.getClass().getDeclaredField("_value");
        value.setAccessible(true);
        value.set(lazy, make.newInstance());
    }

    @After
    public void tearDown() throws Exception {
        if (page != null && !page.get().isDestroyed()) {
            page.pause().stop().destroy();
        }
        // The closed page's leave waits for the IM service's answer on the main thread: it ends
        // within the test, not holding the live show manager in the next one. It is the forced leave,
        // as a leave the server refuses keeps the show.
        Thread leave = new Thread(() -> LiveShowManager.Companion.getInstance().exitOnAbnormalClose(0));
        leave.start();
        Screens.waitFor("the live show left", () -> !leave.isAlive());
    }

    private static String phone() {
        return "73" + NEXT_PHONE.incrementAndGet() + "55";
    }

    /** One request of the viewer's own client (another device), the envelope's data back. */
    private JsonObject asViewer(long viewer, String path, JsonObject params) throws Exception {
        params.addProperty("uid", viewer);
        JsonObject envelope = Screens.post(backend, path, params);
        assertEquals(envelope.toString(), 0, envelope.get("code").getAsInt());
        return envelope.getAsJsonObject("data");
    }

    /** The text of the list's row that holds a view of that id, or null. */
    private static String rowText(RecyclerView list, int id, int index) {
        int seen = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null && seen++ == index) {
                return text.getText().toString();
            }
        }
        return null;
    }

    @Test
    public void hostSeesTheGuestComeAndGo() throws Exception {
        Screens.logIn(backend, phone(), "Vera", 2);
        long viewer = UserManager.getInstance().getUserInfo().userId;
        Screens.logIn(backend, phone(), "Hal", 1);
        String ryId = UserManager.getInstance().getUserInfo().ryId;
        Screens.waitFor("IM connected", () -> ryId.equals(RongIMClient.getInstance().getCurrentUserId()));
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the login started: not this test's
        }

        page = LiveShowTest.startLive();
        long liveId = LiveShowManager.Companion.getInstance().getRoomInfo().getRoomId();
        RecyclerView messages = page.get().findViewById(R.id.live_messages);

        JsonObject enter = new JsonObject();
        enter.addProperty("room_id", liveId);
        asViewer(viewer, "/xchat/user/userApi/EnterLive", enter);
        Screens.waitFor("the join row", () -> rowText(messages, R.id.tv_join_content, 0) != null);
        assertEquals("Vera entered the room", rowText(messages, R.id.tv_join_content, 0));
        assertEquals(View.GONE, messages.getChildAt(0).findViewById(R.id.vip_logo).getVisibility());

        JsonObject quit = new JsonObject();
        quit.addProperty("room_id", liveId);
        quit.addProperty("duration", 95);
        asViewer(viewer, "/xchat/user/userApi/QuitLive", quit);
        Screens.waitFor("the leave row", () -> rowText(messages, R.id.tv_leave_content, 0) != null);
        assertEquals("Vera left: 95 o from this call", rowText(messages, R.id.tv_leave_content, 0));
        assertEquals(2, messages.getAdapter().getItemCount());
    }
}
