/*
 * Tests the forward screen, which opens with a text carried in its "key_resource_bean" extra.
 * Friends are made with the same ask-then-accept exchange as the contact tests, and each test ends
 * by logging the IM client out. A row is found by its tv_name text, and two more helpers read the
 * IM conversation list and the latest toast. Delivery is checked by logging in as the receiver and
 * reading the last text in their conversation with the sender. The other tests cover the
 * one-contact limit, sending with nobody chosen and opening with nothing to send.
 */
package vchat.contacts.search.transmit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import vchat.common.entity.TransmitResourceBean;
import vchat.common.im.RongyunUtily;
import vchat.common.greendao.im.ImTextBean;
import vchat.common.manager.UserManager;
import vchat.common.provider.ProviderFactory;
import vchat.contacts.R;
import vchat.contacts.Relations;
import vchat.faceme.Screens;

/**
 * The forward screen: a friend is found by typing their name, chosen, and the shared text is
 * sent to them over IM.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTransmitActivityTest {
    /**
     * Each phone() call takes the next value, so the first is "87" + 8701 + "77".
     */
    private static final AtomicInteger NEXT_PHONE = new AtomicInteger(8700);

    private Application app;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = Backend.start(app.getString(R.string.api_host));
        Relations.newProcess();
    }

    @After
    public void tearDown() {
        // Ends the IM session the test's logins opened, so the next test connects afresh.
        RongyunUtily.getInstance().logout();
    }

    private static String phone() {
        return "87" + NEXT_PHONE.incrementAndGet() + "77";
    }

    private long logIn(String phone, String nickname) {
        Screens.logIn(backend, phone, nickname, 1);
        return Relations.me();
    }

    /** The logged-in user asks, the other accepts; gives the other's id, the first logged in again. */
    private long befriend(String phone, String nickname, String otherPhone, String otherNickname) throws Exception {
        // Both users are logged into first to learn their ids; each provider call then acts as
        // whoever is logged in, so the order of logins matters.
        long other = logIn(otherPhone, otherNickname);
        long me = logIn(phone, nickname);
        ProviderFactory.getInstance().getContactsInviteFriendProvider().applyFriend(other, "", 0);
        logIn(otherPhone, otherNickname);
        ProviderFactory.getInstance().getContactsInviteFriendProvider().acceptFriend(me, 0);
        logIn(phone, nickname);
        // The acceptance reaches the requester only through the backend, hence the wait.
        Screens.waitFor(otherNickname + " as a friend", () -> Relations.isFriend(other));
        return other;
    }

    private SearchTransmitActivity openWithText(String text) throws Exception {
        // Wraps the text as a local text resource, the form the screen reads from its extra.
        TransmitResourceBean bean = new TransmitResourceBean(new TransmitResourceBean.LocalResource(
                new TransmitResourceBean.LocalResource.TextLocal(text)));
        return Screens.open(new Intent(app, SearchTransmitActivity.class).putExtra("key_resource_bean", bean));
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Only children present in the RecyclerView are seen, and rows without a tv_name view,
        // such as headers, are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** The first row of the list that shows the name. */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(R.id.tv_name);
            // contentEquals compares the shown CharSequence directly, without turning it into a
            // String first.
            if (shown != null && name.contentEquals(shown.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + name);
    }

    /** The text of the last message in the logged-in user's conversation with the IM user. */
    private static String lastTextFrom(String ryId) throws InterruptedException {
        // A one-element array lets the callback, which may run later, hand its result back to this
        // method.
        String[] text = new String[1];
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                for (Conversation c : conversations) {
                    // Only a latest message that is an ImTextBean counts; any other kind leaves
                    // text[0] null, and the wait below keeps waiting.
                    if (ryId.equals(c.getTargetId()) && c.getLatestMessage() instanceof ImTextBean) {
                        text[0] = ((ImTextBean) c.getLatestMessage()).content;
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        }, Conversation.ConversationType.PRIVATE);
        Screens.waitFor("the conversation list", () -> text[0] != null);
        return text[0];
    }

    /** What the last toast shows: its own text, or the message of the view a toast helper set. */
    private static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // A toast built with its own view keeps its text in that view's message TextView; an empty
        // one falls back to the toast's own text.
        if (toast.getView() != null) {
            TextView message = toast.getView().findViewById(android.R.id.message);
            if (message != null && message.getText().length() > 0) {
                return message.getText().toString();
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static void toastSays(String text) throws InterruptedException {
        Screens.waitFor("the toast " + text, () -> text.equals(toastText()));
    }

    @Test
    public void aFriendFoundByNameIsSentTheSharedText() throws Exception {
        String annPhone = phone();
        String benPhone = phone();
        // Reusing Ann's phone keeps one account, which ends with both Daniel and Ben as friends
        // and Ann logged in.
        befriend(annPhone, "Ann", phone(), "Daniel");
        befriend(annPhone, "Ann", benPhone, "Ben");
        // Read while Ann is logged in; later Ben logs in and looks for a conversation with this IM
        // id.
        String annRyId = UserManager.getInstance().getUserInfo().ryId;

        SearchTransmitActivity screen = openWithText("Look at this");
        RecyclerView list = screen.findViewById(R.id.rv_search);
        // Both friends must be listed before typing, so that it is the filter that removes Daniel.
        Screens.waitFor("the address book", () -> names(list).containsAll(java.util.Arrays.asList("Ben", "Daniel")));

        Screens.type(screen.findViewById(R.id.et_search), "be");
        // "daniel" holds no "be", so the list narrows to Ben alone and row 0 is his.
        Screens.waitFor("only Ben listed", () -> names(list).equals(java.util.Collections.singletonList("Ben")));
        Screens.tap(list.getChildAt(0));
        View selected = screen.findViewById(R.id.selected_container);
        // The selected strip is shown once someone has been chosen.
        Screens.waitFor("Ben chosen", selected::isShown);

        Screens.tap(screen.findViewById(R.id.send_container));
        // Logging in as Ben is how delivery is checked: the message is read from his side.
        logIn(benPhone, "Ben");
        assertEquals("Look at this", lastTextFrom(annRyId));
    }

    @Test
    public void aTextGoesToOneContactOnly() throws Exception {
        String annPhone = phone();
        befriend(annPhone, "Ann", phone(), "Ben");
        befriend(annPhone, "Ann", phone(), "Daniel");
        SearchTransmitActivity screen = openWithText("Hi");
        RecyclerView list = screen.findViewById(R.id.rv_search);
        // Recent chats (filled as the befriending messages arrive) may list them again above.
        Screens.waitFor("the address book", () -> names(list).containsAll(java.util.Arrays.asList("Ben", "Daniel")));

        // row() takes the first row with the name, so a duplicate in recent chats does not matter.
        Screens.tap(row(list, "Ben"));
        Screens.waitFor("one chosen", () -> screen.findViewById(R.id.selected_container).isShown());
        Screens.tap(row(list, "Daniel"));
        // A second choice is refused with a toast, and only one contact stays chosen.
        toastSays(app.getString(R.string.contacts_contact_only_can_select_one));
        RecyclerView chosen = screen.findViewById(R.id.rv_selected);
        assertEquals(1, chosen.getAdapter().getItemCount());
    }

    @Test
    public void sendingWithNoOneChosenSendsNothing() throws Exception {
        logIn(phone(), "Cal");
        SearchTransmitActivity screen = openWithText("Hello");
        Screens.tap(screen.findViewById(R.id.send_container));
        // With nobody chosen, the send button only prompts, and the screen stays open.
        toastSays(app.getString(R.string.contacts_select_friend));
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void aScreenOpenedWithNothingToSendCloses() throws Exception {
        logIn(phone(), "Cal");
        // No resource extra: the screen finishes at once and shows the system error toast.
        SearchTransmitActivity screen = Screens.open(new Intent(app, SearchTransmitActivity.class));
        assertTrue(screen.isFinishing());
        toastSays(app.getString(R.string.contacts_sys_error));
    }
}
