/*
 * Exercises group creation, member removal and leaving on the member screen against the in-process
 * backend, switching the one logged-in user between three accounts. Each test gets three new phone
 * numbers. makeFriends logs each account in to exchange friend requests and ends with Ann logged
 * in. createGroup then opens the screen, picks Ben and Cal, and returns the group from Ann's local
 * store. Assertions compare the backend's member list with each user's local store after logging
 * in as that user.
 */
package vchat.group.chat.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import vchat.common.callback.IRequestCallBack;
import vchat.common.greendao.im.ImTextBean;
import vchat.common.im.RongyunUtily;
import vchat.common.manager.UserManager;
import vchat.common.model.GroupChatInfo;
import vchat.common.provider.ProviderFactory;
import vchat.common.provider.group_chat.IGroupChatProvider;
import vchat.contacts.R;
import vchat.contacts.Relations;
import vchat.faceme.Screens;

/**
 * Group chats made on the member screen: Ann creates one with two friends, who then have it too
 * and hear what is said in it; the owner removes a member; a member leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class GChatOptionMemActivityTest {
    /**
     * Shared by all tests in the process, so phone numbers never repeat between tests.
     */
    private static final AtomicInteger NEXT_PHONE = new AtomicInteger(4100);

    private Application app;
    private Backend backend;
    private String annPhone;
    private String benPhone;
    private String calPhone;
    private long ann;
    private long ben;
    private long cal;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = Backend.start(app.getString(R.string.api_host));
        Relations.newProcess();
        annPhone = phone();
        benPhone = phone();
        calPhone = phone();
    }

    /** The next test starts logged out, as a new process would. */
    @After
    public void tearDown() throws Exception {
        RongyunUtily.getInstance().logout();
        UserManager.getInstance().logout();
        Relations.newProcess();
    }

    private static String phone() {
        // With the counter at 4100, the first call yields "41410155".
        return "41" + NEXT_PHONE.incrementAndGet() + "55";
    }

    private long logIn(String phone, String nickname) {
        Screens.logIn(backend, phone, nickname, 1);
        // The id of whoever is now logged in.
        return Relations.me();
    }

    private static IGroupChatProvider groups() {
        return ProviderFactory.getInstance().getGroupChatProvider();
    }

    /** Ben and Cal ask Ann, Ann adds both: the three are friends; Ann is logged in. */
    private void makeFriends() throws Exception {
        ann = logIn(annPhone, "Ann");
        ben = logIn(benPhone, "Ben");
        // Ben and Cal each apply to Ann while logged in as themselves. Ann's later applications to
        // them answer theirs.
        ProviderFactory.getInstance().getContactsInviteFriendProvider().applyFriend(ann, null, 0);
        cal = logIn(calPhone, "Cal");
        ProviderFactory.getInstance().getContactsInviteFriendProvider().applyFriend(ann, null, 0);
        logIn(annPhone, "Ann");
        ProviderFactory.getInstance().getContactsInviteFriendProvider().applyFriend(ben, null, 0);
        ProviderFactory.getInstance().getContactsInviteFriendProvider().applyFriend(cal, null, 0);
        // Both must show as Ann's friends before any group screen is opened.
        Screens.waitFor("Ben and Cal as Ann's friends", () -> Relations.listsAsFriend(ben) && Relations.listsAsFriend(cal));
    }

    private GChatOptionMemActivity openOption(int mode, long groupId) throws Exception {
        // The mode and group id are passed as extras; 0 is used where there is no group yet.
        GChatOptionMemActivity screen = Screens.open(new Intent(app, GChatOptionMemActivity.class)
                .putExtra("group_chat_option", mode).putExtra("group_chat_groupid", groupId));
        RecyclerView list = screen.findViewById(R.id.group_chat_add_mem_list);
        // The adapter must be set and every row bound before rows are matched by name.
        Screens.waitFor("the contacts", () -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount()
                && list.getChildCount() > 0);
        return screen;
    }

    /** Taps the rows of the named users, then the button that makes the group. */
    private void choose(GChatOptionMemActivity screen, String... names) {
        RecyclerView list = screen.findViewById(R.id.group_chat_add_mem_list);
        List<String> wanted = Arrays.asList(names);
        for (int i = 0; i < list.getChildCount(); i++) {
            CharSequence name = ((android.widget.TextView) list.getChildAt(i).findViewById(R.id.group_chat_add_mem_remark)).getText();
            // Names match the remark text exactly, since List.contains uses equals.
            if (wanted.contains(name.toString())) {
                list.getChildAt(i).performClick();
            }
        }
        Screens.tap(screen.findViewById(R.id.group_chat_add_mem_chat));
    }

    /** Ann makes a group with Ben and Cal on the screen; returns it as Ann's store keeps it. */
    private GroupChatInfo<?> createGroup() throws Exception {
        makeFriends();
        // The chat destination is resolved before the screen opens, so it can be compared with the
        // class the screen starts.
        String chat = Screens.destinationOf("/message/groupconversation/detail");
        GChatOptionMemActivity screen = openOption(1, 0);
        choose(screen, "Ben", "Cal");
        Intent next = Screens.nextStarted();
        assertEquals(chat, next.getComponent().getClassName());
        String targetId = next.getStringExtra("targetId");
        // The screen finishes once it has started the chat.
        assertTrue(screen.isFinishing());
        // Looked up by the chat's target id in Ann's store, which must already hold the group.
        GroupChatInfo<?> group = groups().findGroupByKey(null, targetId, null);
        assertNotNull(group);
        return group;
    }

    /**
     * Members are cast to GroupChatMember and collected into a set, so comparisons ignore order.
     */
    private static Set<Long> memberIds(GroupChatInfo<?> group) {
        Set<Long> ids = new HashSet<>();
        for (Object member : group.getMembers()) {
            ids.add(((vchat.common.model.GroupChatMember) member).getUserId());
        }
        return ids;
    }

    @Test
    public void createdGroupIsEveryMembersAndCarriesTheirMessages() throws Exception {
        GroupChatInfo<?> group = createGroup();
        long groupId = group.getGroupId();
        assertEquals(new HashSet<>(Arrays.asList(ann, ben, cal)), memberIds(group));
        assertEquals(1, groups().listGroups(null, null).size());
        // The display name joins the three nicknames with commas.
        assertEquals("Ann,Ben,Cal", group.getDisplayName());

        // A one-slot array lets the anonymous callback record the outcome; the wait polls it.
        String[] result = new String[1];
        RongyunUtily.getInstance().sendGroupMessage(groupId, 3, "Hello both", 0, null, new IRequestCallBack() {
            @Override
            public void onSuccess(Object o) {
                result[0] = "sent";
            }

            @Override
            public void onFailure(Object o) {
                result[0] = "failed";
            }
        });
        Screens.waitFor("the message sent", () -> result[0] != null);
        assertEquals("sent", result[0]);

        for (String phone : new String[]{benPhone, calPhone}) {
            // Each member logs in on the same client, replacing the previous user.
            logIn(phone, "member");
            // The group notice the IM brings puts the group in their store.
            Screens.waitFor("the group in the member's store", () -> !groups().listGroups(null, null).isEmpty());
            assertEquals(groupId, groups().listGroups(null, null).get(0).getGroupId());
            assertEquals(new HashSet<>(Arrays.asList(ann, ben, cal)), memberIds(groups().findGroupById(null, groupId, null)));
            List<String> texts = new ArrayList<>();
            // Fetches the group's latest 10 messages and keeps only the text contents. The
            // callback may arrive later, hence the wait below.
            RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.GROUP, String.valueOf(groupId), 10,
                    new RongIMClient.ResultCallback<List<Message>>() {
                        @Override
                        public void onSuccess(List<Message> messages) {
                            for (Message m : messages) {
                                if (m.getContent() instanceof ImTextBean) {
                                    texts.add(((ImTextBean) m.getContent()).content);
                                }
                            }
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode e) {
                        }
                    });
            Screens.waitFor("Ann's message", () -> texts.contains("Hello both"));
        }
    }

    @Test
    public void fewerThanTwoChosenMakesNoGroup() throws Exception {
        makeFriends();
        GChatOptionMemActivity screen = openOption(1, 0);
        choose(screen, "Ben");
        // With one friend picked, the screen shows the minimum-members toast, stays open and
        // stores no group.
        assertEquals(app.getString(R.string.group_chat_option_create_min_nums), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertTrue(groups().listGroups(null, null).isEmpty());
    }

    @Test
    public void ownerRemovesAMemberAndAMemberLeaves() throws Exception {
        GroupChatInfo<?> group = createGroup();
        long groupId = group.getGroupId();

        GChatOptionMemActivity screen = openOption(3, groupId);
        // Two rows for the group's three members.
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.group_chat_add_mem_list)).getChildCount());
        choose(screen, "Cal");
        // Removing asks for confirmation; its OK removes Cal and closes the screen.
        Dialog confirm = ShadowDialog.getLatestDialog();
        Screens.tap(confirm.findViewById(R.id.btn_ok));
        Screens.waitFor("the remove screen to close", screen::isFinishing);
        // The backend and Ann's store must both drop Cal.
        assertEquals(Arrays.asList(ann, ben), backend.group.members(groupId));
        assertEquals(new HashSet<>(Arrays.asList(ann, ben)), memberIds(groups().findGroupById(null, groupId, null)));

        // Cal is out: the group is no longer his to read.
        logIn(calPhone, "Cal");
        // Any exception from the query counts as the server refusing Cal.
        try {
            groups().queryGroup(null, group.getAvatar());
            fail("Cal still reads the group");
        } catch (Exception expected) {
            // the server turns him away
        }

        // Ben is no owner: he can't remove Ann; then he leaves.
        logIn(benPhone, "Ben");
        // Ben's store must catch up with Cal's removal before Ben acts.
        Screens.waitFor("Ben's store without Cal", () -> groups().findGroupById(null, groupId, null) != null
                && memberIds(groups().findGroupById(null, groupId, null)).equals(new HashSet<>(Arrays.asList(ann, ben))));
        try {
            groups().removeMembers(null, groupId, ann);
            fail("a member removed the owner");
        } catch (Exception expected) {
            // The refused removal leaves the backend's members unchanged.
            assertEquals(Arrays.asList(ann, ben), backend.group.members(groupId));
        }
        // Leaving empties Ben's store of the group while the backend keeps only Ann.
        groups().quitGroup(null, groupId);
        assertEquals(Arrays.asList(ann), backend.group.members(groupId));
        assertNull(groups().findGroupById(null, groupId, null));
        assertTrue(groups().listGroups(null, null).isEmpty());
    }
}
