package vchat.video.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongServer;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import vchat.common.call.CallPresenter;
import vchat.common.camera.IntentUtil;
import vchat.common.greendao.call.CallHistory;
import vchat.common.greendao.im.ImCallMessageBean;
import vchat.common.greendao.im.ImVideoBean;
import vchat.common.greendao.user.UserBase;
import vchat.common.manager.UserManager;
import vchat.common.provider.ProviderFactory;
import vchat.common.provider.StorageProvider;
import vchat.common.util.SavePathUtils;
import vchat.common.widget.dialog.TipsDialog;
import vchat.common.widget.dialog.VideoCallChargeDialog;
import vchat.contacts.Relations;
import vchat.faceme.Screens;
import vchat.video.R;
import vchat.video.activity.VideoHistoryActivity;
import vchat.video.live.LiveShowActivity;
import vchat.video.live.LiveShowTest;
import vchat.video.presenter.FaceVideoPresenter;

/**
 * One-to-one calls between the logged-in user and another user whose device the test plays: its
 * RTC engine (the stand-in's second engine), its IM messages (published through the IM service)
 * and its requests (straight to the backend stand-in). The per-minute timer runs on a test clock.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceVideoCallTest {

    private static final AtomicInteger PHONES = new AtomicInteger(840000100);

    private Backend backend;
    private final TestScheduler clock = new TestScheduler();
    private String otherPhone;
    private long other;
    private String otherRyId;
    private long me;
    private String myRyId;
    private RtcEngine otherEngine;
    /** What the other device's engine was told: "joined:uid", "heard:uid", "left:uid". */
    private final Set<String> otherSaw = ConcurrentHashMap.newKeySet();
    private ActivityController<FaceVideoActivity> screen;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend = Backend.start(app.getString(vchat.common.R.string.api_host));
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Relations.newProcess();
        otherEngine = RtcEngine.createForPeer(new IRtcEngineEventHandler() {
            @Override
            public void onUserJoined(int uid, int elapsed) {
                otherSaw.add("joined:" + uid);
            }

            @Override
            public void onFirstRemoteAudioFrame(int uid, int elapsed) {
                otherSaw.add("heard:" + uid);
            }

            @Override
            public void onUserOffline(int uid, int reason) {
                otherSaw.add("left:" + uid);
            }
        });
    }

    @After
    public void tearDown() {
        otherEngine.leaveChannel();
        if (screen != null && !screen.get().isDestroyed()) {
            // Left as a user leaves it: its countdown (a worker's timer) then does nothing after the test.
            screen.get().finish();
            screen.pause().stop().destroy();
        }
        RxJavaHooks.reset();
    }

    /** Logs in the other user first (so they exist), then this one. */
    private void logInBoth(String myName, String otherName) {
        otherPhone = String.valueOf(PHONES.incrementAndGet());
        Screens.logIn(backend, otherPhone, otherName, 2);
        other = UserManager.getInstance().getUserInfo().userId;
        otherRyId = UserManager.getInstance().getUserInfo().ryId;
        Screens.logIn(backend, String.valueOf(PHONES.incrementAndGet()), myName, 1);
        me = UserManager.getInstance().getUserInfo().userId;
        myRyId = UserManager.getInstance().getUserInfo().ryId;
    }

    /** The other user's client: one request as that user, the envelope's data back. */
    private JsonObject asOther(String path, JsonObject params) throws Exception {
        params.addProperty("uid", other);
        JsonObject envelope = Screens.post(backend, path, params);
        assertEquals(envelope.toString(), 0, envelope.get("code").getAsInt());
        return envelope.getAsJsonObject("data");
    }

    private FaceVideoActivity open(Intent intent) {
        screen = Robolectric.buildActivity(FaceVideoActivity.class, intent).setup().visible();
        return screen.get();
    }

    private FaceVideoActivity dialOther() throws Exception {
        return dialOther(true, Duration.ZERO);
    }

    /** The user calls the other from a screen of the app, and confirms the price after reading it a while. */
    private FaceVideoActivity dialOther(boolean video, Duration reading) throws Exception {
        UserBase callee = ProviderFactory.getInstance().getRelationProvider().getUserByRyId(otherRyId);
        if (video) {
            new CallPresenter().startVideoCall(callee, null, null, "1");
        } else {
            new CallPresenter().startVoiceCall(callee, null, null, "1");
        }
        FaceVideoActivity call = open(Screens.nextStarted());
        Screens.waitFor("the price to confirm", () -> ShadowDialog.getLatestDialog() instanceof TipsDialog);
        shadowOf(Looper.getMainLooper()).idleFor(reading);
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(vchat.common.R.id.btn_ok));
        Screens.waitFor("the own side in the call's channel",
                () -> RtcEngine.usersInChannel(FaceVideoPresenter.channelId).contains((int) me));
        return call;
    }

    /** The other user's phone rings with this user's call: it joins the channel and answers. */
    private void otherAnswers(String channel) throws Exception {
        assertEquals(0, otherEngine.joinChannel(null, channel, "", (int) other));
        JsonObject accept = new JsonObject();
        accept.addProperty("channel_id", channel);
        accept.addProperty("to_user_id", me);
        accept.addProperty("is_video", 1);
        assertEquals(1, asOther("/xchat.message/messageApi/acceptCall", accept).get("is_active").getAsInt());
    }

    private FaceVideoActivity otherCalls(String channel) throws Exception {
        return otherCalls(channel, ImCallMessageBean.CallType.CALL_VIDEO);
    }

    /** The other user calls this one: their device joins the channel, then sends the invitation. */
    private FaceVideoActivity otherCalls(String channel, ImCallMessageBean.CallType type) throws Exception {
        // The user is on a screen of the app when the call comes in.
        Screens.open(new Intent(RuntimeEnvironment.getApplication(), VideoHistoryActivity.class));
        assertEquals(0, otherEngine.joinChannel(null, channel, "", (int) other));
        ImCallMessageBean invitation = new ImCallMessageBean();
        invitation.callType = type;
        invitation.channelId = channel;
        invitation.hang_up_type = ImCallMessageBean.HangUpType.USER_CLOSE;
        invitation.start_call_type = type;
        invitation.start_user_id = other;
        invitation.call_time = System.currentTimeMillis();
        RongServer.publishPrivate(otherRyId, myRyId, invitation, null, null);

        Intent ringing = Screens.nextStarted();
        assertEquals(FaceVideoActivity.class.getName(), ringing.getComponent().getClassName());
        FaceVideoActivity call = open(ringing);
        // The ringing screen sets up its rows once the permission check (an AsyncTask) answers.
        Screens.waitFor("the refuse and answer row", () -> call.clRefuseAccept.getVisibility() == View.VISIBLE);
        // Then it names the caller, from a worker thread: a user answers once he sees who calls.
        Screens.waitFor("the caller's name", () -> call.tvUserName.getText().length() > 0);
        Screens.waitFor("the callee in the channel", () -> otherSaw.contains("joined:" + me));
        return call;
    }

    private CallHistory historyWith(long peer) {
        return StorageProvider.Companion.getInstanceLazy().resolveContext(null).getCurManager()
                .getDaoSession().getCallHistoryDao().load(peer);
    }

    /** The seconds pass one by one, each tick reaching the screen before the next. */
    private void tick(int seconds) {
        for (int i = 0; i < seconds; i++) {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Both views are shown and neither is drawn over the other. */
    private static void assertApart(View one, View other) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(one.isShown() && other.isShown());
        Rect oneAt = new Rect();
        Rect otherAt = new Rect();
        one.getGlobalVisibleRect(oneAt);
        other.getGlobalVisibleRect(otherAt);
        assertFalse(oneAt + " over " + otherAt, Rect.intersects(oneAt, otherAt));
    }

    /** The call's title and its running timer stand side by side. */
    private static void assertTitleBesideTimer(FaceVideoActivity call) {
        assertApart(call.findViewById(R.id.tv_title), call.findViewById(R.id.chr_time));
    }

    @Test
    public void anIncomingCallRingsIsAnsweredAndEndsWithTheCallersHangUp() throws Exception {
        logInBoth("Bo", "Ann");
        FaceVideoActivity call = otherCalls("call-in-" + other);
        // The ringing screen names the caller beside its camera button.
        assertApart(call.tvRemoteName, call.findViewById(R.id.iv_switch_camera));

        Screens.tap(call.findViewById(R.id.iv_accept));
        // The backend saw the caller still in the channel; this side now sends its audio.
        Screens.waitFor("the caller to hear the callee", () -> otherSaw.contains("heard:" + me));
        assertEquals(View.GONE, call.clRefuseAccept.getVisibility());
        assertTitleBesideTimer(call);
        // A tap on the empty part of the button row puts the buttons away.
        View buttons = call.findViewById(R.id.button_layout);
        Screens.tap(buttons);
        assertEquals(View.INVISIBLE, buttons.getVisibility());

        ImCallMessageBean hangUp = new ImCallMessageBean();
        hangUp.callType = ImCallMessageBean.CallType.CALL_VIDEO;
        hangUp.channelId = "call-in-" + other;
        hangUp.setHangUpInfo(other, 1, ImCallMessageBean.HangUpType.USER_CLOSE, 65);
        hangUp.callType = ImCallMessageBean.CallType.CALL_HANG_UP;
        otherEngine.leaveChannel();
        RongServer.publishPrivate(otherRyId, myRyId, hangUp, null, null);

        Screens.waitFor("the call screen to close", call::isFinishing);
        CallHistory[] history = new CallHistory[1];
        Screens.waitFor("the call history", () -> (history[0] = historyWith(other)) != null);
        assertEquals(1, history[0].getType());
        assertEquals(1, history[0].getCallType());
        assertEquals(65, history[0].getCallDuration());
    }

    @Test
    public void aCallIsChargedPerMinuteAndBothSidesKeepIt() throws Exception {
        logInBoth("Cy", "Di");
        backend.pay.grantDiamonds(me, 1000);
        long price = backend.pay.callPrice(true);
        FaceVideoActivity call = dialOther();
        String channel = FaceVideoPresenter.channelId;

        otherAnswers(channel);
        // The callee's voice connects the call; the caller's goes out from then on.
        Screens.waitFor("the callee to hear the caller", () -> otherSaw.contains("heard:" + me));
        tick(5);
        assertTitleBesideTimer(call);
        Screens.waitFor("the first minute's charge", () -> backend.pay.diamonds(me) == 1000 - price);
        tick(60);
        Screens.waitFor("the second minute's charge", () -> backend.pay.diamonds(me) == 1000 - 2 * price);

        Screens.tap(call.findViewById(R.id.iv_end_call));
        assertTrue(call.isFinishing());
        Screens.waitFor("the callee to see the caller leave", () -> otherSaw.contains("left:" + me));
        CallHistory[] mine = new CallHistory[1];
        Screens.waitFor("the caller's call history", () -> (mine[0] = historyWith(other)) != null);
        assertEquals(1, mine[0].getType());
        assertEquals(1, mine[0].getCallType());
        screen.pause().stop().destroy();

        // The callee's app, on its next connect, gets the hang-up and keeps the call too.
        Screens.logIn(backend, otherPhone, "Di", 2);
        CallHistory[] theirs = new CallHistory[1];
        Screens.waitFor("the callee's call history", () -> (theirs[0] = historyWith(me)) != null);
        assertEquals(1, theirs[0].getType());
        assertEquals(1, theirs[0].getCallType());
    }

    /** A show's channel is joined with the microphone off: a call answered after hosting one still carries the voice. */
    @Test
    public void aCallAnsweredAfterHostingALiveShowCarriesTheUsersVoice() throws Exception {
        logInBoth("Ritu", "Arav");
        ActivityController<LiveShowActivity> show = LiveShowTest.startLive();
        Screens.tap(show.get().findViewById(R.id.live_close));
        Screens.waitFor("the show closed", show.get()::isFinishing);
        show.pause().stop().destroy();

        FaceVideoActivity call = otherCalls("call-after-show-" + other);
        Screens.tap(call.findViewById(R.id.iv_accept));
        Screens.waitFor("the caller to hear the callee", () -> otherSaw.contains("heard:" + me));
    }

    /** The camera and speaker buttons show the state that answering left: off, for what the user answered without. */
    @Test
    public void answeringWithoutCameraOrSpeakerShowsThemOff() throws Exception {
        logInBoth("Gil", "Hana");
        FaceVideoActivity video = otherCalls("call-video-by-voice-" + other);
        Screens.tap(video.findViewById(R.id.iv_accept_with_audio));
        Screens.waitFor("the call answered", () -> video.clRefuseAccept.getVisibility() == View.GONE);
        assertFalse("camera button on", video.findViewById(R.id.iv_mute_local_video_stream).isSelected());
        Screens.tap(video.findViewById(R.id.iv_end_call));
        screen.pause().stop().destroy();
        otherEngine.leaveChannel();

        FaceVideoActivity voice = otherCalls("call-voice-" + other, ImCallMessageBean.CallType.CALL_VOICE);
        Screens.tap(voice.findViewById(R.id.iv_accept));
        Screens.waitFor("the call answered", () -> voice.clRefuseAccept.getVisibility() == View.GONE);
        assertFalse("speaker button on", voice.findViewById(R.id.iv_sound).isSelected());
    }

    @Test
    public void aRefusedCallEndsOnBothSides() throws Exception {
        logInBoth("Ed", "Flo");
        FaceVideoActivity call = otherCalls("call-refused-" + other);

        Screens.tap(call.findViewById(R.id.iv_refuse));

        assertTrue(call.isFinishing());
        Screens.waitFor("the caller to see the callee leave", () -> otherSaw.contains("left:" + me));
        CallHistory[] mine = new CallHistory[1];
        Screens.waitFor("the callee's call history", () -> (mine[0] = historyWith(other)) != null);
        assertEquals(0, mine[0].getType());
        screen.pause().stop().destroy();

        // The caller's app gets the refusal: a missed call, not a talk.
        Screens.logIn(backend, otherPhone, "Flo", 2);
        CallHistory[] theirs = new CallHistory[1];
        Screens.waitFor("the caller's call history", () -> (theirs[0] = historyWith(me)) != null);
        assertEquals(0, theirs[0].getType());
        assertEquals(0, theirs[0].getCallDuration());
    }

    @Test
    public void aCallerWhoseDiamondsRunOutIsCutOffWithTheChargeDialog() throws Exception {
        logInBoth("Gus", "Hana");
        long price = backend.pay.callPrice(true);
        backend.pay.grantDiamonds(me, price);
        FaceVideoActivity call = dialOther();
        otherAnswers(FaceVideoPresenter.channelId);
        Screens.waitFor("the callee to hear the caller", () -> otherSaw.contains("heard:" + me));

        tick(5);
        Screens.waitFor("the only minute's charge", () -> backend.pay.diamonds(me) == 0);
        assertFalse(call.isFinishing());
        tick(55);

        // Before the next minute the call ends and asks the calling screen for the charge dialog.
        assertTrue(call.isFinishing());
        Intent result = shadowOf(call).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(call).getResultCode());
        assertTrue(result.getBooleanExtra("show_insufficitentdialog", false));
        assertTrue(result.getBooleanExtra("is_video", false));
        Screens.waitFor("the callee to see the caller leave", () -> otherSaw.contains("left:" + me));
    }

    /** The ringing minute counts from when the call goes out, however long its price was read. */
    @Test
    public void anUnansweredCallEndsAMinuteAfterItGoesOut() throws Exception {
        logInBoth("Kai", "Lea");
        backend.pay.grantDiamonds(me, 1000);
        // The screen's window is shown as on a device, so the call's timer runs.
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        try {
            FaceVideoActivity call = dialOther(false, Duration.ofSeconds(90));

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
            assertFalse(call.isFinishing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertTrue(call.isFinishing());
        } finally {
            System.clearProperty("robolectric.areWindowsMarkedVisible");
        }
    }

    @Test
    public void aCallerWithoutDiamondsForAMinuteGetsTheChargeDialogAndNoCallGoesOut() throws Exception {
        logInBoth("Ivy", "Jo");
        backend.pay.grantDiamonds(me, backend.pay.callPrice(true) - 1);
        UserBase callee = ProviderFactory.getInstance().getRelationProvider().getUserByRyId(otherRyId);
        new CallPresenter().startVideoCall(callee, null, null, "1");
        FaceVideoActivity call = open(Screens.nextStarted());

        Screens.waitFor("the charge dialog", () -> ShadowDialog.getLatestDialog() instanceof VideoCallChargeDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Screens.tap(dialog.findViewById(vchat.common.R.id.iv_close));
        assertTrue(call.isFinishing());
        assertFalse(RtcEngine.usersInChannel(FaceVideoPresenter.channelId).contains((int) me));
    }

    @Test
    public void aCallerWhoLeavesAVideoMessageSendsTheRecordedClipToTheCallee() throws Exception {
        logInBoth("Ivy", "Jon");
        backend.pay.grantDiamonds(me, 1000);
        FaceVideoActivity call = dialOther();

        call.findViewById(R.id.tv_to_message_layout).performClick();
        assertTrue(call.isFinishing());
        Intent next = Screens.nextStarted();
        assertEquals(VideoRecordActivity.class.getName(), next.getComponent().getClassName());
        // The app's folders are fixed when first used in this process, as on a device: the
        // storage is where they are, and the file provider's roots are read from it anew. Set
        // right before the recorder uses it: set as the test began, under load it was sometimes
        // back at this test's own storage by now.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(SavePathUtils.rootDir).getParent());
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        VideoRecordActivity recorder = Screens.open(next);

        // The camera app records four seconds into the file it was handed.
        Intent camera = shadowOf(recorder).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        try (OutputStream out = recorder.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(new byte[4096]);
        }
        DataSource clip = DataSource.toDataSource(recorder, Uri.fromFile(IntentUtil.getLastVideoFile(recorder, false)));
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        ShadowMediaMetadataRetriever.addFrame(clip, 0, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(recorder).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(recorder.isFinishing());

        ImVideoBean[] sent = new ImVideoBean[1];
        Screens.waitFor("the clip sent", () -> videoIn(otherRyId, sent));

        // Jon's chat with the caller holds the clip.
        Screens.logIn(backend, otherPhone, "Jon", 2);
        Screens.waitFor("Jon on IM", () -> otherRyId.equals(RongIMClient.getInstance().getCurrentUserId()));
        ImVideoBean[] received = new ImVideoBean[1];
        Screens.waitFor("the clip in Jon's chat", () -> videoIn(myRyId, received));
        assertEquals(4, received[0].duration);
    }

    /** Asks for this user's chat with the given one; its last sent video lands in found. */
    private static boolean videoIn(String ryId, ImVideoBean[] found) {
        RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, ryId, 10,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        for (Message message : messages) {
                            if (message.getContent() instanceof ImVideoBean && message.getSentStatus() != Message.SentStatus.SENDING) {
                                found[0] = (ImVideoBean) message.getContent();
                            }
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode code) {
                    }
                });
        return found[0] != null;
    }
}
