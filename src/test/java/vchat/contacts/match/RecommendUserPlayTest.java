/*
 * Registers a woman in a new country, optionally gives her a recommended video on the backend,
 * then logs in a man who opens that country's list and taps her avatar. With a video the tap opens
 * RecommendUserPlayActivity, where like shows a FaceToast and sends one like message to her IM
 * conversation, and call starts the conversation screen with an automatic video call. Without a
 * video the tap opens her contact detail instead. Like messages are read back through
 * RongIMClient, polling because the app sends them in the background.
 */
package vchat.contacts.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.kevin.core.http.net.RestClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import vchat.common.greendao.im.ImMatchLikeBean;
import vchat.common.manager.UserManager;
import vchat.common.widget.FaceToast;
import vchat.contacts.R;
import vchat.contacts.Relations;
import vchat.faceme.Screens;

/**
 * A user's play page, opened from their country's list: it plays them, a like is sent to them as
 * a message, and the call button opens the chat that calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendUserPlayTest {
    /**
     * Phone counter for this class, starting at 8700. It also seeds the nicknames and the country
     * ids, so each test works with new users.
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

    private void user(String nickname, int nation) {
        Screens.logIn(backend, "87" + NEXT_PHONE.incrementAndGet() + "33", nickname, 2);
        RestClient.builder()
                .setUrl("/xchat/user/userApi/UpdateUserInfo")
                .putBodyParam("nation", nation)
                .syncClient(Object.class)
                .create();
    }

    /** The row of the country's list that shows the name, laid out; null while none does. */
    private static View rowOf(RecommendCountryListActivity page, String name) {
        RecyclerView list = page.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        // Without measure and layout the RecyclerView has no child rows to search.
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.user_name)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /** The likes the logged-in user's conversation with the IM user holds, oldest first. */
    private static List<String> likesSentTo(String ryId) throws InterruptedException {
        List<String> likes = new ArrayList<>();
        // A one-element flag set by both callbacks, so the wait ends on success or on error. An
        // error gives back an empty list.
        boolean[] answered = new boolean[1];
        // Reads up to 50 of the latest messages in the private conversation with that IM user.
        // Only ImMatchLikeBean contents are kept.
        RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, ryId, 50,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        for (Message m : messages) {
                            if (m.getContent() instanceof ImMatchLikeBean) {
                                // Adding each like at the front turns the returned order around,
                                // which is how the helper reaches its oldest-first order.
                                likes.add(0, ((ImMatchLikeBean) m.getContent()).content);
                            }
                        }
                        answered[0] = true;
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        answered[0] = true;
                    }
                });
        Screens.waitFor("the messages", () -> answered[0]);
        return likes;
    }

    /** Waits for the app's work to send the likes it will send (it sends them in the background). */
    private static List<String> likesAfterWork(String ryId, int atLeast) throws InterruptedException {
        List<String> likes = likesSentTo(ryId);
        // Polls up to 100 more times, 50 ms apart, so about five seconds, then returns whatever it
        // has without failing. Callers assert on the size.
        for (int tries = 0; tries < 100 && likes.size() < atLeast; tries++) {
            Thread.sleep(50);
            likes = likesSentTo(ryId);
        }
        return likes;
    }

    /** Logs in a woman of a new country, and gives her the video if there is one. */
    private long ana(String name, int country, String video) {
        user(name, country);
        // Read right after user() logs her in, so this is her own id.
        long id = UserManager.getInstance().getUserInfo().userId;
        if (video != null) {
            // With a null video the backend is left without a recommended video for her, which
            // decides where the avatar tap goes.
            backend.discover.setRecommendVideo(id, video);
        }
        return id;
    }

    /** As a man, opens the country's list and taps the user's picture; the screen that starts. */
    private Intent tapInCountryList(String name, int country) throws Exception {
        // Logging in as a new man makes him the current user. Anything about the woman has to be
        // read before this call.
        Screens.logIn(backend, "87" + NEXT_PHONE.incrementAndGet() + "33", "Vic", 1);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().build("/contacts/match/recommend_country_list")
                .withString("country_name", "Somewhere")
                .withInt("country_id", country)
                .navigation(from);
        RecommendCountryListActivity list = Screens.open(Screens.nextStarted());
        Screens.waitFor(name + " in the country's list", () -> rowOf(list, name) != null);
        // The avatar inside her row is tapped, not the row itself.
        Screens.tap(rowOf(list, name).findViewById(R.id.recommend_user_avatar));
        return Screens.nextStarted();
    }

    @Test
    public void aUserOpenedFromTheirCountrysListPlaysAndIsLikedAndCalled() throws Exception {
        String ana = "P" + NEXT_PHONE.get() + "Ana";
        int country = 910000 + NEXT_PHONE.get();
        ana(ana, country, "https://videos.invalid/ana.mp4");
        // Read before tapInCountryList logs the man in, while she is still the current user.
        String anaRyId = UserManager.getInstance().getUserInfo().ryId;

        Intent play = tapInCountryList(ana, country);
        // The play intent has to target the class registered for the play route.
        assertEquals(Screens.destinationOf("/contacts/match/recommend_user_play"), play.getComponent().getClassName());
        RecommendUserPlayActivity page = Screens.open(play);
        assertEquals(ana, ((TextView) page.findViewById(R.id.tv_name)).getText().toString());

        // One like gives a FaceToast saying like_sent, and exactly one like message whose text is
        // you_like_you formatted with her name.
        Screens.tap(page.findViewById(R.id.btn_like));
        Dialog toast = ShadowDialog.getLatestDialog();
        assertTrue(toast instanceof FaceToast);
        assertEquals(app.getString(R.string.like_sent),
                ((TextView) toast.findViewById(R.id.toast_content)).getText().toString());
        assertEquals(Collections.singletonList(String.format(app.getString(R.string.you_like_you), ana)),
                likesAfterWork(anaRyId, 1));

        // The call button has to open the conversation detail for her IM id with
        // need_auto_callvideo set to true.
        Screens.tap(page.findViewById(R.id.btn_call));
        Intent chat = Screens.nextStarted();
        assertEquals(Screens.destinationOf("/message/conversation/detail"), chat.getComponent().getClassName());
        assertEquals(anaRyId, chat.getStringExtra("targetId"));
        assertTrue(chat.getBooleanExtra("need_auto_callvideo", false));
    }

    /** A second like of the same user says so again but sends nothing more. */
    @Test
    public void aUserIsLikedOnce() throws Exception {
        String ana = "P" + NEXT_PHONE.get() + "Ana";
        int country = 910000 + NEXT_PHONE.get();
        ana(ana, country, "https://videos.invalid/ana.mp4");
        String anaRyId = UserManager.getInstance().getUserInfo().ryId;
        RecommendUserPlayActivity page = Screens.open(tapInCountryList(ana, country));

        Screens.tap(page.findViewById(R.id.btn_like));
        assertEquals(1, likesAfterWork(anaRyId, 1).size());
        Dialog first = ShadowDialog.getLatestDialog();
        // The second tap must show a new FaceToast, not the first one again.
        Screens.tap(page.findViewById(R.id.btn_like));
        assertTrue(ShadowDialog.getLatestDialog() instanceof FaceToast);
        assertTrue(ShadowDialog.getLatestDialog() != first);
        // Asking for at least two likes makes the helper poll its full time, so a second like sent
        // in the background would have time to arrive. Still only one must be there.
        assertEquals(1, likesAfterWork(anaRyId, 2).size());
    }

    /** Without a recommended video there is nothing to play: the user's profile opens. */
    @Test
    public void aUserWithoutAVideoOpensOnTheirProfile() throws Exception {
        String ana = "P" + NEXT_PHONE.get() + "Ana";
        int country = 910000 + NEXT_PHONE.get();
        // No video is given, so the tap must skip the play page.
        long anaId = ana(ana, country, null);

        Intent next = tapInCountryList(ana, country);
        // The tap must open the contact detail route with her user id in the user_id extra.
        assertEquals(Screens.destinationOf("/contacts/detail"), next.getComponent().getClassName());
        assertEquals(anaId, next.getLongExtra("user_id", 0));
    }
}
