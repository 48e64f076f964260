package vchat.faceme.message.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongServer;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import vchat.common.greendao.im.ImTextBean;
import vchat.common.im.bean.DisplayConversation;
import com.kevin.core.app.AppManager;
import vchat.common.im.RongyunUtily;
import vchat.common.manager.UserManager;
import vchat.common.model.GroupChatInfo;
import vchat.common.provider.ProviderFactory;
import vchat.common.provider.group_chat.IGroupChatProvider;
import vchat.contacts.Relations;
import vchat.faceme.MainActivity;
import vchat.faceme.Screens;
import vchat.faceme.message.R;
import vchat.faceme.message.view.adapter.ConversationListAdapter;

/**
 * The group list (/message/group_chat) and the group detail screen: a user sees the groups they
 * are in and no others, opens one, and leaves one, after which it is gone from their list. The
 * group's chat shows its notices, naming who did what ("You" for the user's own).
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatActivityTest {
    private static final AtomicInteger NEXT_PHONE = new AtomicInteger(4600);

    private Application app;
    private Backend backend;
    private final String[] phones = new String[4];
    private final long[] users = new long[4];

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = Backend.start(app.getString(R.string.api_host));
        Relations.newProcess();
        String[] names = {"Ann", "Ben", "Cal", "Dan"};
        for (int i = 0; i < phones.length; i++) {
            phones[i] = "46" + NEXT_PHONE.incrementAndGet() + "55";
            users[i] = logIn(i, names[i]);
        }
    }

    /** The next test starts with none of these screens on top, as a new process would. */
    @After
    public void tearDown() throws Exception {
        Activity top;
        while ((top = AppManager.getInstance().getTopActivity()) != null) {
            AppManager.getInstance().onActivityDestroyed(top);
        }
        RongyunUtily.getInstance().logout();
        UserManager.getInstance().logout();
        Relations.newProcess();
    }

    private long logIn(int user, String nickname) {
        Screens.logIn(backend, phones[user], nickname, 1);
        return Relations.me();
    }

    private static IGroupChatProvider groups() {
        return ProviderFactory.getInstance().getGroupChatProvider();
    }

    /** The list screen, once it shows the given number of rows. */
    private GroupChatActivity openList(int rows) throws Exception {
        GroupChatActivity screen = Screens.open(new Intent(app, GroupChatActivity.class));
        Screens.waitFor(rows + " rows", () -> screen.myGroupRecycler.getAdapter().getItemCount() == rows
                && screen.myGroupRecycler.getChildCount() == rows);
        return screen;
    }

    private static List<String> rowNames(GroupChatActivity screen) {
        List<String> names = new ArrayList<>();
        RecyclerView list = screen.myGroupRecycler;
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    /**
     * The group notices the IM has handed over are stored: they go to the store of whoever is
     * logged in when their turn comes, so a user switch waits for them as a new login would.
     */
    private static void noticesStored() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Field notices = RongyunUtily.class.getDeclaredField("groupNotices");
        notices.setAccessible(true);
        CountDownLatch stored = new CountDownLatch(1);
        ((Executor) notices.get(RongyunUtily.getInstance())).execute(stored::countDown);
        stored.await();
    }

    /** Ann makes a group with Ben and Cal, Cal one with Ann and Dan; Ben is logged in at the end. */
    private GroupChatInfo<?> makeGroups() throws Exception {
        logIn(0, "Ann");
        GroupChatInfo<?> first = groups().createGroupWith(null, users[1], users[2]);
        noticesStored();
        logIn(2, "Cal");
        groups().createGroupWith(null, users[0], users[3]);
        noticesStored();
        logIn(1, "Ben");
        // The group notice the IM brings puts Ben's group in his store.
        Screens.waitFor("Ben's group in his store", () -> !groups().listGroups(null, null).isEmpty());
        return first;
    }

    @Test
    public void listShowsTheGroupsTheUserIsIn() throws Exception {
        GroupChatInfo<?> group = makeGroups();
        String chat = Screens.destinationOf("/message/groupconversation/detail");

        GroupChatActivity screen = openList(1);
        assertEquals(Arrays.asList("Ann,Ben,Cal"), rowNames(screen));
        assertEquals(View.VISIBLE, screen.tvMyGroup.getVisibility());

        // A row opens the group's conversation, named by the group's IM id.
        screen.myGroupRecycler.getChildAt(0).performClick();
        Intent next = Screens.nextStarted();
        assertEquals(chat, next.getComponent().getClassName());
        assertEquals(group.getAvatar(), next.getStringExtra("targetId"));
    }

    /** The app from its launcher at the Messages tab, once it shows a row for each of the chats (by IM id) and no other. */
    private MainActivity messagesTab(String... chats) throws Exception {
        backend.pay.checkInOffered(Relations.me());
        Screens.launch(Screens.launcherIntent());
        MainActivity home = Screens.open(Screens.nextStarted());
        Screens.tap(home.findViewById(R.id.main_tab_message));
        Screens.waitFor("the Messages tab", () -> showsChats(home, chats));
        return home;
    }

    private static boolean showsChats(MainActivity home, String... chats) {
        Set<String> shown = new HashSet<>();
        for (DisplayConversation row : ((ConversationListAdapter) ((RecyclerView) home.findViewById(R.id.conversation_list)).getAdapter()).getData()) {
            shown.add(row.getTargetId());
        }
        return shown.equals(new HashSet<>(Arrays.asList(chats)));
    }

    @Test
    public void leavingOnTheDetailScreenTakesTheGroupOffTheList() throws Exception {
        GroupChatInfo<?> group = makeGroups();
        long groupId = group.getGroupId();
        // Ann writes to Ben too: that chat stays in his Messages tab when he leaves her group.
        String ann = backend.account.user(users[0]).get("ry_id").getAsString();
        ImTextBean text = new ImTextBean();
        text.content = "Hi Ben";
        RongServer.publishPrivate(ann, UserManager.getInstance().getUserInfo().ryId, text, "Ann: Hi Ben", null);
        MainActivity home = messagesTab(group.getAvatar(), ann);
        GroupChatActivity list = openList(1);

        GroupDetailActivity detail = Screens.open(new Intent(app, GroupDetailActivity.class)
                .putExtra("targetId", group.getAvatar()).putExtra("group_chat_groupid", groupId));
        RecyclerView members = detail.findViewById(R.id.members_recycler);
        // Three members and the add tile; Ben is not the owner, so no remove tile.
        Screens.waitFor("the members", () -> members.getAdapter().getItemCount() == 4);
        assertEquals("Ann,Ben,Cal", ((TextView) detail.findViewById(R.id.group_name)).getText().toString());

        Screens.tap(detail.findViewById(R.id.exit_group));
        Dialog confirm = ShadowDialog.getLatestDialog();
        Screens.tap(confirm.findViewById(R.id.leave));
        Screens.waitFor("the detail screen to close", detail::isFinishing);
        assertFalse(confirm.isShowing());
        // No notice of her own leaving comes to her (it would store the group again): its chat is left empty.
        List<List<Message>> latest = new ArrayList<>();
        RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.GROUP, group.getAvatar(), 1,
                new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                latest.add(messages);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        Screens.waitFor("her latest group messages", () -> !latest.isEmpty());
        assertTrue(latest.get(0).isEmpty());
        assertEquals(Arrays.asList(users[0], users[2]), backend.group.members(groupId));

        Screens.waitFor("the list without the group", () -> list.myGroupRecycler.getAdapter().getItemCount() == 0);
        assertEquals(View.GONE, list.tvMyGroup.getVisibility());
        assertTrue(groups().listGroups(null, null).isEmpty());
        // Its chat is gone from his Messages tab, also after a new start; Ann's stays.
        Screens.waitFor("the Messages tab without the group", () -> showsChats(home, ann));
        Relations.newProcess();
        messagesTab(ann);

        // The others still have it, without Ben.
        logIn(0, "Ann");
        Screens.waitFor("Ben gone from Ann's group", () -> groups().findGroupById(null, groupId, null).getMembers().size() == 2);
        assertTrue(rowNames(openList(groups().listGroups(null, null).size())).contains("Ann,Cal"));
    }

    /** The group's conversation screen, once it shows the group. */
    private GroupConversationActivity openChat(GroupChatInfo<?> group) throws Exception {
        GroupConversationActivity chat = Screens.open(new Intent(app, GroupConversationActivity.class)
                .putExtra("targetId", group.getAvatar()));
        Screens.waitFor("the group's chat", () -> chat.groupChatInfo != null);
        return chat;
    }

    private static List<String> texts(GroupConversationActivity chat) {
        List<String> texts = new ArrayList<>();
        for (vchat.common.im.bean.DisplayMessage message : chat.messages) {
            if (message.getContent() instanceof vchat.common.greendao.im.ImTextBean) {
                texts.add(((vchat.common.greendao.im.ImTextBean) message.getContent()).content);
            }
        }
        return texts;
    }

    @Test
    public void aGroupMessageReachesTheMembers() throws Exception {
        GroupChatInfo<?> group = makeGroups();
        logIn(0, "Ann");
        GroupConversationActivity chat = openChat(group);
        assertEquals("Ann,Ben,Cal", chat.titleView.getText().toString());
        assertEquals("(3)", chat.titleBar.getLeftSecondTitle().getText().toString());

        assertTrue(chat.sendTextMessage("Hello all"));
        Screens.waitFor("the message sent", () -> texts(chat).contains("Hello all") && chat.messages.get(chat.messages.size() - 1)
                .getSentStatus() == vchat.common.im.bean.DisplayMessage.DisplaySentStatus.SENT);

        for (int member : new int[]{1, 2}) {
            logIn(member, "member");
            GroupConversationActivity theirs = openChat(group);
            Screens.waitFor("Ann's message", () -> texts(theirs).contains("Hello all"));
        }
    }

    @Test
    public void scrollingToTheTopLoadsTheOlderPagesOnce() throws Exception {
        GroupChatInfo<?> group = makeGroups();
        logIn(0, "Ann");
        GroupConversationActivity chat = openChat(group);
        for (int i = 1; i <= 22; i++) {
            assertTrue(chat.sendTextMessage("Message " + i));
        }
        Screens.waitFor("the messages sent", () -> texts(chat).size() == 22 && chat.messages.stream()
                .allMatch(m -> m.getSentStatus() == vchat.common.im.bean.DisplayMessage.DisplaySentStatus.SENT));
        List<String> sent = texts(chat);

        logIn(1, "Ben");
        GroupConversationActivity bens = openChat(group);
        RecyclerView list = bens.findViewById(R.id.message_list);
        // The notice and the 22 texts: the newest 10, then the page of 10 before them at each scroll to the top.
        for (int shown : new int[]{10, 20, 23}) {
            Screens.waitFor(shown + " messages", () -> bens.messages.size() >= shown);
            Screens.settle(backend);
            assertEquals(shown, bens.messages.size());
            list.scrollToPosition(0);
        }
        Screens.settle(backend);
        assertEquals(sent, texts(bens));
        assertEquals(23, bens.messages.size());
    }

    /** The texts of the notice rows the chat shows. */
    private static List<String> noticeRows(GroupConversationActivity chat) {
        RecyclerView list = chat.findViewById(R.id.message_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tip = list.getChildAt(i).findViewById(R.id.message_tip);
            if (tip != null) {
                rows.add(tip.getText().toString());
            }
        }
        return rows;
    }

    @Test
    public void theMembersSeeTheGroupsNoticesWithNames() throws Exception {
        GroupChatInfo<?> group = makeGroups();
        logIn(0, "Ann");
        groups().updateGroupInfo(null, group.getGroupId(), "Friends", null, null);
        groups().addMembers(null, group.getGroupId(), users[3]);
        groups().removeMembers(null, group.getGroupId(), users[2]);

        logIn(1, "Ben");
        GroupConversationActivity chat = openChat(group);
        Screens.waitFor("four notices", () -> noticeRows(chat).size() >= 4);
        // The page loaded at opening and the one synced once the group is known show once.
        Screens.settle(backend);
        assertEquals(Arrays.asList("Ann invited you and Cal to join the group", "Ann modified group name to Friends",
                "Ann invited Dan to join the group", "Ann removed Cal"), noticeRows(chat));
    }

    @Test
    public void theOperatorSeesTheirOwnNoticesAsYou() throws Exception {
        GroupChatInfo<?> group = makeGroups();
        logIn(0, "Ann");
        groups().updateGroupInfo(null, group.getGroupId(), "Friends", null, null);
        groups().addMembers(null, group.getGroupId(), users[3]);

        GroupConversationActivity chat = openChat(group);
        List<String> mine = Arrays.asList("You invited Ben, Cal to join the group", "You modified group name to Friends",
                "You invited Dan to join the group");
        Screens.waitFor("Ann's own notices", () -> noticeRows(chat).containsAll(mine));
        logIn(3, "Dan");
        GroupConversationActivity dans = openChat(group);
        Screens.waitFor("Ann's notice in Dan's chat", () -> noticeRows(dans).contains("Ann invited you to join the group"));
    }

    @Test
    public void theStoreKeepsTheGroupsAvatarAndNotice() throws Exception {
        GroupChatInfo<?> group = makeGroups();
        groups().updateGroupInfo(null, group.getGroupId(), null, "http://pics/group.png", "Be kind");
        GroupChatInfo<?> stored = groups().findGroupById(null, group.getGroupId(), null);
        // The group model keeps the avatar under its notice slot and the notice under description.
        assertEquals("http://pics/group.png", stored.getNotice());
        assertEquals("Be kind", stored.getDescription());
        assertEquals(group.getAvatar(), groups().listGroups(null, null).get(0).getAvatar());
    }
}
