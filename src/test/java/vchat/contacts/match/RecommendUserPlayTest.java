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

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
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
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.user_name)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    /** The latest like the logged-in user's conversation with the IM user holds, or null. */
    private static String likeSentTo(String ryId) throws InterruptedException {
        String[] like = new String[1];
        boolean[] answered = new boolean[1];
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                for (Conversation c : conversations) {
                    if (ryId.equals(c.getTargetId()) && c.getLatestMessage() instanceof ImMatchLikeBean) {
                        like[0] = ((ImMatchLikeBean) c.getLatestMessage()).content;
                    }
                }
                answered[0] = true;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                answered[0] = true;
            }
        }, Conversation.ConversationType.PRIVATE);
        Screens.waitFor("the conversation list", () -> answered[0]);
        return like[0];
    }

    @Test
    public void aUserOpenedFromTheirCountrysListPlaysAndIsLikedAndCalled() throws Exception {
        String ana = "P" + NEXT_PHONE.get() + "Ana";
        int country = 910000 + NEXT_PHONE.get();
        user(ana, country);
        long anaId = UserManager.getInstance().getUserInfo().userId;
        String anaRyId = UserManager.getInstance().getUserInfo().ryId;
        backend.discover.setRecommendVideo(anaId, "https://videos.invalid/" + anaId + ".mp4");
        Screens.logIn(backend, "87" + NEXT_PHONE.incrementAndGet() + "33", "Vic", 1);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().build("/contacts/match/recommend_country_list")
                .withString("country_name", "Somewhere")
                .withInt("country_id", country)
                .navigation(from);
        RecommendCountryListActivity list = Screens.open(Screens.nextStarted());
        Screens.waitFor("Ana in her country's list", () -> rowOf(list, ana) != null);
        Screens.tap(rowOf(list, ana).findViewById(R.id.recommend_user_avatar));

        Intent play = Screens.nextStarted();
        assertEquals(Screens.destinationOf("/contacts/match/recommend_user_play"), play.getComponent().getClassName());
        RecommendUserPlayActivity page = Screens.open(play);
        assertEquals(ana, ((TextView) page.findViewById(R.id.tv_name)).getText().toString());

        Screens.tap(page.findViewById(R.id.btn_like));
        Dialog toast = ShadowDialog.getLatestDialog();
        assertTrue(toast instanceof FaceToast);
        assertEquals(app.getString(R.string.like_sent),
                ((TextView) toast.findViewById(R.id.toast_content)).getText().toString());
        String expected = String.format(app.getString(R.string.you_like_you), ana);
        String like = likeSentTo(anaRyId);
        for (int tries = 0; tries < 100 && !expected.equals(like); tries++) {
            Thread.sleep(50);
            like = likeSentTo(anaRyId);
        }
        assertEquals(expected, like);

        Screens.tap(page.findViewById(R.id.btn_call));
        Intent chat = Screens.nextStarted();
        assertEquals(Screens.destinationOf("/message/conversation/detail"), chat.getComponent().getClassName());
        assertEquals(anaRyId, chat.getStringExtra("targetId"));
        assertTrue(chat.getBooleanExtra("need_auto_callvideo", false));
    }
}
