/*
 * Robolectric tests render ConversationAdapter rows in a bare RecyclerView inside a plain
 * AppCompatActivity. One test makes real messages: Ann sends a text, an image and a voice message
 * through RongyunUtily, then Ben logs in, reads them back through the IM client and checks their
 * rows. The other test builds a FAILED outgoing message by hand and checks that its status view
 * calls the handler's onMessageResend. The helpers block on their callbacks with Screens.waitFor,
 * so each returns only after its async call has ended. tearDown logs out of IM and the user
 * manager, so each test starts logged out.
 */
package vchat.faceme.message.view.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import vchat.common.greendao.im.ImImageBean;
import vchat.common.greendao.im.ImTextBean;
import vchat.common.greendao.im.ImVoiceBean;
import vchat.common.greendao.user.UserBase;

import vchat.common.im.RongyunUtily;
import vchat.common.im.bean.DisplayConversation;
import vchat.common.im.bean.DisplayMessage;
import vchat.common.manager.UserManager;
import vchat.contacts.Relations;
import vchat.faceme.Screens;
import vchat.faceme.message.R;

/**
 * The chat's rows: what Ann sends Ben (a text, an image, a recorded voice message) shows in Ben's
 * chat as a row of its kind, on the receiving side; a send that failed offers a retry.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationAdapterTest {
    /**
     * Gives each phone() call a new number: the first call builds "52" + 5201 + "33" = "52520133".
     */
    private static final AtomicInteger NEXT_PHONE = new AtomicInteger(5200);

    private Application app;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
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
        return "52" + NEXT_PHONE.incrementAndGet() + "33";
    }

    /**
     * done[0] stays null until a callback runs: "sent" on success, otherwise the error code as
     * text. The assertion then shows that code if a send fails.
     */
    private void send(String to, MessageContent content) throws Exception {
        String[] done = new String[1];
        RongyunUtily.getInstance().sendMessage(to, content, null, Message.SentStatus.SENT,
                DisplayConversation.DisplayConversationType.PRIVATE, new RongyunUtily.RongResultCallBack<DisplayMessage>() {
                    @Override
                    public void onSuccess(DisplayMessage message) {
                        done[0] = "sent";
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        done[0] = String.valueOf(errorCode);
                    }
                });
        Screens.waitFor("the send", () -> done[0] != null);
        assertEquals("sent", done[0]);
    }

    /**
     * Reads at most 10 of the latest messages and wraps each one as a DisplayMessage. An error
     * also ends the wait, and the list is then empty.
     */
    private List<DisplayMessage> history(String with) throws Exception {
        List<DisplayMessage> list = new ArrayList<>();
        boolean[] done = new boolean[1];
        RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, with, 10,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        for (Message m : messages) {
                            list.add(DisplayMessage.obain(m));
                        }
                        done[0] = true;
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        done[0] = true;
                    }
                });
        Screens.waitFor("the history", () -> done[0]);
        // Reversed so the oldest comes first, matching the send order of text, image, voice that
        // the rows test reads.
        Collections.reverse(list);
        return list;
    }

    private RecyclerView show(List<DisplayMessage> messages, UserBase with, ConversationAdapter.IMessageHandler handler) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().visible().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter gets the messages, the chat partner (null in both tests), 1 and the handler.
        list.setAdapter(new ConversationAdapter(messages, with, 1, handler));
        activity.setContentView(list);
        // Measuring and laying out at 1080×4000 makes the list bind its rows; the height leaves
        // room for all three.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    @Test
    public void textImageAndVoiceShowAsTheirRows() throws Exception {
        String benPhone = phone();
        Screens.logIn(backend, benPhone, "Ben", 1);
        String ben = UserManager.getInstance().getUserInfo().ryId;
        Screens.logIn(backend, phone(), "Ann", 2);
        String ann = UserManager.getInstance().getUserInfo().ryId;
        // Ben is no friend of hers: each message costs her its price.
        backend.pay.grantDiamonds(UserManager.getInstance().getUserInfo().userId, 100);
        // The backend serves these bytes at the given path; the returned address becomes the
        // image's media URL.
        String picture = backend.download("/chat/picture.jpg", new byte[]{1, 2, 3});

        ImTextBean text = new ImTextBean();
        text.content = "Look at this";
        send(ben, text);
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        ImImageBean image = new ImImageBean();
        image.uri = Uri.fromFile(photo);
        image.setMediaUrl(Uri.parse(picture));
        send(ben, image);
        File recording = File.createTempFile("voice", ".aac");
        Files.write(recording.toPath(), new byte[8000]);
        send(ben, new ImVoiceBean(recording.getPath(), 7, null));

        Screens.logIn(backend, benPhone, "Ben", 1);
        // Waits until the IM client is connected as Ben before his history is read.
        Screens.waitFor("Ben's IM", () -> ben.equals(RongIMClient.getInstance().getCurrentUserId()));
        List<DisplayMessage> messages = history(ann);
        assertEquals(3, messages.size());
        RecyclerView list = show(messages, null, null);
        assertEquals(3, list.getChildCount());

        assertEquals("Look at this", ((TextView) list.getChildAt(0).findViewById(R.id.message_content)).getText().toString());
        assertNotNull(list.getChildAt(1).findViewById(R.id.message_image));
        assertEquals("7\"", ((TextView) list.getChildAt(2).findViewById(R.id.message_voice)).getText().toString());
        for (int i = 0; i < 3; i++) {
            // Masking keeps only the horizontal gravity bits. Each received row is start-aligned,
            // shows the avatar and has no status view.
            assertEquals(Gravity.START, ((LinearLayout) list.getChildAt(i).findViewById(R.id.message_row)).getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
            assertEquals(View.VISIBLE, list.getChildAt(i).findViewById(R.id.message_avatar).getVisibility());
            assertEquals(View.GONE, list.getChildAt(i).findViewById(R.id.message_status).getVisibility());
        }
    }

    @Test
    public void aFailedSendOffersARetry() throws Exception {
        Screens.logIn(backend, phone(), "Ann", 2);
        ImTextBean text = new ImTextBean();
        text.content = "Are you there?";
        // The message is addressed to "nobody" and never sent; its SEND direction and FAILED
        // status are set by hand.
        DisplayMessage failed = DisplayMessage.obain(Message.obtain("nobody", Conversation.ConversationType.PRIVATE, text));
        failed.setMessageDirection(DisplayMessage.DisplayMessageDirection.SEND);
        failed.setSentStatus(DisplayMessage.DisplaySentStatus.FAILED);
        List<DisplayMessage> retried = new ArrayList<>();
        // Of the handler's callbacks, only onMessageResend does anything: it records the message.
        RecyclerView list = show(new ArrayList<>(Collections.singletonList(failed)), null, new ConversationAdapter.IMessageHandler() {
            @Override
            public void onCallClick(UserBase user, vchat.common.greendao.im.ImCallMessageBean.CallType callType) {
            }

            @Override
            public void onCardClick(vchat.common.greendao.im.ImCardInfoBean cardInfoBean) {
            }

            @Override
            public void onLoadMore() {
            }

            @Override
            public void onMemberClick(vchat.common.model.GroupChatMember member) {
            }

            @Override
            public void onMessageResend(DisplayMessage message) {
                retried.add(message);
            }
        });
        View row = list.getChildAt(0);
        // An outgoing row is end-aligned with no avatar, and its status view is visible.
        assertEquals(Gravity.END, ((LinearLayout) row.findViewById(R.id.message_row)).getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
        assertEquals(View.GONE, row.findViewById(R.id.message_avatar).getVisibility());
        View status = row.findViewById(R.id.message_status);
        assertEquals(View.VISIBLE, status.getVisibility());
        // performClick returns true only when a click listener ran; the handler must then have
        // received that same message, exactly once.
        assertTrue(status.performClick());
        assertEquals(Collections.singletonList(failed), retried);
    }
}
