/*
 * Runs one voice or video call screen. It reads the call message and contact from the launch
 * intent and asks for camera, storage and microphone permission; once granted, it initialises the
 * RTC engine with the event handler below, builds the local and remote renderer views and joins
 * the call's channel. The static FaceVideoPresenter.isCaller flag, set from the intent, decides
 * whether the screen shows refuse and accept buttons or instead runs the charge prompt, the ring
 * timeout and per-minute billing. Engine callbacks arrive off the UI thread and are posted with
 * runOnUiThread before they touch views, and they share call state held on the presenter
 * (callMessage, connected, whoCallSwitchOff, videoLoaded) with the click handlers. FaceVideoHelper
 * shows, hides and places views and runs the countdown that hides the buttons, and onDestroy tears
 * down billing, receivers, the engine and the static presenter fields.
 */
package vchat.video.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.kevin.core.http.utils.ToastUtil;
import com.kevin.core.imageloader.FaceImageView;
import com.kevin.core.permission.PermissionManager;
import com.kevin.core.rxtools.RxTools;
import com.kevin.core.utils.LogUtil;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.rong.imlib.RongIMClient;
import io.rong.push.RongPushClient;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import rx.Subscriber;

import vchat.common.agora.VideoChatManager;
import vchat.common.analytics.Analytics;
import vchat.common.entity.ChargeInfo;
import vchat.common.event.HeadsetEvent;
import vchat.common.event.UpdateChargeInfoEvent;
import vchat.common.floatwindow.FloatWindow;
import vchat.common.greendao.im.ImCallMessageBean;
import vchat.common.greendao.user.UserBase;
import vchat.common.im.RongyunUtily;
import vchat.common.manager.LocalH5Provider;
import vchat.common.manager.NotificationPermisChecker;
import vchat.common.manager.UserManager;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;
import vchat.common.provider.ProviderFactory;
import vchat.common.util.CharUtil;
import vchat.common.util.ImageLoaderUtil;
import vchat.common.util.LogMonitor;
import vchat.common.util.LogMonitorTag;
import vchat.common.util.MediaHelper;
import vchat.common.widget.CommonToast;
import vchat.common.widget.ImageDotView;
import vchat.common.widget.dialog.TipsDialog;
import vchat.common.widget.dialog.VideoCallChargeDialog;
import vchat.common.widget.textdrawable.TextDrawable;
import vchat.video.R;
import vchat.video.R2;
import vchat.video.ShutVideoEvent;
import vchat.video.contract.FaceVideoContract;
import vchat.video.presenter.FaceVideoPresenter;
import vchat.video.utils.FaceVideoHelper;
import vchat.video.utils.HeadsetReceiver;
import vchat.video.utils.OnDoubleClickListener;

@Route(path = "/video/face_video")
public class FaceVideoActivity extends BaseTouchableActivity<FaceVideoPresenter> implements FaceVideoContract.View, FaceVideoHelper.TimerListener {

    /**
     * Set true in initData and false in onDestroy, so it reports whether an instance of this
     * screen sits between those two points.
     */
    public static boolean activityAlive = false;
    @BindView(R2.id.iv_mute_local_video_stream)
    ImageDotView ivMuteLocalVideoStream;
    @BindView(R2.id.big_video_view_container)
    FrameLayout remoteVideoViewContainer;
    @BindView(R2.id.small_video_view_container)
    FrameLayout localVideoViewContainer;
    @BindView(R2.id.iv_avatar)
    FaceImageView ivAvatar;
    /**
     * Created by initLocalRenderer once permission is granted and the engine is initialised; it
     * stays null before that.
     */
    private SurfaceView localSurfaceView;
    @BindView(3562)
    LinearLayout videoCall;
    @BindView(4000)
    TextView audioCall;
    @BindView(3207)
    Chronometer chrTime;
    @BindView(3265)
    FaceImageView countryView;
    @BindView(R2.id.iv_mute)
    ImageDotView ivMute;
    @BindView(R2.id.iv_end_call)
    AppCompatImageView ivEndCall;
    @BindView(R2.id.iv_switch_camera)
    AppCompatImageView ivSwitchCamera;
    @BindView(R2.id.iv_sound)
    ImageDotView ivSound;
    @BindView(R2.id.iv_change_layout)
    AppCompatImageView ivChangeLayout;
    @BindView(R2.id.tv_to_message_layout)
    FrameLayout toSendMessage;
    @BindView(R2.id.tv_switch_camera)
    TextView tvSwitchCamera;
    @BindView(3210)
    ConstraintLayout clBetweenCalling;
    @BindView(3216)
    ConstraintLayout clRefuseAccept;
    @BindView(3799)
    RelativeLayout rlCallBefore;
    @BindView(3848)
    View layoutShadow;
    @BindView(R2.id.tv_title)
    TextView tvTitle;
    @BindView(R2.id.tv_tips)
    TextView tvTips;
    @BindView(R2.id.tv_remote_name)
    TextView tvRemoteName;
    @BindView(3221)
    View clickLayout;
    @BindView(R2.id.tv_user_name)
    TextView tvUserName;
    @BindView(3213)
    ConstraintLayout layoutHideWhenVideo;
    /**
     * Stays null until onChargeInfoReceived stores it. Only the non-isCaller path requests it, and
     * the billing timer and insufficient-balance dialog read its diamond balance and rates.
     */
    ChargeInfo chargeInfo = null;
    /**
     * Created on first use by startVideoPlayback and reused afterwards; onDestroy resets its
     * countdown when it exists.
     */
    CallVideoView videoPlayerView;
    /**
     * Shared guard for the end button, the refuse button and both playback-end callbacks, so the
     * first of them sends hangUp and closes and later ones only set it again.
     */
    boolean callEnded = false;
    @BindView(3528)
    ConstraintLayout layoutFaceUnity;
    @BindView(3532)
    FrameLayout layoutShare;
    @BindView(3212)
    ConstraintLayout layoutHideWhenFaceUp;
    @BindView(R2.id.button_layout)
    TouchRelativeLayout buttonLayout;
    /**
     * Seconds counted by the billing interval; reset to 0 when billing starts, completes or
     * errors, and tested modulo 60 to time charges and balance checks.
     */
    long elapsedSeconds = 0;
    HeadsetReceiver headsetReceiver;
    /**
     * Holds the running billing interval; cancelBillingTimer unsubscribes it and sets it to null.
     */
    Subscriber timerSubscription;
    SurfaceView remoteSurfaceView;
    /**
     * Agora engine event handler.
     */
    private final IRtcEngineEventHandler rtcEventHandler = new IRtcEngineEventHandler() {

        // Runs on the UI thread, posted from onFirstRemoteVideoDecoded. It binds the remote
        // renderer to the sender's uid and resets to the normal layout. On the non-isCaller side
        // the first remote frame also brings up the call controls, applies the microphone state
        // the mute button shows, and puts the remote view full screen with the local view small.
        private void handleFirstRemoteVideo(int uid) {
            LogMonitor.getInstance().getEngineForTag(LogMonitorTag.VIDEO_CALL).log("onFirstRemoteVideoDecoded");
            LogUtil.debug("dev_call", "onFirstRemoteVideoDecoded uid:" + uid);
            if (hasVideoUrl()) {
                presenter.appendDebugLog("收到对方第一帧画面");
            }
            if (isFinishing()) {
                return;
            }
            // The remote video is about to fill the screen, so the avatar and name block is
            // hidden.
            rlUserInfo.setVisibility(View.INVISIBLE);
            setupRemoteView(uid);
            isLayoutNormal = true;
            if (!FaceVideoPresenter.isCaller) {

                rlCallBefore.setVisibility(View.INVISIBLE);
                videoHelper.showViews(layoutHideWhenVideo, ivMute, ivSound, ivMuteLocalVideoStream);
                videoChatManager.muteLocalAudio(ivMute.isSelected());
                // The small-container id sets isBigContainerSelected to false, and
                // layoutVideoViews then puts the remote container full screen with the local one
                // floating at quarter size.
                switchContainer(R.id.small_video_view_container);
                // For a video call the local camera follows whoCallSwitchOff; for a voice call it
                // stays muted and hidden unless the call is connected and the camera was not
                // switched off.
                if (presenter.callMessage.callType == ImCallMessageBean.CallType.CALL_VIDEO) {
                    videoChatManager.muteLocalVideo(presenter.whoCallSwitchOff);
                    if (!presenter.whoCallSwitchOff) {
                        videoHelper.showViews(localVideoViewContainer, localSurfaceView);
                    } else {
                        videoHelper.hideViews(localVideoViewContainer, localSurfaceView);
                    }
                } else {
                    if (!presenter.connected || presenter.whoCallSwitchOff) {
                        videoChatManager.muteLocalVideo(true);
                        videoHelper.hideViews(localVideoViewContainer, localSurfaceView);
                    }
                }
            }
        }

        private void handleUserJoined() {
            if (isFinishing()) {
                return;
            }
        }

        private void handleRemoteVideoMuted(boolean muted) {
            onRemoteVideoMuted(muted);
        }

        // The remote user left the channel, so the screen closes with the remote-shutdown text;
        // closeWithMessage is asked to consult the notification permission checker first.
        private void handleUserOffline() {
            if (isFinishing()) {
                return;
            }
            if (hasVideoUrl()) {
                presenter.appendDebugLog("onUserOffline");
            }
            closeForRemoteShutdown();
        }

        // Runs on the engine thread. When the call has no video_url playback, losing the
        // connection reports a hang-up with the seconds shown on the chronometer and closes with
        // the network error text; a playback call is left open.
        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            LogUtil.debug("dev_call", "onConnectionLost");
            LogMonitor.getInstance().getEngineForTag(LogMonitorTag.VIDEO_CALL).log("onConnectionLost");
            if (isFinishing()) {
                return;
            }
            runOnUiThread(() -> {
                if (!hasVideoUrl()) {
                    presenter.hangUp(ImCallMessageBean.HangUpType.USER_CLOSE, videoHelper.getElapsedSeconds(chrTime));
                    closeWithMessage(R.string.video_text_net_error, false);
                }
            });
        }

