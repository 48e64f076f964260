/*
 * Tests the group rename screen under Robolectric against a started backend. Each test logs users
 * in, opens ChangeGroupNameActivity with the current name under the "key" extra, types into the
 * edit field and taps the title bar's right text. The first test checks that the trimmed name
 * comes back as the result. It then applies that name through the group provider as Ann and waits
 * until Ben's store shows it after he logs back in. The second test checks that blank input keeps
 * the screen open and shows a toast.
 */
package vchat.faceme.message.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;
import vchat.common.im.RongyunUtily;
import vchat.common.manager.UserManager;
import vchat.common.model.GroupChatInfo;
import vchat.common.provider.ProviderFactory;
import vchat.common.provider.group_chat.IGroupChatProvider;
import vchat.common.widget.ContactTitleBar;
import vchat.contacts.Relations;
import vchat.faceme.Screens;
import vchat.faceme.message.R;

/**
 * Renaming a group: the name screen hands the new name back, the group takes it, and the other
 * members' stores follow through the group notice.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeGroupNameActivityTest {
    /**
     * Static, so the counter keeps rising across tests in a run and each login uses a new phone.
     * The first call gives 6301, so the number is "63" + "6301" + "11" = "63630111".
     */
    private static final AtomicInteger NEXT_PHONE = new AtomicInteger(6300);

    private Application app;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The backend is started at the host taken from the app's api_host string resource.
        backend = Backend.start(app.getString(R.string.api_host));
        Relations.newProcess();
    }

    /** The next test starts logged out, as a new process would. */
    @After
    public void tearDown() throws Exception {
        RongyunUtily.getInstance().logout();
        UserManager.getInstance().logout();
        Relations.newProcess();
    }

    private static String phone() {
        return "63" + NEXT_PHONE.incrementAndGet() + "11";
    }

    private static IGroupChatProvider groups() {
        return ProviderFactory.getInstance().getGroupChatProvider();
    }

    /**
     * The name goes in under "key", the same extra the screen's result intent carries the new name
     * back in.
     */
    private ChangeGroupNameActivity open(String name) throws Exception {
        return Screens.open(new Intent(app, ChangeGroupNameActivity.class).putExtra("key", name));
    }

    /**
     * The save button is the right-hand text of the title bar's toolbar.
     */
    private static TextView save(ChangeGroupNameActivity screen) {
        return ((ContactTitleBar) screen.findViewById(R.id.title_bar)).getToolbar().getRightText();
    }

    @Test
    public void newNameReachesEveryMember() throws Exception {
        String benPhone = phone();
        long ben = logIn(benPhone, "Ben");
        long cal = logIn(phone(), "Cal");
        logIn(phone(), "Ann");
        // Ann logs in last, so she is the current user when the group with Ben and Cal is created.
        GroupChatInfo<?> group = groups().createGroupWith(null, ben, cal);

        ChangeGroupNameActivity screen = open(group.getDisplayName());
        // The counter shows the current name's length over 20. "Ann,Ben,Cal" has 11 characters, so
        // the expected text is "11/20".
        assertEquals("Ann,Ben,Cal".length() + "/20", ((TextView) screen.findViewById(R.id.number)).getText().toString());
        Screens.type(screen.findViewById(R.id.edit), "  Weekend trip ");
        Screens.tap(save(screen));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String name = shadowOf(screen).getResultIntent().getStringExtra("key");
        assertEquals("Weekend trip", name);

        // The screen only returns the name, so the test applies it to the group itself while Ann
        // is logged in.
        groups().updateGroupInfo(null, group.getGroupId(), name, null, null);
        assertEquals("Weekend trip", groups().findGroupById(null, group.getGroupId(), null).getDisplayName());

        // Ben logs in again with his saved phone. His store gets the name later, so the check
        // polls, and it tests for null first because the group may not be there yet.
        logIn(benPhone, "Ben");
        Screens.waitFor("the new name in Ben's store", () -> groups().findGroupById(null, group.getGroupId(), null) != null
                && "Weekend trip".equals(groups().findGroupById(null, group.getGroupId(), null).getDisplayName()));
    }

    @Test
    public void blankNameIsNotSaved() throws Exception {
        logIn(phone(), "Ann");
        ChangeGroupNameActivity screen = open("Ann,Ben,Cal");
        Screens.type(screen.findViewById(R.id.edit), "   ");
        Screens.tap(save(screen));
        // Spaces only count as blank: the screen does not finish.
        assertFalse(screen.isFinishing());
        assertEquals(app.getString(R.string.text_group_must_fill), ShadowToast.getTextOfLatestToast());
    }

    private long logIn(String phone, String nickname) {
        Screens.logIn(backend, phone, nickname, 1);
        return Relations.me();
    }
}
