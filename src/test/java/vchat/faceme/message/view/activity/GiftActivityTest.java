/*
 * Tests the gift picker against a PaySession backend with two users, the receiver logged in first
 * and then "me", the sender. pickFirstGift opens GiftActivity for the receiver and taps the first
 * gift once the list, its charge info and the first picture are ready. With 100 diamonds the
 * picker finishes OK and starts the conversation screen with the gift. The test then pays and
 * sends the gift as the conversation would, and polls the IM until the gift message is there. With
 * 5 diamonds the picker finishes without OK, the recharge card opens and the balance stays at 5.
 */
package vchat.faceme.message.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vchat.common.pay.PaySession.click;
import static vchat.faceme.Screens.nextStarted;
import static vchat.common.pay.PaySession.waitFor;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.kevin.core.imageloader.FaceImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import vchat.common.ad.AdDialogActivity;
import vchat.common.constant.Values;
import vchat.common.entity.GiftBean;
import vchat.common.entity.response.UserInfo;
import vchat.common.greendao.im.ImGiftBean;
import vchat.common.greendao.user.UserBase;
import vchat.common.im.ImMessageUtily;
import vchat.common.im.RongyunUtily;
import vchat.common.manager.UserManager;
import vchat.common.manager.VipManager;
import vchat.common.pay.PaySession;
import vchat.faceme.R;
import vchat.faceme.Screens;

/**
 * Sending a gift from the gift picker: with enough diamonds the gift goes to the conversation,
 * which pays it on the server and sends it as a gift message; with too few the recharge card
 * opens and nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftActivityTest {

    private Backend backend;
    private UserInfo receiver;
    private UserInfo me;

    @Before
    public void setUp() throws Exception {
        backend = PaySession.backend();
        // Logging "me" in after the receiver makes the sender the current user. The IM connect
        // completes separately, so setUp waits until the IM's current user id is the sender's.
        receiver = PaySession.logIn(backend);
        me = PaySession.logIn(backend);
        waitFor("the IM connection", () -> me.ryId.equals(RongIMClient.getInstance().getCurrentUserId()));
    }

    @After
    public void tearDown() {
        RongyunUtily.getInstance().logout();
    }

    /**
     * One UserBase built from the receiver's ids serves both as the picker's extra and as the
     * target of the gift message.
     */
    private UserBase receiverBase() {
        UserBase user = new UserBase();
        user.setUserId(receiver.userId);
        user.setRyId(receiver.ryId);
        user.setNickname("Receiver");
        return user;
    }

    /** Opens the gift picker for the receiver and taps the first gift once it shows. */
    private GiftActivity pickFirstGift() throws Exception {
        Intent intent = new Intent().setClassName("vchat.faceme", GiftActivity.class.getName());
        intent.putExtra("user_base", receiverBase());
        GiftActivity picker = Robolectric.buildActivity(GiftActivity.class, intent).setup().visible().get();
        RecyclerView gifts = picker.findViewById(R.id.gift_list);
        // The click must wait for three things: a gift row laid out, chargeInfo loaded, and the
        // first gift's image cached.
        waitFor("the gifts and their pictures", () -> gifts.getChildCount() > 0 && picker.chargeInfo != null
                && FaceImageView.getCachedImage("asset:///pay/gift_1.png") != null);
        click(gifts.getChildAt(0));
        return picker;
    }

    @Test
    public void withEnoughDiamondsTheGiftGoesToTheChatAndIsPaid() throws Exception {
        // The conversation screen's class is resolved from its route before the flow, so the
        // started intent can be matched against it.
        String chatScreen = Screens.destinationOf("/message/conversation/detail");
        backend.pay.grantDiamonds(me.userId, 100);

        GiftActivity picker = pickFirstGift();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Taken from the activities the picker started.
        Intent chat = nextStarted();
        assertEquals(chatScreen, chat.getComponent().getClassName());
        assertTrue(chat.getBooleanExtra("need_auto_send_gift", false));
        GiftBean gift = chat.getParcelableExtra("key_gift");
        assertNotNull(gift);
        assertEquals(receiver.ryId, chat.getStringExtra("targetId"));

        // What the conversation does with the gift it is handed: pay it, then send it.
        new Thread(() -> VipManager.Companion.getInstanceLazy().sendGift(receiver.userId, gift.getId(), 1)).start();
        // The payment runs on a separate thread so this thread can poll. The balance must drop by
        // exactly the gift's price: a gift priced 10 would leave 100 - 10 = 90.
        waitFor("the gift to be paid", () -> backend.pay.diamonds(me.userId) == 100 - gift.getGiftPrice());
        // Sent as a private message to the receiver's IM id, with the gift's own fields.
        ImMessageUtily.getInstance().sendGiftMessage(Values.privateType, receiverBase(), receiver.ryId, gift.getId(),
                gift.getGitfName(), gift.getGiftUrl(), gift.getGiftPrice(), gift.getIsEffect(), gift.getEffectUrl(), null);
        // The callback fills this list and the poll below reads it.
        List<Message> messages = new ArrayList<>();
        // Each poll sends a new query for up to 10 messages, so a check may read the answer to an
        // earlier poll until a newer one arrives.
        waitFor("the gift message", () -> {
            RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, receiver.ryId, 10,
                    new RongIMClient.ResultCallback<List<Message>>() {
                        @Override
                        public void onSuccess(List<Message> list) {
                            // Clearing first keeps only the latest answer, not an accumulation of
                            // every poll.
                            messages.clear();
                            if (list != null) {
                                messages.addAll(list);
                            }
                        }

                        // Errors are ignored: the list keeps its last contents and the next poll
                        // asks again.
                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                        }
                    });
            // The poll succeeds only when the first returned message carries gift content.
            return !messages.isEmpty() && messages.get(0).getContent() instanceof ImGiftBean;
        });
        // The gift message must name the same gift the picker handed over.
        assertEquals(gift.getId(), ((ImGiftBean) messages.get(0).getContent()).giftId);
    }

    @Test
    public void withTooFewDiamondsTheRechargeCardOpensAndNothingIsSent() throws Exception {
        // Five diamonds is set to be too few for the first gift.
        backend.pay.grantDiamonds(me.userId, 5);

        GiftActivity picker = pickFirstGift();

        assertTrue(picker.isFinishing());
        // Unlike the paid case, the picker finishes without RESULT_OK.
        assertFalse(shadowOf(picker).getResultCode() == Activity.RESULT_OK);
        assertEquals(AdDialogActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The balance is unchanged, so nothing was paid.
        assertEquals(5, backend.pay.diamonds(me.userId));
    }
}
