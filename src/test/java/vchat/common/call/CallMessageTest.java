/*
 * Tests how the logged-in user's app handles call messages that another user sends over the
 * in-process IM server. setUp logs in Cara and keeps her user and IM ids as the peer, then logs in
 * Dan, who becomes the app's user. call() builds a message from the peer on channel "call-<peer>".
 * One test checks that a video invitation starts the call screen as receiver. The other checks
 * that a hang-up message writes a call-history row keyed by the peer's user id.
 */
package vchat.common.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;
import io.rong.imlib.RongServer;
import vchat.common.R;
import vchat.common.greendao.call.CallHistory;
import vchat.common.greendao.im.ImCallMessageBean;
import vchat.common.greendao.user.UserBase;
import vchat.common.manager.UserManager;
import vchat.common.provider.StorageProvider;
import vchat.contacts.Relations;
import vchat.faceme.Screens;
import vchat.video.activity.VideoHistoryActivity;

/**
 * Call messages another user sends over IM, as the logged-in user's app takes them: an invitation
 * rings the call screen, a hung-up call goes into the call history kept for its peer.
 */
@RunWith(RobolectricTestRunner.class)
public class CallMessageTest {

    /**
     * Each login takes the next number from 830000100, so every test logs in users not seen
     * before.
     */
    private static final AtomicInteger PHONES = new AtomicInteger(830000100);

    private Backend backend;
    private long peer;
    private String peerRyId;
    private String myRyId;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend = Backend.start(app.getString(R.string.api_host));
        Relations.newProcess();
        Screens.logIn(backend, String.valueOf(PHONES.incrementAndGet()), "Cara", 2);
        peer = UserManager.getInstance().getUserInfo().userId;
        peerRyId = UserManager.getInstance().getUserInfo().ryId;
        // Logged in last, Dan is the current user and the receiver of every published message.
        Screens.logIn(backend, String.valueOf(PHONES.incrementAndGet()), "Dan", 1);
        myRyId = UserManager.getInstance().getUserInfo().ryId;
    }

    /**
     * Sets both callType and start_call_type to the given type; a test can overwrite
     * start_call_type afterwards.
     */
    private ImCallMessageBean call(ImCallMessageBean.CallType type) {
        ImCallMessageBean bean = new ImCallMessageBean();
        bean.callType = type;
        bean.channelId = "call-" + peer;
        bean.hang_up_type = ImCallMessageBean.HangUpType.USER_CLOSE;
        bean.start_call_type = type;
        bean.start_user_id = peer;
        return bean;
    }

    @Test
    public void anInvitationRingsTheCallScreen() throws Exception {
        String callScreen = Screens.destinationOf("/video/face_video");
        // The user is on a screen of the app when the call comes in.
        Screens.open(new Intent(RuntimeEnvironment.getApplication(), VideoHistoryActivity.class));

        // Sent from the peer's IM id to Dan's, as the peer's app would send it.
        RongServer.publishPrivate(peerRyId, myRyId, call(ImCallMessageBean.CallType.CALL_VIDEO), null, null);

        Intent ringing = Screens.nextStarted();
        assertEquals(callScreen, ringing.getComponent().getClassName());
        // is_receiver is true because Dan is the one being called.
        assertTrue(ringing.getBooleanExtra("is_receiver", false));
        UserBase caller = ringing.getParcelableExtra("contact_bean");
        assertEquals(peer, caller.getUserId());
        ImCallMessageBean invitation = ringing.getParcelableExtra("im_message_bean");
        assertEquals("call-" + peer, invitation.channelId);
    }

    @Test
    public void aHungUpCallGoesIntoTheCallHistory() throws Exception {
        ImCallMessageBean hangUp = call(ImCallMessageBean.CallType.CALL_HANG_UP);
        // 65 is the duration that later appears in the history row.
        hangUp.setHangUpInfo(peer, 1, ImCallMessageBean.HangUpType.USER_CLOSE, 65);
        // The start type is voice, which the history records as call type 0.
        hangUp.start_call_type = ImCallMessageBean.CallType.CALL_VOICE;

        RongServer.publishPrivate(peerRyId, myRyId, hangUp, null, null);
        CallHistory[] history = new CallHistory[1];
        // The one-element array carries the loaded row out of the lambda. The history is keyed by
        // the peer's user id.
        Screens.waitFor("the call history", () -> (history[0] = StorageProvider.Companion.getInstanceLazy()
                .resolveContext(null).getCurManager().getDaoSession().getCallHistoryDao().load(peer)) != null);

        assertEquals(1, history[0].getCount());
        assertEquals(65, history[0].getCallDuration());
        // Answered (bridged), and a voice call.
        assertEquals(1, history[0].getType());
        assertEquals(0, history[0].getCallType());
    }
}