        @Override
        public void onFirstRemoteAudioFrame(int uid, int elapsed) {
            super.onFirstRemoteAudioFrame(uid, elapsed);
            LogMonitor.getInstance().getEngineForTag(LogMonitorTag.VIDEO_CALL).log("onFirstRemoteAudioFrame uid:" + uid);
            LogUtil.debug("dev_call", "onFirstRemoteAudioFrame uid:" + uid);
            if (hasVideoUrl()) {
                presenter.appendDebugLog("收到对方第一帧音频");
            }
            // On the non-isCaller side the first remote audio frame counts as the other side
            // answering: onFirstAudioFrame posts onCallConnected to the UI thread. The isCaller
            // side becomes connected through answerCall instead.
            if (!FaceVideoPresenter.isCaller) {
                onFirstAudioFrame();
            }
        }

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            // The engine calls this on its own thread and the handler changes views, so the work
            // is posted to the UI thread.
            runOnUiThread(() -> handleFirstRemoteVideo(uid));
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            LogUtil.debug("dev_call", "用户 + " + uid + " + 加入房间");
            LogMonitor.getInstance().getEngineForTag(LogMonitorTag.VIDEO_CALL).log("用户" + uid + "加入房间");
            if (isFinishing()) {
                return;
            }
            if (hasVideoUrl()) {
                presenter.appendDebugLog("加入房间成功");
            }
            // The long userId is narrowed to int to compare it with the engine's int uid.
            if (uid == (int) UserManager.getInstance().getUserInfo().userId) {
                // The ring starts only while not connected: the isCaller side plays ring_in and
                // the other side ring_out.
                if (!presenter.connected) {
                    videoChatManager.playRing(FaceVideoPresenter.isCaller ? "/assets/ring_in.mp3" : "/assets/ring_out.mp3");
                }
                if (FaceVideoPresenter.isCaller) {
                    // Speaker routing: the isCaller side turns the speaker on unless a headset is
                    // plugged; the other side turns it on only for a video call without a headset
                    // and off otherwise.
                    if (!headsetPlugged) {
                        videoChatManager.setSpeakerOn();
                    }
                } else {
                    if (presenter.callMessage.callType == ImCallMessageBean.CallType.CALL_VIDEO && !headsetPlugged) {
                        videoChatManager.setSpeakerOn();
                    } else {
                        videoChatManager.setSpeakerOff();
                    }
                    // The invitation message is sent from here, after this user is in the channel,
                    // so the other side is invited into a channel that already holds the inviter.
                    // Calls for which isShortVideoCall is true skip the invitation.
                    if (!isShortVideoCall()) {
                        LogUtil.debug("dev_call", "send call to " + presenter.callMessage.sendToContact.getUserId());
                        RongyunUtily.getInstance().sendCallMessage(presenter.callMessage, presenter.callMessage.sendToContact.getRyId(), new RongyunUtily.RongMessageCallback() {
                            @Override
                            public void onSuccess(Object s) {
                            }

                            @Override
                            public void onAttached(Object s) {
                            }

                            @Override
                            public void onError(Object s, Object errorCode) {
                                // A blacklist rejection closes the screen with the blocked text;
                                // other send errors and success are ignored.
                                if (errorCode == RongIMClient.ErrorCode.REJECTED_BY_BLACKLIST) {
                                    closeWithMessage(R.string.you_have_been_blocked, false);
                                }
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            super.onLeaveChannel(stats);
            LogUtil.debug("dev_call", "onLeaveChannel");
            LogMonitor.getInstance().getEngineForTag(LogMonitorTag.VIDEO_CALL).log("onLeaveChannel");
            if (hasVideoUrl()) {
                presenter.appendDebugLog("离开 onLeaveChannel");
            }
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            super.onNetworkQuality(uid, txQuality, rxQuality);
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            LogUtil.debug("dev_call", "onUserJoined uid：" + uid);
            // Records the remote uid, then logs; the UI-thread follow-up only checks isFinishing.
            remoteUid = uid;
            LogMonitor.getInstance().getEngineForTag(LogMonitorTag.VIDEO_CALL).log("有人进来：" + uid);
            if (hasVideoUrl()) {
                presenter.appendDebugLog("用户" + uid + "加入");
            }
            runOnUiThread(() -> handleUserJoined());
        }

        @Override
        public void onUserMuteVideo(int uid, boolean muted) {
            LogUtil.debug("dev_call", "onUserMuteVideo uid：" + uid + " mute:" + muted);
            LogMonitor.getInstance().getEngineForTag(LogMonitorTag.VIDEO_CALL).log("onUserMuteVideo uid：" + uid + " mute:" + muted);
            // The finishing check is made on the engine thread before posting, so no layout change
            // is queued for a closing screen.
            if (isFinishing()) {
                return;
            }
            runOnUiThread(() -> handleRemoteVideoMuted(muted));
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            LogUtil.debug("dev_call", "onUserOffline uid：" + uid);
            LogMonitor.getInstance().getEngineForTag(LogMonitorTag.VIDEO_CALL).log("onUserOffline");
            // Posted without a finishing check here; handleUserOffline makes it on the UI thread.
            runOnUiThread(() -> handleUserOffline());
        }
    };
    /**
     * Read from the "is_auto_call" extra in initUi; when true the call is answered with video
     * right away.
     */
    private boolean autoCall;
    private VideoChatManager videoChatManager;
    /**
     * A quarter of the screen width and height, sized in initData and used by placeSmallView for
     * the floating view; a 1080 by 2340 screen gives 270 by 585 pixels.
     */
    private int quarterScreenWidth;
    private int quarterScreenHeight;
    private FaceVideoHelper videoHelper;
    private int remoteUid;
    /**
     * True means one container fills the screen with the other floating small; false means the
     * split layout where layoutVideoViews places the two containers in top and bottom halves.
     */
    boolean isLayoutNormal = true;
    /**
     * Written by onRemoteVideoMuted and answerCall and read by switchVideoLayout to pick the
     * layout when the local camera turns on.
     */
    boolean remoteVideoEnabled = true;
    /**
     * When true the local container fills the screen and the remote one floats small; when false
     * the remote container fills and the local one floats.
     */
    private boolean isBigContainerSelected = true;
    /**
     * Set from HeadsetEvent; while true the speaker button is disabled and onJoinChannelSuccess
     * leaves the speaker off.
     */
    private boolean headsetPlugged;

    /**
     * Called from joinChannelOnUi right after videoChatManager.init, because initLocalRenderer
     * hands the local view to the manager. It builds the remote renderer in the big container,
     * wires the tap layer, creates the local renderer and then runs initUi.
     */
    private void setupViews() {
        try {
            // Hiding the floating window is best effort; any exception from it is swallowed so
            // view setup continues.
            FloatWindow.getDefaultFloatWindow().hide();
        } catch (Exception ignored) {

        }
        remoteSurfaceView = RtcEngine.CreateRendererView(getBaseContext());
        remoteVideoViewContainer.addView(remoteSurfaceView);
        clickLayout.setOnTouchListener(new OnDoubleClickListener(new OnDoubleClickListener.DoubleClickCallback() {

            @Override
            public void onTouchDown() {
            }

            @Override
            public void onDoubleClick() {
                // A double tap brings the buttons back and restarts the hide countdown when the
                // chronometer is not shown, or when neither video container is shown.
                if (!chrTime.isShown()
                        || !localVideoViewContainer.isShown() && !remoteVideoViewContainer.isShown()) {
                    buttonLayout.setVisibility(View.VISIBLE);
                    videoHelper.startCountdownTimer();
                }
            }

            @Override
            public void onFirstClick() {
                layoutHideWhenFaceUp.setVisibility(View.VISIBLE);
            }
        }));
        initLocalRenderer();

        //hide ui and setup avatar.
        initUi();

    }

    /**
     * Both branches mute the local camera and microphone before joining, so nothing is sent until
     * onCallConnected or answerCall unmutes them. A voice call joins audio-only. The non-isCaller
     * branch also shows the pre-call panel with the label for the call type.
     */
    private void initCallState() {
        if (FaceVideoPresenter.isCaller) {

            videoChatManager.muteLocalVideo(true);
            videoChatManager.muteLocalAudio(true);
            videoHelper.joinChannel(videoChatManager, presenter.callMessage.channelId, presenter.callMessage.callType == ImCallMessageBean.CallType.CALL_VOICE);
            presenter.reportPageActionWithExtra("waitCall_FirstJoinChannel",
                    "firstJoinPesrsonUserId", UserManager.getInstance().getUserInfo().userId + "");
        } else {
            videoChatManager.muteLocalVideo(true);
            rlCallBefore.setVisibility(View.VISIBLE);
            rlCallBefore.setVisibility(View.VISIBLE);
            layoutHideWhenVideo.setVisibility(presenter.callMessage.callType == ImCallMessageBean.CallType.CALL_VIDEO ? View.INVISIBLE : View.VISIBLE);
            videoCall.setVisibility(presenter.callMessage.callType == ImCallMessageBean.CallType.CALL_VIDEO ? View.VISIBLE : View.GONE);
            audioCall.setVisibility(presenter.callMessage.callType == ImCallMessageBean.CallType.CALL_VIDEO ? View.GONE : View.VISIBLE);
            rlUserInfo.setVisibility(presenter.callMessage.callType == ImCallMessageBean.CallType.CALL_VOICE ? View.VISIBLE : View.INVISIBLE);

            videoChatManager.muteLocalAudio(true);
            videoHelper.joinChannel(videoChatManager, presenter.callMessage.channelId, presenter.callMessage.callType == ImCallMessageBean.CallType.CALL_VOICE);
            presenter.reportPageActionWithExtra("waitCall_FirstJoinChannel",
                    "firstJoinPesrsonUserId", UserManager.getInstance().getUserInfo().userId + "");
        }
    }

    /**
     * The chronometer is reset and started here, so the ringing timeout counts from call start.
     * onTimerTick is what ends an unanswered dialled call.
     */
    private void startTimer() {
        if (chrTime != null) {
            chrTime.setOnChronometerTickListener(chronometer -> onTimerTick(chronometer));
            // The base is now, so the text starts at 00:00 and onTimerTick can compare it with
            // "00:30" and "01:00".
            chrTime.setBase(SystemClock.elapsedRealtime());
            chrTime.start();

        }
    }

    private void initLocalRenderer() {
        // The local renderer is handed to the manager, which binds the camera preview to it; the
        // z-order line keeps it above the remote surface.
        localSurfaceView = RtcEngine.CreateRendererView(getBaseContext());
        localSurfaceView.setZOrderMediaOverlay(true); // put local stream on top
        localVideoViewContainer.addView(localSurfaceView);
        videoChatManager.setupLocalVideo(localSurfaceView);
    }

    @BindView(3800)
    RelativeLayout rlUserInfo;

    private void bindTouchListener(TouchRelativeLayout touchRelativeLayout) {
        // Touches on the button layout go to onScreenTouched, which hides the buttons once a
        // connected video is showing.
        touchRelativeLayout.setTouchListener(this::onScreenTouched);
    }

    /**
     * Runs inside setupViews, once permission is granted. The status bar is made transparent, so
     * on API 19 and up the top views are pushed down by its height plus 12dp, 1dp and 0dp. It then
     * reads the intent flags and builds the screen for whichever side isCaller names, or closes
     * when no call message was passed.
     */
    private void initUi() {
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT);
        BarUtils.setStatusBarLightMode(this, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) audioCall.getLayoutParams();
            marginLayoutParams.topMargin = BarUtils.getStatusBarHeight() + SizeUtils.dp2px(12f);
            audioCall.setLayoutParams(marginLayoutParams);
            ViewGroup.MarginLayoutParams remoteNameParams = (ViewGroup.MarginLayoutParams) tvRemoteName.getLayoutParams();
            remoteNameParams.topMargin = BarUtils.getStatusBarHeight() + SizeUtils.dp2px(1f);
            tvRemoteName.setLayoutParams(remoteNameParams);

            ViewGroup.MarginLayoutParams swithCameraParams = (ViewGroup.MarginLayoutParams) ivSwitchCamera.getLayoutParams();
            swithCameraParams.topMargin = BarUtils.getStatusBarHeight() ;
            ivSwitchCamera.setLayoutParams(swithCameraParams);
        }
        videoHelper.setTimerListener(this);
        MediaHelper.getInstance().register(this);
        autoCall = getIntent().getBooleanExtra("is_auto_call", false);
        // The static flag comes from the "is_receiver" extra and defaults to true when it is
        // absent. Code that reads isCaller, such as hasVideoUrl and the join logic in
        // joinChannelOnUi, has to run after this line.
        FaceVideoPresenter.isCaller = getIntent().getBooleanExtra("is_receiver", true);
        if (presenter.callMessage != null) {
            FaceVideoPresenter.channelId = presenter.callMessage.channelId;
            // The isCaller side shows the refuse and accept panel. A voice call hides the video
            // views and the audio-only accept button and swaps the accept icon; a video call keeps
            // the face layout visible.
            if (FaceVideoPresenter.isCaller) {
                layoutFaceUnity.setVisibility(View.INVISIBLE);
                clRefuseAccept.setVisibility(View.VISIBLE);
                if (presenter.callMessage.callType == ImCallMessageBean.CallType.CALL_VOICE) {
                    videoCall.setVisibility(View.GONE);
                    audioCall.setVisibility(View.VISIBLE);
                    audioCall.setText(getString(R.string.video_receive_audio_invite));
                    findViewById(R.id.iv_accept_with_audio).setVisibility(View.GONE);
                    ((AppCompatImageView) findViewById(R.id.iv_accept)).setImageResource(R.drawable.video_icon_audio_accept);
                    tvTitle.setText(getString(R.string.video_title_audio));
                    rlUserInfo.setVisibility(View.VISIBLE);
                    videoHelper.hideViews(layoutFaceUnity, localVideoViewContainer, remoteVideoViewContainer, localSurfaceView, remoteSurfaceView);
                } else {
                    layoutFaceUnity.setVisibility(View.VISIBLE);
                    tvTitle.setText(getString(R.string.video_title_video));
                    rlUserInfo.setVisibility(View.INVISIBLE);
                    layoutHideWhenVideo.setVisibility(View.INVISIBLE);
                }

                rlCallBefore.setVisibility(View.VISIBLE);
                clBetweenCalling.setVisibility(View.INVISIBLE);

                // The name and avatar are filled in later by a background lookup.
                loadRemoteUserInfo();
            } else {
                // The other side skips the accept panel. For a video call the big-container id
                // puts the local preview full screen while the remote views stay hidden until the
                // first remote frame; a voice call shows the avatar block instead.
                rlCallBefore.setVisibility(View.INVISIBLE);
                if (presenter.callMessage.callType == ImCallMessageBean.CallType.CALL_VIDEO) {
                    tvTitle.setText(getString(R.string.video_title_video));
                    switchContainer(R.id.big_video_view_container);
                    presenter.whoCallSwitchOff = false;
                    videoHelper.hideViews(rlUserInfo, layoutHideWhenVideo, remoteSurfaceView, remoteVideoViewContainer);
                } else {
                    tvTitle.setText(getString(R.string.video_title_audio));
                    rlUserInfo.setVisibility(View.VISIBLE);
                    videoHelper.hideViews(layoutFaceUnity, localVideoViewContainer, remoteVideoViewContainer, localSurfaceView, remoteSurfaceView);
                }
                if (presenter.callMessage.sendToContact != null && !TextUtils.isEmpty(presenter.callMessage.sendToContact.getShowRemarkName())) {

                    // The round placeholder shows the first character of the display name when
                    // CharUtil.isValidName accepts it and "#" otherwise, so "Anna" gives "A".
                    TextDrawable textDrawable = TextDrawable.builder()
                            .buildRound(CharUtil.isValidName(presenter.callMessage.sendToContact.getShowRemarkName().substring(0, 1)) ? presenter.callMessage.sendToContact.getShowRemarkName().substring(0, 1) : "#",
                                    ContextCompat.getColor(this, R.color.common_color_primary_blue));
                    ImageLoaderUtil.getInstance().loadImageWithPlaceholder(presenter.callMessage.sendToContact.getThumbnailAvatar(), ivAvatar, textDrawable);
                }
            }
            // With no contact on the message a fixed string resource is shown as the name.
            String name = presenter.callMessage.sendToContact == null ? getString(R.string.common_fei_you)
                    : presenter.callMessage.sendToContact.getShowRemarkName();
            tvRemoteName.setText(name);
        } else {
            // No call message arrived in the intent, so the screen shows a connect error and
            // finishes.
            ToastUtil.show(this, getString(R.string.video_connect_error));
            finish();
        }
        // The auto-call path answers with video as soon as the screen is built.
        if (autoCall) {
            LogMonitor.getInstance().getEngineForTag(LogMonitorTag.VIDEO_CALL).log("模拟接听");
            answerCall(true);
        }

    }

    /**
     * Called from the billing tick when the balance can no longer pay the next minute. Billing is
     * cancelled first so no further ticks charge. It reports, hangs up with the elapsed seconds,
     * leaves the channel and finishes with RESULT_OK and the extras "show_insufficitentdialog" and
     * "is_video" for the launching activity to read.
     */
    private void endCallForLowBalance() {
        // The call type is read before hangUp, the same order the message button handler uses.
        boolean isCallVideo = presenter.callMessage.callType == ImCallMessageBean.CallType.CALL_VIDEO;
        cancelBillingTimer();
        if (!FaceVideoPresenter.isCaller && !presenter.connected) {
            presenter.reportPageAction("call_before_shutdown", "");
        }
        //上报通话时长
        presenter.hangUp(ImCallMessageBean.HangUpType.USER_CLOSE, videoHelper.getElapsedSeconds(chrTime));
        if (presenter.connected) {
            presenter.reportPageActionWithExtra("onCall_anyoneLeaveChannel",
                    "firstLeavePersonUserId", UserManager.getInstance().getUserInfo().userId + "");
        } else {
            presenter.reportPageActionWithExtra("waitCall_FirstLeaveChannel",
                    "firstJoinPesrsonUserId", UserManager.getInstance().getUserInfo().userId + "");
        }
        videoChatManager.stopRing();
        if (videoChatManager != null) {
            videoChatManager.leaveChannel();
        }
        Intent intent = new Intent();
        intent.putExtra("show_insufficitentdialog", true);
        intent.putExtra("is_video", isCallVideo);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Decides whether startCall downloads the call's video and whether onJoinChannelSuccess skips
     * sending the invitation.
     */
    private boolean isShortVideoCall() {
        return presenter.isCalleeWithVideo();
    }

    private boolean hasFirstFrame() {
        // Becomes true when the playback view reports its first frame; onDestroy checks it.
        return presenter.videoLoaded;
    }

    private boolean hasVideoUrl() {
        // True only on the isCaller side with a call message whose video_url is non-empty. It
        // gates the debug log lines, the playback path in answerCall, the alternate camera toggle
        // and whether a lost connection ends the call.
        return FaceVideoPresenter.isCaller && presenter.callMessage != null && !TextUtils.isEmpty(presenter.callMessage.video_url);
    }

    /**
     * The charge dialog's confirm starts the call; the dialog returns false to its builder.
     */
    private boolean onChargeConfirmed(TipsDialog dialog, View v) {
        startCall();
        return false;
    }

    /**
     * Cancelling the charge prompt finishes the screen without sending a hang-up.
     */
    private boolean onChargeCancelled(TipsDialog dialog, View v) {
        LogMonitor.getInstance().getEngineForTag(LogMonitorTag.VIDEO_CALL).log("弹扣费提示后，用户取消了");
        finish();
        return false;
    }

    private void onPermissionsGranted() {
        joinChannelOnUi();
    }

    /**
     * Denial hangs up and finishes only when the chronometer view is bound; the finishing check
     * keeps it from running twice.
     */
    private void onPermissionsDenied(List deniedPermissions) {
        if (isFinishing()) {
            return;
        }
        if (chrTime != null) {
            LogMonitor.getInstance().getEngineForTag(LogMonitorTag.VIDEO_CALL).log("没给权限，关了");
            presenter.hangUp(ImCallMessageBean.HangUpType.USER_CLOSE, videoHelper.getElapsedSeconds(chrTime));
            finish();

        }
    }

    /**
     * Drives the ring timeout, and acts only on the non-isCaller side before the call connects.
     * The chronometer shows MM:SS from the base set in startTimer, so 30 seconds in it shows a
     * hint toast and 60 seconds in it hangs up with the time-out type and closes with the busy
     * text.
     */
    private void onTimerTick(Chronometer c) {
        if (presenter.connected || FaceVideoPresenter.isCaller) {
            return;
        }
        if ("00:30".contentEquals(c.getText())) {
            CommonToast.show(getString(R.string.video_mobile_is_left));
        } else if ("01:00".contentEquals(c.getText())) {
            presenter.hangUp(ImCallMessageBean.HangUpType.TIME_OUT_CLOSE, videoHelper.getElapsedSeconds(chrTime));
            presenter.reportPageActionWithExtra("waitCall_FirstLeaveChannel",
                    "firstJoinPesrsonUserId", UserManager.getInstance().getUserInfo().userId + "");
            closeWithMessage(R.string.video_he_is_busy, false);

        }
    }

    /**
     * The face layout is shown on any touch. Once connected, with the chronometer and a video
     * container on screen, the buttons hide and the countdown stops; a double tap on the tap layer
     * brings them back.
     */
    private void onScreenTouched() {
        layoutHideWhenFaceUp.setVisibility(View.VISIBLE);
        if (presenter.connected && chrTime.isShown() && (localVideoViewContainer.isShown() || remoteVideoViewContainer.isShown())) {
            buttonLayout.setVisibility(View.INVISIBLE);
            videoHelper.stopCountdownTimer();
        }
    }

    /**
     * Runs on the UI thread when the non-isCaller side hears the first remote audio frame, or when
     * the presenter reports onCallStarted. It is the non-isCaller counterpart of answerCall: it
     * marks the call connected, restarts the chronometer, starts billing, swaps in the in-call
     * controls, sets camera and speaker by call type, stops the ring and unmutes the microphone
     * last.
     */
    private void onCallConnected() {
        if (isFinishing()) {
            return;
        }

        // connected must be true before startBillingTimer, which does nothing without it.
        presenter.connected = true;
        FaceVideoPresenter.channelId = presenter.callMessage.channelId;
        chrTime.setTextColor(Color.WHITE);
        // The chronometer restarts from 00:00, so the talk time it shows and that hangUp reports
        // excludes the ringing time.
        chrTime.setBase(SystemClock.elapsedRealtime());
        chrTime.start();
        startBillingTimer();
        rlCallBefore.setVisibility(View.INVISIBLE);
        layoutHideWhenVideo.setVisibility(View.VISIBLE);
        ivMute.setImageView(R.drawable.video_icon_audio);
        ivMute.setSelected(false);
        ivMuteLocalVideoStream.setImageView(R.drawable.video_icon_switch_audio);
        ivMuteLocalVideoStream.setSelected(true);
        // A voice call keeps the camera muted and the speaker off and shows the in-call controls
        // with the avatar block.
        if (presenter.callMessage.callType != ImCallMessageBean.CallType.CALL_VIDEO) {
            videoChatManager.muteLocalVideo(true);
            videoChatManager.setSpeakerOff();
            videoHelper.showViews(clBetweenCalling, ivSound, ivMute, ivMuteLocalVideoStream, rlUserInfo);
            ivMuteLocalVideoStream.setSelected(false);
        } else {
            videoChatManager.muteLocalVideo(false);
            ivSound.setSelected(true);
            videoChatManager.muteLocalVideo(false);
        }
        // With a headset plugged the speaker button is shown disabled, matching onEvent.
        if (headsetPlugged) {
            ivSound.setImageView(R.drawable.video_icon_sound_disable);
            ivSound.setEnabled(false);
        }
        videoChatManager.stopRing();
        videoHelper.startCountdownTimer();
        videoHelper.showViews(tvTitle, chrTime);
        toSendMessage.setVisibility(View.GONE);
        tvTitle.setText(R.string.video_title_audio);
        audioCall.setText(R.string.video_title_audio);
        layoutShadow.setVisibility(View.GONE);
        // The microphone, muted by initCallState before joining, is opened only now that the call
        // is connected.
        videoChatManager.muteLocalAudio(false);
    }

    /**
     * Called through run when the helper's countdown ends. The buttons hide only while a video
     * container is shown, so a voice-only screen keeps its controls.
     */
    private void hideButtonLayout() {
        if (localVideoViewContainer.isShown() || remoteVideoViewContainer.isShown()) {
            buttonLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shared exit path: it stops billing and the ring, leaves the channel, optionally shows a
     * toast and finishes. resId 0 means no toast. When shouldCheckNotificationPermission is true
     * and checkForFaceVideo returns true, the toast is skipped.
     */
    private void closeWithMessage( int resId, boolean shouldCheckNotificationPermission) {
        cancelBillingTimer();

        videoChatManager.stopRing();
        if (videoChatManager != null) {
            videoChatManager.leaveChannel();
        }
        if (!shouldCheckNotificationPermission
                || !NotificationPermisChecker.getInstance().checkForFaceVideo(resId)) {
            if (resId != 0) {
                CommonToast.show(getString(resId));
            }
        }

        finish();
    }

    /**
     * The contact's remark is refreshed from the relation provider on a new thread, then the UI
     * thread updates both name views, asks the presenter for the country flag, loads the avatar
     * with a letter placeholder and sets the tip or title text.
     */
    private void loadRemoteUserInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (presenter.callMessage.sendToContact != null) {
                    UserBase userBase = ProviderFactory.getInstance().getRelationProvider().getUser(presenter.callMessage.sendToContact.getRyId());
                    if (userBase != null) {
                        presenter.callMessage.sendToContact.setRemark(userBase.getRemark());

                    }
                }


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String name = presenter.callMessage.sendToContact == null ? getString(R.string.common_fei_you)
                                : presenter.callMessage.sendToContact.getShowRemarkName();
                        tvRemoteName.setText(name);
                        tvUserName.setText(name);
                        if (presenter.callMessage.sendToContact != null) {
                            presenter
                                    .loadUserCountry(presenter.callMessage.sendToContact.getUserId());
                        }
                        if (presenter.callMessage.sendToContact != null && !TextUtils.isEmpty(name)) {
                            TextDrawable textDrawable = TextDrawable.builder()
                                    .buildRound(CharUtil.isValidName(name.substring(0, 1)) ? name.substring(0, 1) : "#",
                                            ContextCompat.getColor(FaceVideoActivity.this, R.color.common_color_primary_blue));
                            ImageLoaderUtil.getInstance().loadImageWithPlaceholder(presenter.callMessage.sendToContact.getThumbnailAvatar(), ivAvatar, textDrawable);
                        }
                        // The isCaller side shows the incoming voice or video invite text; the
                        // other side shows the waiting title for a video call.
                        if (FaceVideoPresenter.isCaller) {
                            tvTips.setText(getString(presenter.callMessage.callType == ImCallMessageBean.CallType.CALL_VOICE ?
                                    R.string.video_receive_audio_invite : R.string.video_receive_video_invite));
                        } else {
                            if (presenter.callMessage.callType == ImCallMessageBean.CallType.CALL_VIDEO) {
                                tvTitle.setText(R.string.video_waiting_to_accept);
                            }
                        }
                    }
                });
            }
        }).start();
    }

    private void onFirstAudioFrame() {
        // Callers include the engine thread, so onCallConnected is posted; when called from
        // onCallStarted it runs after that method has returned.
        runOnUiThread(() -> onCallConnected());
    }

    /**
     * cameraOff is the local camera off state. It is saved, applied to the engine, and the layout
     * is rearranged depending on the current arrangement and the remote stream.
     */
    private void switchVideoLayout(boolean cameraOff) {
        // whoCallSwitchOff is written here even when the caller has just flipped it. In the normal
        // layout, with the remote renderer present, turning the camera off puts a visible remote
        // view full screen and hides the local one, or hides all video when the remote is not
        // shown. Turning it on uses remoteVideoEnabled to choose between local full screen with
        // the remote hidden and remote full screen with the local small. In the split layout,
        // turning the camera off returns to the normal layout with the remote full screen.
        presenter.whoCallSwitchOff = cameraOff;
        videoChatManager.muteLocalVideo(cameraOff);
        if (isLayoutNormal) {
            if (remoteVideoViewContainer.getChildCount() > 0) {
                if (cameraOff) {
                    ivChangeLayout.setVisibility(View.INVISIBLE);
                    if (remoteSurfaceView.isShown()) {
                        switchContainer(R.id.small_video_view_container);
                        videoHelper.hideViews(localSurfaceView, localVideoViewContainer);
                    } else {
                        setFullScreenLayout(false);
                        ivChangeLayout.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (remoteVideoEnabled) {
                        setFullScreenLayout(true);
                        ivChangeLayout.setVisibility(View.INVISIBLE);
                        switchContainer(R.id.big_video_view_container);
                        videoHelper.hideViews(remoteSurfaceView, remoteVideoViewContainer);
                    } else {
                        ivChangeLayout.setVisibility(View.VISIBLE);
                        ivChangeLayout.setImageResource(R.drawable.video_icon_left_right);
                        switchContainer(R.id.small_video_view_container);
                    }
                }
            }
        } else {
            if (cameraOff) {
                ivChangeLayout.setVisibility(View.INVISIBLE);
                isLayoutNormal = true;
                switchContainer(R.id.small_video_view_container);
                videoHelper.hideViews(localSurfaceView, localVideoViewContainer);
            }
        }
    }

    /**
     * Camera button handler for ordinary calls; it does nothing before the call connects. It bumps
     * presenter.exchangeId, flips whoCallSwitchOff, rearranges through switchVideoLayout and flips
     * the button's selected state, restarting the hide countdown when it becomes selected.
     */
    private void onCameraToggleClicked(View v) {
        if (!presenter.connected) {
            return;
        }
        presenter.exchangeId++;
        presenter.whoCallSwitchOff = !presenter.whoCallSwitchOff;
        switchVideoLayout(presenter.whoCallSwitchOff);
        layoutFaceUnity.setVisibility(presenter.whoCallSwitchOff ? View.INVISIBLE : View.VISIBLE);

        ImageDotView imageDotView = (ImageDotView) v;
        imageDotView.setSelected(!imageDotView.isSelected());
        if (imageDotView.isSelected()) {
            videoHelper.startCountdownTimer();
        }
    }

    /**
     * Camera button handler for calls with a video_url or a short video. Like
     * onCameraToggleClicked it flips whoCallSwitchOff and mutes the camera to match, but it only
     * shows or hides the local view and returns to the normal layout, leaving the remote playback
     * where it is.
     */
    private void onVideoStreamToggled(View v) {
        if (!presenter.connected) {
            return;
        }
        presenter.exchangeId++;
        presenter.whoCallSwitchOff = !presenter.whoCallSwitchOff;
        layoutFaceUnity.setVisibility(presenter.whoCallSwitchOff ? View.INVISIBLE : View.VISIBLE);
        videoChatManager.muteLocalVideo(presenter.whoCallSwitchOff);
        if (presenter.whoCallSwitchOff) {
            ivChangeLayout.setVisibility(View.INVISIBLE);
            isLayoutNormal = true;
            videoHelper.hideViews(localSurfaceView, localVideoViewContainer);
        } else {
            ivChangeLayout.setVisibility(View.INVISIBLE);
            videoHelper.showViews(localSurfaceView, localVideoViewContainer);
        }
        ImageDotView imageDotView = (ImageDotView) v;
        imageDotView.setSelected(!imageDotView.isSelected());
        if (imageDotView.isSelected()) {
            videoHelper.startCountdownTimer();
        }

    }

    private void closeForRemoteShutdown() {
        // Closes with the remote-shutdown text and asks closeWithMessage to consult the
        // notification permission checker first.
        closeWithMessage(R.string.video_remote_shut_down, true);
    }

    /**
     * Rearranges the views when the remote side turns its camera off or on. In the normal layout a
     * muted remote puts a visible local view full screen and hides the remote, or hides all video.
     * An unmuted remote, on calls without a video_url, goes full screen; the local view floats
     * small unless the local camera is off or the call is not yet connected. In the split layout a
     * muted remote returns to the normal layout with the local view full screen.
     */
    private void onRemoteVideoMuted(boolean muted) {
        remoteVideoEnabled = muted;
        if (isLayoutNormal) {
            //隐藏时
            if (muted) {
                ivChangeLayout.setVisibility(View.INVISIBLE);
                if (localSurfaceView.isShown()) {
                    switchContainer(R.id.big_video_view_container);
                    videoHelper.hideViews(remoteSurfaceView, remoteVideoViewContainer);
                } else {
                    setFullScreenLayout(false);
                }
            } else {
                if (!hasVideoUrl()) {
                    if (presenter.whoCallSwitchOff) {
                        videoHelper.startCountdownTimer();
                        ivChangeLayout.setVisibility(View.INVISIBLE);
                        rlUserInfo.setVisibility(View.INVISIBLE);
                        switchContainer(R.id.small_video_view_container);
                        videoHelper.hideViews(localSurfaceView, localVideoViewContainer);
                    } else {
                        ivChangeLayout.setVisibility(View.VISIBLE);
                        ivChangeLayout.setImageResource(R.drawable.video_icon_left_right);
                        switchContainer(R.id.small_video_view_container);
                        if (!presenter.connected) {
                            videoHelper.hideViews(localSurfaceView, localVideoViewContainer);
                        }
                    }
                }
            }
        } else {
            if (muted) {
                ivChangeLayout.setVisibility(View.INVISIBLE);
                isLayoutNormal = true;
                switchContainer(R.id.big_video_view_container);
                videoHelper.hideViews(remoteSurfaceView, remoteVideoViewContainer);
            }

        }
    }

    /**
     * The button's selected state is the speaker state: selected turns it on, cleared turns it
     * off.
     */
    private void onSpeakerToggled(View v) {
        ImageDotView imageDotView = (ImageDotView) v;
        imageDotView.setSelected(!imageDotView.isSelected());
        if (imageDotView.isSelected()) {
            videoChatManager.setSpeakerOn();
        } else {
            videoChatManager.setSpeakerOff();
        }

    }

    /**
     * Deducts the charge from the local balance straight away and posts the updated ChargeInfo on
     * the EventBus for the remote contact's id; the server charge is sent separately through
     * presenter.chargeCall. A balance of 50 with a rate of 20 becomes 30.
     */
    private void deductDiamonds(long diamond) {
        //本地先扣钻
        long currentDiamond = chargeInfo.getDiamond();
        chargeInfo.setDiamond(currentDiamond - diamond);
        UpdateChargeInfoEvent updateChargeInfoEvent = new UpdateChargeInfoEvent();
        updateChargeInfoEvent.setUserId(presenter.callMessage.sendToContact.getRyId());
        updateChargeInfoEvent.setChargeInfo(chargeInfo);
        EventBus.getDefault().post(updateChargeInfoEvent);
    }

    /**
     * Order matters: the chronometer starts first so the ring timeout counts from here, then the
     * channel is joined with the microphone and camera muted and the preview starts. When
     * isShortVideoCall is true, the presenter downloads the call's video with its delay_second.
     */
    private void startCall() {
        LogUtil.verbose("dev_call", "readytocall");
        LogMonitor.getInstance().getEngineForTag(LogMonitorTag.VIDEO_CALL).log("开始preview了");

        startTimer();
        initCallState();
        videoChatManager.startPreview();
        if (isShortVideoCall()) {
            LogMonitor.getInstance().getEngineForTag(LogMonitorTag.VIDEO_CALL).log("是小视频，去下载：" + presenter.callMessage.video_url);
            presenter.downloadVideo(presenter.callMessage.video_url, presenter.callMessage.delay_second);
        }

    }

    /**
     * setZOrderMediaOverlay on a SurfaceView takes effect when the surface is attached, so the
     * first child is detached, given the new order and added back. Other children of the container
     * are removed and not re-added.
     */
    private void setContainerOverlay(FrameLayout container, boolean isUseTopMost) {
        if (container != null && container.getChildCount() > 0) {
            View localView = container.getChildAt(0);
            container.removeAllViews();
            if (localView instanceof SurfaceView) {
                ((SurfaceView) localView).setZOrderMediaOverlay(isUseTopMost);
            }
            container.addView(localView);
        }
    }

    /**
     * The view is stretched to full screen and the face layout is brought above it.
     */
    private void moveViewToFront(View v) {
        videoHelper.expandToFullScreen(v);
        layoutFaceUnity.bringToFront();
    }

    /**
     * The view is shrunk to the quarter-screen floating size, then the tap layer, call controls,
     * face layout and finally the view itself are raised, so the small view sits on top.
     */
    private void placeSmallView(View v) {
        videoHelper.restoreFloatingView(v, quarterScreenWidth, quarterScreenHeight);
        videoHelper.bringViewsToFront(clickLayout, clBetweenCalling, layoutFaceUnity, v);
    }

    private void placeHalfScreen(View v, boolean top) {
        videoHelper.layoutHalfScreen(v, top);
    }

    /**
     * The big-container id selects local full screen and the small-container id selects remote
     * full screen; any other id, such as the left container from updateLayoutIcon, keeps the
     * selection and only re-runs the layout.
     */
    private void switchContainer(@IdRes int id) {
        if (id == R.id.big_video_view_container) {
            isBigContainerSelected = true;
            layoutVideoViews();
        } else if (id == R.id.small_video_view_container) {
            isBigContainerSelected = false;
            layoutVideoViews();
        } else {
            layoutVideoViews();
        }
    }

    private void setupRemoteView(int uid) {
        // Binds the remote renderer to the uid whose first frame was decoded.
        videoChatManager.setupRemoteVideo(remoteSurfaceView, uid);
    }

    /**
     * Called by answerCall. It shows the call buttons, and for a video call it shows both
     * containers with the remote full screen and the local view small. When the camera button is
     * selected it re-applies the camera state through switchVideoLayout.
     */
    private void refreshVideoLayout() {
        videoHelper.showViews(ivMute, ivMuteLocalVideoStream, ivSound, ivChangeLayout);
        if (presenter.callMessage != null && presenter.callMessage.callType == ImCallMessageBean.CallType.CALL_VIDEO) {
            videoHelper.showViews(localVideoViewContainer, remoteVideoViewContainer, localSurfaceView, remoteSurfaceView);
            switchContainer(R.id.small_video_view_container);
            if (ivMuteLocalVideoStream.isSelected()) {
                switchVideoLayout(presenter.whoCallSwitchOff);
            }
        }
    }

    /**
     * Builds the charge prompt from the rate for the call type. A rate of exactly 1 uses the
     * singular diamond string and, for example, 30 uses the plural. A positive rate shows a dialog
     * whose confirm starts the call; a rate of 0 or below starts the call straight away; null info
     * does nothing.
     */
    private void showChargeDialog(Context context, ImCallMessageBean.CallType callType, UserBase user, ChargeInfo info) {
        if (info != null) {
            Long chargeNum;
            if (callType == ImCallMessageBean.CallType.CALL_VIDEO) {
                chargeNum = info.getVideo_charge_num();
            } else {
                chargeNum = info.getVoice_charge_num();
            }
            String diammond = chargeNum + " " + getString(chargeNum == 1 ? vchat.common.R.string.string_diamond : vchat.common.R.string.string_diamonds);
            String msg = getString(callType == ImCallMessageBean.CallType.CALL_VIDEO ? R.string.the_video_call_with_user : R.string.the_voice_call_with_user, user.getShowRemarkName(), diammond);
            if (chargeNum > 0) {
                TipsDialog.TipsDialogBuilder b = TipsDialog.builder();
                b.setTitle(msg);
                b.setShowCancel(true);
                b.setOkTextRes(vchat.common.R.string.call);
                b.setOkListener((dialog, v) -> {
                    return onChargeConfirmed(dialog, v);
                });
                b.setCancelListener((dialog, v) -> {
                    return onChargeCancelled(dialog, v);
                });
                b.build(context).show();
            } else {
                startCall();
            }
        }
    }

    /**
     * Both buttons dismiss and finish the screen. Continue opens the recharge page with "?from=2",
     * and close reports the cancel with the source code passed in, "303" for video and "302" for
     * voice.
     */
    private void showInsufficientDialog(String from, long videoChargeNum) {

        VideoCallChargeDialog videoCallChargeDialog = new VideoCallChargeDialog(this, presenter.callMessage.sendToContact, videoChargeNum, chargeInfo.getDiamond());
        videoCallChargeDialog.setChargeListener(new VideoCallChargeDialog.IVideoCallCharge() {
            @Override
            public void onContinue() {
                videoCallChargeDialog.dismiss();
                LocalH5Provider.getInstance().openRecharge(FaceVideoActivity.this, "", "?from=2");
                finish();
            }

            @Override
            public void onClose() {
                videoCallChargeDialog.dismiss();
                Analytics.getInstance().reportRechargeCancel(from);
                finish();
            }
        });
        videoCallChargeDialog.show();

    }

    /**
     * Called with the new isLayoutNormal. The normal layout selects the small container, putting
     * the remote full screen; the split layout passes the left container id, so switchContainer
     * only re-runs layoutVideoViews, which then places the two halves.
     */
    private void updateLayoutIcon(boolean isSmall) {
        ivChangeLayout.setImageResource(isSmall ? R.drawable.video_icon_left_right : R.drawable.video_icon_big_small);
        switchContainer(isSmall ? R.id.small_video_view_container : R.id.left_video_view_container);
    }

    /**
     * Plays the call's video in place of the remote stream. It records the start time, creates the
     * player once with close_second as its play duration and replaces the remote container's
     * children, including the remote renderer, with the player. The player's complete or stop
     * callback hangs up and closes once, guarded by callEnded, and its first frame marks
     * videoLoaded for onDestroy.
     */
    private void startVideoPlayback() {
        presenter.callStartTime = System.currentTimeMillis();
        LogMonitor.getInstance().getEngineForTag(LogMonitorTag.VIDEO_CALL).log("开始准备播放视频:" + presenter.callStartTime);
        if (hasVideoUrl()) {
            presenter.appendDebugLog("开始准备播放视频");
        }
        // The player is created only on first use; later calls reuse it with its original listener
        // settings until setVideoListener below replaces the listener.
        if (videoPlayerView == null) {
            videoPlayerView = new CallVideoView(this);
            videoPlayerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            videoPlayerView.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
            videoPlayerView.setPlayDuration(presenter.callMessage.close_second);
        }
        remoteVideoViewContainer.removeAllViews();
        remoteVideoViewContainer.addView(videoPlayerView);
        remoteVideoViewContainer.setForegroundGravity(Gravity.CENTER);
        videoHelper.showViews(localVideoViewContainer);
        videoHelper.showViews(remoteVideoViewContainer);
        videoHelper.bringViewsToFront(remoteVideoViewContainer, localVideoViewContainer, clickLayout, clBetweenCalling, layoutFaceUnity);
        videoPlayerView.setVideoListener(new CallVideoView.IVideoListener() {
            @Override
            public void onPrepared() {
                LogUtil.info("dev_call", "width:" + videoPlayerView.getWidth() + " height:" + videoPlayerView.getHeight());

                if (hasVideoUrl()) {
                    presenter.appendDebugLog("开始播放视频");
                }
            }

            @Override
            public void onFirstFrame() {
                LogUtil.info("dev_call", "onFirstFrame");
                if (hasVideoUrl()) {
                    presenter.appendDebugLog("显示视频第一帧");
                }
                LogMonitor.getInstance().getEngineForTag(LogMonitorTag.VIDEO_CALL).log("显示视频第一帧");
                presenter.videoLoaded = true;
                presenter.videoLoadedTime = System.currentTimeMillis();
            }

            @Override
            public void onComplete() {
                LogUtil.info("dev_call", "播放完成");
                if (!callEnded) {
                    if (hasVideoUrl()) {
                        presenter.appendDebugLog("视频正常播放完成");
                    }
                    presenter.hangUp(ImCallMessageBean.HangUpType.USER_CLOSE, videoHelper.getElapsedSeconds(chrTime));
                    closeWithMessage(R.string.video_remote_shut_down, false);
                }
                // callEnded is set even when the call already ended, so a stop after a completion
                // does nothing.
                callEnded = true;
            }

            @Override
            public void onStop() {
                LogUtil.info("dev_call", "播放结束");
                if (!callEnded) {
                    if (hasVideoUrl()) {
                        presenter.appendDebugLog("时间到了，停止播放");
                    }
                    presenter.hangUp(ImCallMessageBean.HangUpType.USER_CLOSE, videoHelper.getElapsedSeconds(chrTime));
                    closeWithMessage(R.string.video_remote_shut_down, false);
                }
                callEnded = true;
            }
        });
        videoPlayerView.playUrl(presenter.callMessage.video_url);
    }

    //通话计费逻辑,每分钟扣费
    private void startBillingTimer() {
        // Runs only on the non-isCaller side and only when connected is already true, with a tick
        // each second. A charge is made at seconds 5, 65, 125 and so on, and the balance is
        // checked at 60, 120 and so on. With a balance of 50 and a rate of 20: 30 remain after
        // second 5, 30 is enough at 60, 10 remain after 65, and at 120 the check finds 10 below 20
        // and calls endCallForLowBalance.
        if (presenter.connected && !FaceVideoPresenter.isCaller) {
            elapsedSeconds = 0L;
            timerSubscription = RxTools.interval(1, new RxTools.IRxInterval() {
                @Override
                public void onTick() {
                    elapsedSeconds++;
                    if (elapsedSeconds % 60 == 5) {//每分钟的第5秒扣费
                        LogUtil.debug("dev_call", "该扣费了");
                        if (presenter.callMessage.callType == ImCallMessageBean.CallType.CALL_VIDEO) {
                            deductDiamonds(chargeInfo.getVideo_charge_num());
                            presenter.chargeCall(FaceVideoPresenter.channelId, presenter.callMessage.sendToContact.getUserId(), true);

                        } else {
                            deductDiamonds(chargeInfo.getVoice_charge_num());
                            presenter.chargeCall(FaceVideoPresenter.channelId, presenter.callMessage.sendToContact.getUserId(), false);
                        }
                    }
                    // The elapsedSeconds >= 60 term keeps second 0 from counting as a check point,
                    // so the first check comes after the first minute's charge.
                    if (elapsedSeconds >= 60 && elapsedSeconds % 60 == 0) { //通话中，且每隔一分钟
                        LogUtil.debug("dev_call", "检查是否余额够用");
                        if (presenter.callMessage.callType == ImCallMessageBean.CallType.CALL_VIDEO) {
                            if (chargeInfo.getDiamond() < chargeInfo.getVideo_charge_num()) {
                                LogUtil.debug("dev_call", "insufficientLeave");
                                endCallForLowBalance();
                            }
                        } else {
                            if (chargeInfo.getDiamond() < chargeInfo.getVoice_charge_num()) {
                                LogUtil.debug("dev_call", "insufficientLeave");
                                endCallForLowBalance();
                            }
                        }

                    }

                }

                @Override
                public void onComplete() {
                    // The counter is zeroed when the interval completes or fails, so a restarted
                    // timer charges from second 5 again.
                    elapsedSeconds = 0L;
                }

                @Override
                public void onError() {
                    elapsedSeconds = 0L;
                }

            });

        }
    }

    /**
     * Posted to the UI thread because the permission callback may arrive elsewhere. The engine is
     * initialised before setupViews because the local renderer needs it. The finishing check
     * catches initUi closing for a missing call message, the headset receiver is registered, and
     * on the isCaller side a call already in the cancelled list closes silently before joining.
     */
    private void joinChannelOnUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                videoChatManager.init(getBaseContext(), rtcEventHandler);
                setupViews();
                if (isFinishing()) {
                    return;
                }
                if (hasVideoUrl()) {
                    presenter.appendDebugLog("通话时长：");
                    presenter.appendDebugLog("进入通话页面");
                    presenter.appendDebugLog("视频地址：" + presenter.callMessage.video_url);
                    presenter.appendDebugLog("视频播放时长是：" + presenter.callMessage.close_second);
                    presenter
                            .appendDebugLog("用户id：" + UserManager.getInstance().getUserInfo().userId);

                }
                videoHelper.bringViewsToFront(clickLayout, clBetweenCalling, layoutFaceUnity);
                headsetReceiver = new HeadsetReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_HEADSET_PLUG);
                registerReceiver(headsetReceiver, filter);
                if (presenter.callMessage != null && FaceVideoPresenter.isCaller) {
                    if (RongyunUtily.getInstance().getCancelledCalls() != null && RongyunUtily.getInstance().getCancelledCalls().size() > 0) {
                        for (ImCallMessageBean bean : RongyunUtily.getInstance().getCancelledCalls()) {
                            // A match clears the whole cancelled list and closes with no toast, so
                            // the channel is never joined.
                            if (presenter.callMessage.channelId.equals(bean.channelId)) {
                                RongyunUtily.getInstance().clearCancelledCalls();
                                closeWithMessage(0, false);
                                return;
                            }
                        }
                    }
                }
                joinChannel();
            }
        });
    }

    private void requestPermissions() {
        // A grant runs joinChannelOnUi; a denial runs onPermissionsDenied with the denied list.
        PermissionManager.requestPermissionsWithoutAlwaysDenied(this, () -> onPermissionsGranted(),
                list -> onPermissionsDenied(list),

                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Setting the field to null lets closeWithMessage, endCallForLowBalance and onDestroy each
     * call this without repeating the unsubscribe.
     */
    private void cancelBillingTimer() {
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
            timerSubscription = null;
        }
    }

    /**
     * All four video views are made visible first. In the normal layout the selected container
     * fills the screen and the other floats at quarter size. The remote surface is put in the
     * media-overlay layer only when it floats small, so it draws above a full-screen local
     * surface. In the split layout the remote takes the top half and the local the bottom. The tap
     * layer, call controls and face layout are raised last so they stay above the video.
     */
    private void layoutVideoViews() {
        videoHelper.showViews(localVideoViewContainer, remoteVideoViewContainer,
                localSurfaceView, remoteSurfaceView);
        if (isLayoutNormal) {
            if (!isBigContainerSelected) {
                moveViewToFront(remoteVideoViewContainer);
                setContainerOverlay(remoteVideoViewContainer, false);
                placeSmallView(localVideoViewContainer);
            } else {
                moveViewToFront(localVideoViewContainer);
                placeSmallView(remoteVideoViewContainer);
                setContainerOverlay(remoteVideoViewContainer, true);
            }
        } else {
            placeHalfScreen(localVideoViewContainer, false);
            placeHalfScreen(remoteVideoViewContainer, true);
        }
        videoHelper.bringViewsToFront(clickLayout, clBetweenCalling, layoutFaceUnity);
    }

    /**
     * The engine is destroyed through RxTools2Kt.execute, and errors are ignored.
     */
    private void destroyRtcEngine() {
        RxTools2Kt.execute(new IExec<Object>() {
            @Override
            public Object load() throws Exception {
                RtcEngine.destroy();
                return null;
            }

            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onError(@NotNull LocaleException error) {

            }
        }, getClass());
    }

    /**
     * The isCaller side starts the call at once. The other side first asks the presenter for
     * charge info and only starts the call after onChargeInfoReceived and the charge prompt allow
     * it; the camera preview starts meanwhile.
     */
    private void joinChannel() {
        if (FaceVideoPresenter.isCaller) {
            startCall();
        } else {
            if (presenter.callMessage != null && presenter.callMessage.sendToContact != null) {
                presenter.requestChargeInfo(presenter.callMessage.sendToContact.getUserId());
            }
            videoChatManager.startPreview();
        }
    }

    private void acceptCall(boolean withVideo) {
        // The presenter handles the answer with the call message and whether video is wanted.
        presenter.acceptCall(presenter.callMessage, withVideo);
    }

    @Override
    public void onPeerHangUp() {
        if (isFinishing()) {
            return;
        }
        if (chrTime == null) {
            return;
        }
        // A peer hang-up reports 0 seconds instead of the chronometer value.
        presenter.hangUp(ImCallMessageBean.HangUpType.USER_CLOSE, 0L);
        finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.video_activity_video;
    }

    @Override
    public void onCallStarted(String s) {
        // On a view that is not finishing, the call is marked connected through the posted
        // onCallConnected, and the video playback is set up before that post runs.
        if (isFinishing()) {
            return;
        }
        onFirstAudioFrame();
        startVideoPlayback();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        videoHelper = new FaceVideoHelper(this);
        videoHelper.disableFileUriExposure();
        RongPushClient.clearAllNotifications(this);
        // Integer division: a 1080-pixel-wide screen gives 270.
        quarterScreenWidth = ScreenUtils.getScreenWidth() / 4;
        quarterScreenHeight = ScreenUtils.getScreenHeight() / 4;
        // A missing "im_message_bean" extra leaves callMessage null, which initUi handles later.
        presenter.callMessage = getIntent().getParcelableExtra("im_message_bean");
        if (presenter.callMessage != null) {
            // The contact is attached only when a call message exists.
            presenter.callMessage.sendToContact = getIntent().getParcelableExtra("contact_bean");
        }
        activityAlive = true;
        bindTouchListener(buttonLayout);
        if (presenter.callMessage != null) {
            LogMonitor.getInstance().getEngineForTag(LogMonitorTag.VIDEO_CALL).log("打开视频页面了,channelId:" + presenter.callMessage.channelId);
        }
        videoChatManager = VideoChatManager.getInstance();
        requestPermissions();
    }

    @Override
    public void onChargeInfoReceived(ChargeInfo info) {
        // A null result finishes the screen. Otherwise a balance equal to or above the rate for
        // the call type opens the charge prompt, so a balance of 20 against a rate of 20 still
        // goes ahead; a lower balance opens the insufficient-balance dialog.
        chargeInfo = info;
        LogMonitor.getInstance().getEngineForTag(LogMonitorTag.VIDEO_CALL).log("去获取了chargeInfo");
        if (chargeInfo == null) {
            finish();
            return;
        }
        if (presenter.callMessage.callType == ImCallMessageBean.CallType.CALL_VIDEO) {
            if (info.getDiamond() >= info.getVideo_charge_num()) {
                showChargeDialog(this, presenter.callMessage.callType, presenter.callMessage.sendToContact, chargeInfo);
            } else {
                LogMonitor.getInstance().getEngineForTag(LogMonitorTag.VIDEO_CALL).log("钱不够了，要花" + info.getVideo_charge_num() + "钻石");
                showInsufficientDialog("303", info.getVideo_charge_num());
            }
        } else {
            if (info.getDiamond() >= info.getVoice_charge_num()) {
                showChargeDialog(this, presenter.callMessage.callType, presenter.callMessage.sendToContact, chargeInfo);
            } else {
                LogMonitor.getInstance().getEngineForTag(LogMonitorTag.VIDEO_CALL).log("钱不够了，要花" + info.getVoice_charge_num() + "钻石");
                showInsufficientDialog("302", info.getVoice_charge_num());
            }
        }
    }

    @Override
    public void setCountryCode(String countryCode) {
        // An empty code hides the flag view; a non-empty one shows it and loads the image for that
        // code.
        if (!TextUtils.isEmpty(countryCode)) {
            countryView.setVisibility(View.VISIBLE);
            countryView.loadImage(countryCode);
        } else {
            countryView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCallCancelled() {
        // Cancel and drop from the presenter both report a hang-up with the elapsed seconds and
        // finish without leaving the channel here.
        if (isFinishing()) {
            return;
        }
        if (chrTime == null) {
            return;
        }
        presenter.hangUp(ImCallMessageBean.HangUpType.USER_CLOSE, videoHelper.getElapsedSeconds(chrTime));
        finish();
    }

    @Override
    public void onCallDropped() {
        if (isFinishing()) {
            return;
        }
        if (chrTime == null) {
            return;
        }
        presenter.hangUp(ImCallMessageBean.HangUpType.USER_CLOSE, videoHelper.getElapsedSeconds(chrTime));
        finish();
    }

    /**
     * Reached from the end button. Only the first end, refuse or playback end sends hangUp; it
     * reports the leave event for whether the call was connected and closes with no toast but with
     * the notification check.
     */
    public void onEndCallClicked() {
        LogMonitor.getInstance().getEngineForTag(LogMonitorTag.VIDEO_CALL).log("点了结束通话");
        if (!callEnded) {
            if (hasVideoUrl()) {
                presenter.appendDebugLog("用户结束通话");
            }
            LogUtil.info("dev_video", "onEndCallClicked");
            if (!FaceVideoPresenter.isCaller && !presenter.connected) {
                presenter.reportPageAction("call_before_shutdown", "");
            }
            presenter.hangUp(ImCallMessageBean.HangUpType.USER_CLOSE, videoHelper.getElapsedSeconds(chrTime));
            if (presenter.connected) {
                presenter.reportPageActionWithExtra("onCall_anyoneLeaveChannel",
                        "firstLeavePersonUserId", UserManager.getInstance().getUserInfo().userId + "");
            } else {
                presenter.reportPageActionWithExtra("waitCall_FirstLeaveChannel",
                        "firstJoinPesrsonUserId", UserManager.getInstance().getUserInfo().userId + "");
            }
            closeWithMessage(0, true);
        }
        callEnded = true;
    }

    @Keep
    public void closeActivity() {
        closeWithMessage(0, false);
    }

    @Override
    protected void onDestroy() {
        // For a call with a video_url whose first frame showed and whose presenter talkDuration is
        // non-zero, the presenter's setFakeChargeInfo runs before teardown.
        if (hasVideoUrl() && hasFirstFrame() && presenter.talkDuration != 0) {
            presenter.setFakeChargeInfo();
            presenter.appendDebugLog("调用改价接口");
        }
        LogMonitor.getInstance().getEngineForTag(LogMonitorTag.VIDEO_CALL).logAndFlush("通话页面关闭了");
        if (hasVideoUrl()) {
            if (presenter.videoLoaded) {
                presenter.appendDebugLog("页面销毁了，电话接通了，上报时长是：" + presenter.talkDuration + "s");
            } else {
                presenter.appendDebugLog("页面销毁了，没有接通过");
            }
            presenter.onStop();
        }
        // Teardown order: stop billing and the player countdown, detach the presenter, stop the
        // headset receiver and the EventBus, reset the presenter's static strings, stop the ring,
        // destroy the engine asynchronously and release the manager.
        cancelBillingTimer();

        if (videoPlayerView != null) {
            videoPlayerView.resetCountDown();
        }
        presenter.detachView();
        HeadsetReceiver.stopped = true;
        EventBus.getDefault().unregister(this);
        if (headsetReceiver != null) {
            super.unregisterReceiver(headsetReceiver);
        }
        FaceVideoPresenter.fromPhone = "";
        FaceVideoPresenter.toPhone = "";
        FaceVideoPresenter.whoCallPageSwitch = "";
        if (videoChatManager != null) {
            videoChatManager.stopRing();
        }
        destroyRtcEngine();
        if (videoHelper != null) {
            videoHelper.detachActivity();
        }
        if (videoChatManager != null) {
            videoChatManager.release();
        }
        activityAlive = false;
        super.onDestroy();
        // ShutVideoEvent carries the channel id and connected state, so it is posted before the
        // next line clears the static channel id.
        EventBus.getDefault().post(new ShutVideoEvent(FaceVideoPresenter.channelId, presenter.connected));
        FaceVideoPresenter.channelId = "";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HeadsetEvent event) {
        // Any plug change routes audio off the speaker. A headsetState of 1 marks the headset
        // plugged and disables the speaker button; an unplug re-enables it and clears its
        // selection to match the speaker being off.
        videoChatManager.setSpeakerOff();
        headsetPlugged = event.headsetState == 1;
        if (headsetPlugged) {
            ivSound.setImageView(R.drawable.video_icon_sound_disable);
            ivSound.setEnabled(false);
        } else {
            ivSound.setImageView(R.drawable.video_icon_sound);
            ivSound.setEnabled(true);
            ivSound.setSelected(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so back does not leave the call screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //拦截系统的返回键事件
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onLocalAudioMuteClicked(View view) {
        // Ignored before the call connects; the button's selected state is the microphone mute
        // state passed to the manager.
        if (!presenter.connected) {
            return;
        }
        ImageDotView imageDotView = (ImageDotView) view;
        imageDotView.setSelected(!imageDotView.isSelected());
        videoChatManager.muteLocalAudio(imageDotView.isSelected());
    }

    /**
     * One click handler for all bound buttons and both video containers, dispatched on the view
     * id.
     */
    @OnClick({R2.id.tv_to_message_layout, R2.id.button_layout, R2.id.iv_accept_with_audio, R2.id.iv_refuse,
            R2.id.iv_accept, R2.id.iv_change_layout, R2.id.iv_sound, R2.id.iv_mute_local_video_stream,
            R2.id.big_video_view_container, R2.id.small_video_view_container, R2.id.iv_mute,
            R2.id.iv_switch_camera, R2.id.iv_end_call})
    public void onViewClicked(View view) {
        int id = view.getId();

        // The analytics source label depends on the state: connected, isCaller before answering,
        // or the other side before connecting.
        String from = presenter.connected ? "mediachat_normal_statuslog"
                : FaceVideoPresenter.isCaller ? "answer_before_statuslogBtn" : "call_before_statuslogBtn";

        // Tapping the small local container while the remote fills the screen makes the local view
        // full screen; tapping it when it already fills the screen shows the face layout. The big
        // container does the same the other way round.
        if (id == R.id.small_video_view_container) {
            presenter.reportPageAction("mediachat_normal_switch_screen", "");
            if (!isBigContainerSelected) {
                isBigContainerSelected = true;
                layoutVideoViews();
            } else {
                layoutHideWhenFaceUp.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.big_video_view_container) {
            presenter.reportPageAction("mediachat_normal_switch_screen", "");
            if (isBigContainerSelected) {
                isBigContainerSelected = false;
                layoutVideoViews();
            } else {
                layoutHideWhenFaceUp.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.iv_mute) {
            presenter.reportPageAction("mediachat_normal_click_muteBtn", "");
            onLocalAudioMuteClicked(view);
        } else if (id == R.id.iv_sound) {
            presenter.reportPageAction("mediachat_normal_click_speakerphoneBtn", "");
            onSpeakerToggled(view);
        } else if (id == R.id.iv_switch_camera) {
            presenter.reportPageAction("mirror_switch_camera", from);
            videoChatManager.switchCamera();
        } else if (id == R.id.iv_end_call) {
            onEndCallClicked();
        } else if (id == R.id.iv_mute_local_video_stream) {
            // Calls with a video_url or a short video use the toggle that leaves the remote
            // playback in place.
            if (isShortVideoCall() || hasVideoUrl()) { //小视频
                onVideoStreamToggled(view);
            } else {
                onCameraToggleClicked(view);
            }
            presenter.reportPageAction("mediachat_normal_click_cameraBtn", "");
        } else if (id == R.id.iv_change_layout) {
            presenter.reportPageAction("mediachat_normal_change_layout", "");
            // Flips between the normal and split layouts; updateLayoutIcon sets the icon and
            // relays out.
            isLayoutNormal = !isLayoutNormal;
            updateLayoutIcon(isLayoutNormal);
        } else if (id == R.id.iv_refuse) {
            LogMonitor.getInstance().getEngineForTag(LogMonitorTag.VIDEO_CALL).log("拒绝了");
            // Refusing stops the ring, hangs up and closes silently, once per screen through
            // callEnded.
            if (!callEnded) {
                if (hasVideoUrl()) {
                    presenter.appendDebugLog("用户拒绝");
                }
                presenter.reportPageAction("answer_before_cancelBtn", "");
                videoChatManager.stopRing();
                presenter.hangUp(ImCallMessageBean.HangUpType.USER_CLOSE, videoHelper.getElapsedSeconds(chrTime));
                presenter.reportPageActionWithExtra("waitCall_secondCancel",
                        "secondPersonUserId", UserManager.getInstance().getUserInfo().userId + "");
                closeWithMessage(0, false);
            }
            callEnded = true;
        } else if (id == R.id.iv_accept || id == R.id.iv_accept_with_audio) {
            if (id == R.id.iv_accept) {
                acceptCall(true);
            } else {
                acceptCall(false);
            }
        } else if (id == R.id.tv_to_message_layout) {
            // closeWithMessage leaves the channel and calls finish, but the rest of this branch
            // still runs: the hang-up is sent and, for a video call, the record screen opens with
            // from 0 and the contact.
            closeWithMessage(0, false);
            // hangUp turns the call message into a hang-up, so its type is read first.
            boolean videoCall = presenter.callMessage.callType == ImCallMessageBean.CallType.CALL_VIDEO;
            presenter.hangUp(ImCallMessageBean.HangUpType.USER_CLOSE, videoHelper.getElapsedSeconds(chrTime));
            if (videoCall) {
                Postcard postcard = ARouter.getInstance().build("/video/Record");
                postcard.withInt("from", 0);
                postcard.withParcelable("contact_bean", presenter.callMessage.sendToContact);
                postcard.navigation();
            }
        }
    }

    @Override
    public void answerCall(boolean isVideo) {
        LogMonitor.getInstance().getEngineForTag(LogMonitorTag.VIDEO_CALL).log("点了接听");
        if (!presenter.connected) {
            if (hasVideoUrl()) {
                presenter.appendDebugLog("用户接受");
                presenter.appendDebugLog("开始计时");
            }
            presenter.reportPageActionWithExtra("waitCall_SecondJoinChannel",
                    "secondJoinPersonUserId", UserManager.getInstance().getUserInfo().userId + "");
            layoutShadow.setVisibility(View.GONE);
            videoChatManager.stopRing();
            chrTime.setTextColor(Color.WHITE);
            chrTime.setBase(SystemClock.elapsedRealtime());
            chrTime.start();
            videoHelper.startCountdownTimer();
            videoHelper.showViews(tvTitle, chrTime);
            presenter.connected = true;
            toSendMessage.setVisibility(View.GONE);
            audioCall.setText(R.string.video_title_audio);
            layoutShadow.setVisibility(View.GONE);
            ivMuteLocalVideoStream.setImageView(R.drawable.video_icon_switch_audio);
            ivMuteLocalVideoStream.setSelected(false);
            ivMute.setImageView(R.drawable.video_icon_audio);
            ivMute.setSelected(false);
            // A voice call keeps the camera off and the speaker off and shows the avatar block.
            if (presenter.callMessage.callType == ImCallMessageBean.CallType.CALL_VOICE) {
                presenter.reportPageAction("answer_before_answerBtn", "");
                videoChatManager.muteLocalVideo(true);
                rlUserInfo.setVisibility(View.VISIBLE);
                videoChatManager.setSpeakerOff();
            } else {
                // Set false so that, when refreshVideoLayout reaches switchVideoLayout with the
                // camera on, the remote view goes full screen with the local view small and the
                // layout button shown.
                remoteVideoEnabled = false;
                rlUserInfo.setVisibility(View.INVISIBLE);
                ivSound.setSelected(true);
                if (isVideo) { //是视频通话
                    presenter.reportPageAction("answer_before_answerBtn", "");
                    ivMuteLocalVideoStream.setSelected(true);
                    layoutFaceUnity.setVisibility(View.VISIBLE);
                    videoChatManager.muteLocalVideo(false);
                    presenter.whoCallSwitchOff = false;
                } else {
                    presenter.reportPageAction("answer_before_audiochatBtn", "");
                    // Clicks the local-video button from code. connected is already true here, so
                    // the click runs the toggle handler; the button then shows the camera off.
                    ivMuteLocalVideoStream.performClick();
                    // The camera button is forced back to unselected after the click, so
                    // refreshVideoLayout does not call switchVideoLayout.
                    ivMuteLocalVideoStream.setSelected(false);
                    layoutFaceUnity.setVisibility(View.INVISIBLE);
                    videoChatManager.muteLocalVideo(true);
                    presenter.whoCallSwitchOff = true;
                }
            }
            if (headsetPlugged) {
                ivSound.setImageView(R.drawable.video_icon_sound_disable);
                ivSound.setEnabled(false);
            }
            videoChatManager.muteLocalAudio(false);
            videoHelper.hideViews(clRefuseAccept, rlCallBefore);
            layoutHideWhenVideo.setVisibility(View.VISIBLE);
            clBetweenCalling.setVisibility(View.VISIBLE);
            refreshVideoLayout();
            // A voice call has no layout switch, and the avatar block is shown again after
            // refreshVideoLayout.
            if (presenter.callMessage.callType == ImCallMessageBean.CallType.CALL_VOICE) {
                ivChangeLayout.setVisibility(View.INVISIBLE);
                rlUserInfo.setVisibility(View.VISIBLE);
            }

            if (hasVideoUrl()) {
                startVideoPlayback();
            }
        }
    }

    @Override
    public void run() {
        if (isFinishing()) {
            return;
        }
        runOnUiThread(() -> hideButtonLayout());
    }

    @Nullable
    @Override
    protected FaceVideoPresenter createPresenter() {
        // The presenter is built with this view so it can call back through
        // FaceVideoContract.View.
        return new FaceVideoPresenter(this);    }

    /**
     * 设置全屏,全屏模式下本地界面为全屏,或者远程界面为全屏
     */
    public void setFullScreenLayout(boolean fullscreen) {
        // True shows the four video views and the face layout and hides the avatar block; false
        // hides the four video views, shows the avatar block and forces the buttons visible, since
        // no video remains to tap.
        layoutFaceUnity.setVisibility(fullscreen ? View.VISIBLE : View.INVISIBLE);
        rlUserInfo.setVisibility(fullscreen ? View.INVISIBLE : View.VISIBLE);
        if (fullscreen) {
            videoHelper.showViews(localSurfaceView, remoteSurfaceView, localVideoViewContainer, remoteVideoViewContainer);
        } else {
            buttonLayout.setVisibility(View.VISIBLE);
            videoHelper.hideViews(localSurfaceView, remoteSurfaceView, localVideoViewContainer, remoteVideoViewContainer);
        }
    }
}
