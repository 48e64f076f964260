/*
 * Runs the one-to-one chat screen. It reads the target id from the intent, loads the partner
 * through the presenter, and fills the title bar, friend button, live preview, free-message banner
 * and gift panel from the presenter's callbacks. Loading the profile requests charge info; charge
 * info then releases the gift and text passed by the intent and requests invite info, and invite
 * info can start an automatic video call. Calls, gifts and SVGA effects go to helper presenters,
 * while main-thread EventBus events refresh the partner, charge info and friend state.
 */
package vchat.faceme.message.view.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.StringUtils;
import com.kevin.core.app.KlCore;
import com.kevin.core.http.utils.ToastUtil;
import com.kevin.core.utils.LogUtil;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.Unit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import vchat.common.analytics.Analytics;
import vchat.common.call.CallContract;
import vchat.common.call.CallPresenter;
import vchat.common.constant.Values;
import vchat.common.entity.ChargeInfo;
import vchat.common.entity.GiftBean;
import vchat.common.entity.LiveRoomInfo;
import vchat.common.entity.ProductInfo;
import vchat.common.event.ContactsChangeEvent;
import vchat.common.event.ConversationMsgEvent;
import vchat.common.event.DeleteFriendEvent;
import vchat.common.event.GetRewardEvent;
import vchat.common.event.InVoiceRoomHintEvent;
import vchat.common.event.InviteUserChangeEvent;
import vchat.common.event.NessageBtnRequestedEvent;
import vchat.common.event.UpdateChargeInfoEvent;
import vchat.common.event.UserBeFriendEvent;
import vchat.common.event.UserChangeEvent;
import vchat.common.event.UserChargeInfoChangeEvent;
import vchat.common.greendao.im.ImCallMessageBean;
import vchat.common.greendao.im.ImGiftBean;
import vchat.common.greendao.invitefriend.InviteFriendBean;
import vchat.common.greendao.user.User;
import vchat.common.greendao.user.UserBase;
import vchat.common.im.bean.DisplayMessage;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.ContactUpdateManager;
import vchat.common.manager.LocalH5Provider;
import vchat.common.manager.MessageDiamondManager;
import vchat.common.manager.SchemeManager;
import vchat.common.manager.UserManager;
import vchat.common.manager.VipChangeEvent;
import vchat.common.manager.VipManager;
import vchat.common.mvp.ForegroundView;
import vchat.common.player.SvgaPlayPresenter;
import vchat.common.player.SvgaPlayerContract;
import vchat.common.player.SvgaQueuePlayer;
import vchat.common.presenter.CountDownContract;
import vchat.common.presenter.CountDownPresenter;
import vchat.common.provider.contacts.BeFriendPresenter;
import vchat.common.video.VideoMatchManager;
import vchat.common.voice.manager.RoomManager;
import vchat.common.widget.CommonToast;
import vchat.common.widget.dialog.AddFriendDialog;
import vchat.common.widget.dialog.DialogBtnListener;
import vchat.common.widget.dialog.MsgToVipDialog;
import vchat.common.widget.dialog.NoFreeMessageDialog;
import vchat.common.widget.dialog.RechargeDiamondsDialog;
import vchat.common.widget.dialog.RoomPayListDialog;
import vchat.common.widget.dialog.TipsDialog;
import vchat.common.widget.dialog.VipExpireDialog;
import vchat.faceme.message.R;
import vchat.faceme.message.model.MessageModleImpl;
import vchat.faceme.message.presenter.PrivateConversationPresenterImpl;
import vchat.faceme.message.view.iv.IPrivateConView;
import vchat.faceme.message.view.iv.ISendGift;

/**
 * 私信聊天界面
 */
@Route(path = "/message/conversation/detail")
public class PrivateConversationActivity extends ConversationActivity<PrivateConversationPresenterImpl> implements IPrivateConView, ForegroundView, ISendGift, SvgaPlayerContract.View, CallContract.View, CountDownContract.View {

  /**
   * Set by showUserProfile and null until the first profile arrives, which is why most handlers
   * check it first.
   */
  User chatUser;
  /**
   * Read from the "key_gift" extra only when autoSendGift is set, and sent on the first
   * charge-info update.
   */
  GiftBean pendingGift;
  /**
   * Text from the "conversation_message" extra; onChargeInfoUpdated sends it and then clears it,
   * so it goes out once.
   */
  private String pendingMessage;
  /**
   * Overlay attached through the window manager in showVideo, not through the layout; its
   * completion callback and onDestroy detach it.
   */
  SvgaQueuePlayer svgaPlayer;
  ConstraintLayout freeMessageLayout;
  AppCompatTextView freeMessageTitle;
  AppCompatButton subscribeButton;
  /**
   * Last value delivered to onChargeInfoUpdated and used for call starts and the VIP offer; it can
   * still be null before that callback.
   */
  private ChargeInfo chargeInfo;
  /**
   * Filled by showLiveRoom and cleared by onLiveBusy and onLiveEnded; startCall joins a live room
   * only while this is non-null.
   */
  LiveRoomInfo liveRoomInfo;
  /**
   * Consumed once by showInviteFriend; autoSendGift below is consumed once by onChargeInfoUpdated.
   */
  boolean autoCallVideo = false;
  boolean autoSendGift = false;
  /**
   * Cleared by debounceCall for 1500 ms after a call starts, so taps on a call button inside that
   * window are ignored.
   */
  boolean canCall = true;
  /**
   * Origin from the "call_from" extra, passed only to the automatic video call; calls started by
   * the user pass "0".
   */
  String callFrom = null;

  /**
   * Each presenter added here is later fetched by class with findPresenter; a lookup for a class
   * not registered here would not find these instances.
   */
  @Override
  protected void registerPresenters() {
    addPresenter(new BeFriendPresenter<>());
    addPresenter(new SvgaPlayPresenter());
    addPresenter(new CallPresenter());
    addPresenter(new CountDownPresenter());
    super.registerPresenters();
  }

  @Override
  protected void initViews() {
    // The base views must exist before bindListeners wires sayHelloView and liveView.
    super.initViews();
    freeMessageLayout = findViewById(R.id.free_message_layout);
    freeMessageTitle = findViewById(R.id.subcribetofree_title);
    AppCompatTextView freeMessageCount = findViewById(R.id.subcribetofree_count);
    subscribeButton = findViewById(R.id.subscribetofree_btn);
    svgaPlayer = new SvgaQueuePlayer(this, null);
    // When the SVGA queue finishes, the overlay detaches itself; showVideo adds it again for the
    // next animation.
    svgaPlayer.setCallBack( () -> removeSvgaView());
    bindListeners();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a successful return from the call screen is handled. For example,
    // show_insufficitentdialog=true with is_video=false shows the voice-call balance dialog.
    if (requestCode == CallPresenter.REQUEST_CALL && resultCode == RESULT_OK) {
      boolean showDialog = data.getBooleanExtra("show_insufficitentdialog", false);
      if (showDialog) {
        showInsufficientDialog(data.getBooleanExtra("is_video", false));
      }
    }
  }

  @Override
  @Nullable
  protected PrivateConversationPresenterImpl createPresenter() {
    MessageModleImpl model = new MessageModleImpl(this);
    return new PrivateConversationPresenterImpl(this, model);
  }

  /**
   * Checks run in this order: debounce gate, then system user or missing user, then live state. If
   * the partner is live and room info is known, the call becomes a live-room entry; if room info
   * is null, it falls through to a normal video or voice call. Either call path re-arms the
   * debounce in onCallStarted.
   */
  private void startCall(ImCallMessageBean.CallType type, UserBase user, String callFrom) {
    if (!canCall) {
      return;
    }
    if (!isSystemUser() && user != null) {
        //正在直播
        if (isChatUserLive() && liveRoomInfo != null) {
          findPresenter(CallPresenter.class).enterLiveRoom(
              liveRoomInfo.getRoomId(),
              liveRoomInfo.getPrice()
          );
        } else {
          if (type == ImCallMessageBean.CallType.CALL_VIDEO) {
            findPresenter(CallPresenter.class).startVideoCall(user, chargeInfo, new CallPresenter.ICallAction() {
              @Override
              public void onCallStarted() {
                debounceCall();
              }
            }, callFrom);
          } else {
            findPresenter(CallPresenter.class).startVoiceCall(user, chargeInfo, new CallPresenter.ICallAction() {
              @Override
              public void onCallStarted() {
                debounceCall();
              }
            }, callFrom);
          }
        }
    }
  }

  /**
   * Choosing OK asks the presenter to leave video matching; cancel does nothing.
   */
  private void showVideoMatchingTips() {
    TipsDialog.TipsDialogBuilder builder = TipsDialog.builder();
    builder.setTitle("");
    builder.setTitle(KlCore.getAppContext().getString(R.string.you_are_in_video_matching));
    builder.setOkTextRes(R.string.ok);
    builder.setCancelTextRes(R.string.no);
    builder.setOkListener(new DialogBtnListener<TipsDialog>() {
      @Override
      public boolean onClick(@NonNull TipsDialog dialog, View v) {
        getPresenter().quitVideoMatch();
        return false;
      }
    });
    TipsDialog tipsDialog = builder.build(this);
    tipsDialog.show();
  }

  private boolean isChatUserLive() {
    return chatUser != null && chatUser.isLive();
  }

  private boolean isSystemUser() {
    // False while no partner is loaded, and true only when the uid is found among User's system
    // users.
    return chatUser != null && User.getSystemUserByUid(chatUser.getUserId()) != null;
  }

  private void sendGift(GiftBean giftBean) {
    // Relies on chatUser being loaded; the gift goes to the partner's ryId with the numeric user
    // id alongside.
    onGiftSend(chatUser.getRyId(), giftBean, chatUser.getUserId());
  }

  private void startCountDown() {
    // Started from the live preview's play listener set in showLiveRoom.
    findPresenter(CountDownPresenter.class).startCountDown(15);
  }

  private void addFriend() {
    // Has no null check because its only caller is AddFriendDialog, which is built only when
    // chatUser is non-null.
    findPresenter(BeFriendPresenter.class).applyFriend(chatUser.getUserId(), null, 4);
  }

  private void onAddFriendClick(View view) {
    if (chatUser != null) {
      findPresenter(BeFriendPresenter.class).applyFriend(chatUser.getUserId(), null, 4);
    }
  }

  private void onQuickReplyClick(View view) {
    // Sends the greeting text from greetingProvider as an ordinary text message.
    sendTextMessage(greetingProvider.getGreeting());
  }

  /**
   * Listener for the live view, called with the room's price and id. It logs an analytics event,
   * then enters the room through the call presenter.
   */
  private Unit toVideo(Long price, Long roomId) {
    LogUtil.info("alex_live", "toVideo");
    Analytics.getInstance().logEvent("713");
    findPresenter(CallPresenter.class).enterLiveRoom(roomId, price);
    return null;
  }

  private void openTaskCenter(View view) {
    LocalH5Provider.getInstance().openTaskCenter(this, "", "3");
  }

  private void removeSvgaView() {
    // WindowManager throws when asked to remove a view it does not hold, so the view is removed
    // only while attached.
    if (svgaPlayer.getParent() != null) {
      getWindowManager().removeView(svgaPlayer);
    }
  }

  private void updateFriendState() {
    // Either friend flag hides the add button (value 2), and anything else shows it (value 1). The
    // call buttons are enabled on every path.
    if (chatUser != null && chatUser.isFriend()) {
      updateAddFriendButton(2);
    } else if (chatUser != null && chatUser.isOwnerFriend()) {
      updateAddFriendButton(2);
    } else {
      updateAddFriendButton(1);
    }
    inputBar.setCallButtonsEnabled(true);
  }

  private void debounceCall() {
    canCall = false;
    // Handler() binds to the calling thread's looper, which is the main thread when this runs from
    // a call callback.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        canCall = true;
      }
    }, 1500);
  }

  private void updateFreeMessageBanner(ChargeInfo chargeInfo) {
    boolean isMessageAvail = MessageDiamondManager.isFreeMessageEnabled();
    // The banner is hidden with no info, for VIP, or when the diamonds cover one normal message.
    // For example, with 5 diamonds, a charge of 10 and 3 free messages, it shows the free-message
    // text with " 3". With 0 free messages it shows the used-up text if free messages are enabled,
    // and otherwise hides again.
    if (chargeInfo == null || chargeInfo.isVip() || chargeInfo.getDiamond() >= chargeInfo.getNormal_message_charge_num()) {
      freeMessageLayout.setVisibility(View.GONE);
      return;
    } else {
      freeMessageLayout.setVisibility(View.VISIBLE);
    }
    if (chargeInfo.getFreeMessageCount() > 0) {
      freeMessageTitle.setText(getString(R.string.my_free_message) + " " + String.valueOf(chargeInfo.getFreeMessageCount()));
    } else if( isMessageAvail){
      freeMessageTitle.setText(getString(R.string.free_chance_useup));
    } else {
      freeMessageLayout.setVisibility(View.GONE);
    }
    // The subscribe listener is attached even when the banner has just been hidden.
    subscribeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        LocalH5Provider.getInstance().openScheme(PrivateConversationActivity.this, ConfigManager.getInstance().getConfigInfo().h5.become_vip, "19");
      }
    });
  }

  private void bindListeners() {
    sayHelloView.setOnClickListener(this::onQuickReplyClick);
    liveView.setOnEnterLiveListener(this::toVideo);
  }

  private void resumePendingSend() {
    // Runs after a non-gift message is added. The flag is reset before the check, so a pending
    // greeting is retried at most once, and only for an opposite-sex partner.
    if (!isFirstMessage && pendingGreeting) {
      pendingGreeting = false;
      if (isOppositeSex) {
        getPresenter().checkAutoGreeting(messages, true);
      }
    }
  }

  private void showInsufficientDialog(boolean isVideo) {
    // Video uses the call dialog with the video hint; voice uses the chat dialog with the voice
    // hint.
    if (isVideo) {
      MessageDiamondManager.showCallInsufficientDialog(this, vchat.common.R.string.videocall_insufficient_hint, "1");
    } else {
      MessageDiamondManager.showChatInsufficientDialog(this, vchat.common.R.string.voicecall_insufficient_hint, "1");
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void userInviteChangeEvent(InviteUserChangeEvent event) {
    // Invite info is reloaded only in a private chat and only when the changed ids include the
    // partner.
    if (conversationType == Values.privateType) {
      Set<Long> userIds = event.getUserIds();
      if (chatUser != null && userIds.contains(chatUser.getUserId())) {
        LogUtil.debug("sam_invitefriend", "userInviteChangeEvent");
        getPresenter().loadInviteInfo(chatUser.getUserId());
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void userChangeEvent(UserChangeEvent event) {
    // 联系人刷新后，对方信息也要刷新
    if (conversationType == Values.privateType || conversationType == Values.systemType) {
      // Refetches the contact and page data instead of patching chatUser in place.
      if (chatUser != null && event.getUserIds().contains(chatUser.getUserId())) {
        loadChatUser();
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void sendSayMsg(ConversationMsgEvent event){
    // Every ConversationMsgEvent is sent as text into this conversation, whatever its target.
    sendTextMessage(event.getMessage());
  }

  /**
   * 充值界面
   */
  private void showRechargeDialog(long count) {
    // The missing count is passed to the dialog; choosing a product opens RoomPayListDialog for it
    // with the same 65 as a string.
    RechargeDiamondsDialog.Companion.show(getSupportFragmentManager(), 65,
        count, new RechargeDiamondsDialog.IRecharge() {
          @Override
          public void onRecharge(@NotNull ProductInfo info) {
            RoomPayListDialog dialog =
                new RoomPayListDialog(info, String.valueOf(65));
            dialog.showDialog(getSupportFragmentManager());
          }
        });
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void inRoomHintEvent(InVoiceRoomHintEvent event) {
    // An open voice room takes precedence over video matching; with neither, nothing is shown.
    if (RoomManager.getInstance().isInRoom()) {
      showQuitVoiceRoomDialog();
    }else if (VideoMatchManager.getInstance().isMatchStarted()) {
      showVideoMatchingTips();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void VipChange(VipChangeEvent event) {
    // VIP state hides the free-message banner, so charge info is reloaded for the current partner.
    if (chatUser != null) {
      getPresenter().loadChargeInfo(chatUser.getUserId());
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void UserChargeInfoChange(UserChargeInfoChangeEvent event) {
    // Matches on the numeric user id and applies the info directly through onChargeInfoUpdated,
    // including its pending sends.
    if (chatUser != null && event.getUserId() == chatUser.getUserId()) {
      onChargeInfoUpdated(event.getChargeInfo());
    }
  }

  @Override
  public void loadChatUser() {
    // Loads the contact for targetId; showUserProfile is the callback that consumes a loaded User.
    getPresenter().loadContactInfo(targetId);
    LogUtil.info("sam_conversation", "start get contactinfo");
    getPresenter().loadPageData();
  }

  @Override
  Object getConversationTarget() {
    return chatUser;
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void addFriendRequestEvent(NessageBtnRequestedEvent event) {
    if (chatUser != null) {
      event.getUserId();
      chatUser.getUserId();
    }
  }

  @Override
  protected void onDestroy() {
    // The overlay lives in the window manager rather than the layout, so it is detached before the
    // base teardown.
    removeSvgaView();
    super.onDestroy();
    getPresenter().resetSendState();
    liveView.getLiveVideoView().destroyVideo();
  }

  @Override
  public void onVoiceCallClick() {
    // Buttons started by the user always pass "0" as the call origin.
    startCall(ImCallMessageBean.CallType.CALL_VOICE, chatUser, "0");
  }

  @Override
  public void onVideoCallClick() {
    startCall(ImCallMessageBean.CallType.CALL_VIDEO, chatUser, "0");
  }

  @Override
  public void requestCall(UserBase userBase, ImCallMessageBean.CallType type) {
    startCall(type, userBase, "0");
  }

  @Override
  public void pauseLiveVideo() {
    liveView.getLiveVideoView().showPaused();

  }

  @Override
  public UserBase getChatUser() {
    if (chatUser != null) {
      return chatUser;
    }
    return null;
  }

  @Override
  public void showAddFriendDialog(ImCallMessageBean.CallType callType) {
    // Skipped when no partner is loaded or when the current user reports isMcnUser. Confirming the
    // dialog runs addFriend.
    if (null == chatUser || UserManager.getInstance().getUserInfo().isMcnUser()) {
      return;
    }
    AddFriendDialog dialog = new AddFriendDialog(chatUser, callType, () -> addFriend());
    dialog.showDialog(getSupportFragmentManager());
  }

  @Override
  public void onGiftSend(String targetId, GiftBean giftBean, long userId) {
    // giftBean must be non-null because its URL is logged before sending.
    LogUtil.logDetailed("targetId=" + targetId + "userId=" + userId + "giftBean=" + giftBean.getGiftUrl());
    getPresenter().sendGift(getConversationTarget(), giftBean, 3, userId, targetId);
  }

  @Override
  public void scrollToBottom() {
    super.scrollToBottom();
  }

  @Override
  public void onLiveBusy() {
    if (chatUser != null) {
      chatUser.setLiveStatus(2);
    }
    liveRoomInfo = null;
    liveView.getLiveVideoView().setStatus(2);
  }

  @Override
  public void onLiveEnded() {
    if (chatUser != null) {
      chatUser.setLiveStatus(0);
    }
    liveRoomInfo = null;
    liveView.setVisibility(View.GONE);
    titleBar.getLeftTitleImage().hideAll();
  }

  @Override
  public void showLiveRoom(LiveRoomInfo roomInfo) {
    // Stored even when null. The stream is bound only when both the room and the partner are
    // known, and play starts the countdown.
    this.liveRoomInfo = roomInfo;
    if (roomInfo != null && chatUser != null) {
      LogUtil.info("alex_live", roomInfo.getVideoStreamUrl() + chatUser.getLiveStatus());
      liveView.setVisibility(View.VISIBLE);
      liveView.getLiveVideoView().bindStream(roomInfo.getVideoStreamUrl(), chatUser.getAvatar(), chatUser.getShowRemarkName());
      liveView.getLiveVideoView().setStatus(chatUser.getLiveStatus());
      liveView.setRoomInfo(roomInfo.getPrice(), roomInfo.getRoomId());
      liveView.getLiveVideoView().setPlayListener(() -> startCountDown());
    }
  }

  @Override
  public void onLoadFinished() {
    // Shows VipExpireDialog with argument 2 each time loading finishes.
    new VipExpireDialog(2).showDialog(getSupportFragmentManager());
  }

  @Override
  public void setUnreadCount(int count) {
    adapter.setUnreadCount(count);
  }

  @Override
  public void appendMessages(List<DisplayMessage> messages) {
    super.appendMessages(messages);
  }

  @Override
  public void showMessage(DisplayMessage message) {
    super.showMessage(message);
  }

  @Override
  public void updateMessageAt(DisplayMessage message, int index) {
    super.updateMessageAt(message, index);
  }

  @Override
  public void removeMessageAt(int index) {
    super.removeMessageAt(index);
  }

  @Override
  void onSendMessage(DisplayMessage message) {
    LogUtil.info("alex", "content==" + message.getContent().toString());
    // The panel, gift view and send state reset only when the presenter accepts the message; on
    // false the input stays as it was.
    if (getPresenter().sendMessage(message)) {
      collapseInputPanel();
      giftView.reset();
      getPresenter().resetSendState();
    }
  }

  @Override
  void updateTitleActions() {
    // System users get neither the add-friend button nor the second title icon.
    if (isSystemUser()) {
      addFriendButton.setVisibility(View.GONE);
      titleBar.getRightImage2().setVisibility(View.GONE);
    } else {
      updateFriendState();
    }
  }

  @Override
  public void updateAddFriendButton(int showAddFriend) {
    // Only the value 1 shows the button and sets its icon; every other value hides it.
    if (1 == showAddFriend) {
      // 显示加好友
      addFriendButton.setVisibility(View.VISIBLE);
      titleBar.setRightImage2(R.mipmap.message_add_friend_icon);
      addFriendButton.setOnClickListener(this::onAddFriendClick);
    } else {
      addFriendButton.setVisibility(View.GONE);
    }
  }

  @Override
  void clearAddFriendClick() {
    // Uses a no-op listener rather than null, so the button stays clickable but does nothing.
    addFriendButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {}
    });
  }

  @Override
  public void showTaskCenterEntry() {
    LogUtil.info("alex", "显示任务中心");
    // Makes the first right icon visible and points it at the task center.
    titleBar.getRightImage1().setVisibility(View.VISIBLE);
    titleBar.setRightImage1(R.drawable.icon_task_center);
    titleBar.getRightImage1().setOnClickListener(this::openTaskCenter);
  }

  @Override
  void onConversationReset() {
  }

  @Override
  boolean isGroup() {
    return false;
  }

  @Override
  void loadConversationState() {
    // isNewConversation is checked against the list that loadMessages was given. On both branches
    // isFirstMessage is false by the time checkAutoGreeting runs, so it receives true.
    getPresenter().loadMessages(conversationType, messages);
    isFirstMessage = getPresenter().isNewConversation(messages);
    if (isFirstMessage) {
      isFirstMessage = false;
      handleNewConversation();
    }
    if (isOppositeSex) {
      getPresenter().checkAutoGreeting(messages, !isFirstMessage);
    }
  }

  @Override
  void onUsersChanged(Set<Long> randomPartnerIds) {
  }

  @Override
  public void addMessage(DisplayMessage message) {
    LogUtil.info("alex", "发送消息了");
    // Any added message ends the first-message state. Gifts reset the input, and other messages
    // may resume a pending greeting.
    isFirstMessage = false;
    if (message.getContent() instanceof ImGiftBean) {
      //发送礼物
      resetConversationInput();
    } else {
      resumePendingSend();
    }
  }

  @Override
  public void onNoReply() {
    LogUtil.info("alex", "对方没有回消息");
    // A missing reply is shown as a hint in the gift view.
    giftView.showHint();
  }

  @Override
  public void showGiftView() {
    giftView.setVisibility(View.VISIBLE);
  }

  @Override
  public void hideGiftView() {
    giftView.setVisibility(View.GONE);
  }

  @Override
  public boolean onSendText(String content) {
    return sendTextMessage(content);
  }

  @Override
  public void onRefreshComplete() {
    super.onRefreshComplete();
  }

  @Override
  public void onDiamondInsufficient(long count) {
    // A warning toast comes first, then the recharge dialog with the missing count.
    CommonToast.showWarning(getString(R.string.diamond_insufficent1));
    showRechargeDialog(count);
  }

  @Override
  public void parseIntent(Intent intent) {
    // Set to private here; showUserProfile may switch it to system once the partner is known.
    conversationType = Values.privateType;
    if (intent != null) {
      String callFrom = intent.getStringExtra("call_from");
      if (!TextUtils.isEmpty(callFrom)) {
        this.callFrom = callFrom;
      }
      targetId = intent.getStringExtra("targetId");
      // Without a "targetId" extra, the id is taken from the scheme URI's query parameter of the
      // same name.
      if (TextUtils.isEmpty(targetId)) {
        Uri uri = SchemeManager.getInstance().getIntentUri(intent);
        if (uri != null) {
          targetId = SchemeManager.getInstance().getQueryParam(uri, "targetId");
        }
      }
      // Comparing against the own ryId ends the activity before initConversation runs.
      if (TextUtils.equals(targetId, UserManager.getInstance().getUserInfo().ryId)) {
        // 目标是自己时不打开会话
        finish();
        return;
      }
      autoSendGift = intent.getBooleanExtra("need_auto_send_gift", false);
      if (autoSendGift) {
        pendingGift = intent.getParcelableExtra("key_gift");
      }
      autoCallVideo = intent.getBooleanExtra("need_auto_callvideo", false);
      intent.getBooleanExtra("needautoaddfriend", false);
      pendingMessage = intent.getStringExtra("conversation_message");
      // initConversation runs only for a non-null intent that does not target the current user.
      initConversation();
    }
  }


  @Override
  public void showChargeDialog(ChargeInfo chargeInfo) {
    // The dialog receives the inverse of the free-message flag.
    NoFreeMessageDialog chargeDialog = new NoFreeMessageDialog(!MessageDiamondManager.isFreeMessageEnabled());
    chargeDialog.showDialog(getSupportFragmentManager());
  }

  public void resetConversationInput() {
    giftView.reset(); //重置Input

    getPresenter().resetSendState();
  }

  @Override
  public void showTipText(String text) {
    // The text goes to the SVGA presenter; showVideo is this view's entry point for the animations
    // it produces.
    findPresenter(SvgaPlayPresenter.class).play(text);
  }

  @Override
  public void showVideo(@NotNull SVGAVideoEntity videoEntity) {
    LogUtil.debug("sam_svga", "on svga get");
    // The overlay is added once, full screen, transparent and neither touchable nor focusable, so
    // the chat below stays usable. Later entities are only queued.
    if (svgaPlayer.getParent() == null) {
      WindowManager.LayoutParams params = new WindowManager.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
          , WindowManager.LayoutParams.LAST_APPLICATION_WINDOW
          , WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
          PixelFormat.TRANSPARENT);
      getWindowManager().addView(svgaPlayer, params);
    }
    svgaPlayer.enqueue(videoEntity);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void updateChargeInfoEvent(UpdateChargeInfoEvent event) {
    // Matches on the ryId string, not the numeric id. It updates the presenter, banner and input
    // bar but neither the chargeInfo field nor the pending sends.
    if (chatUser != null && chatUser.getRyId().equals(event.getUserId())) {
      getPresenter().setChargeInfo(event.getChargeInfo());
      updateFreeMessageBanner(event.getChargeInfo());
      inputBar.setCharge(event.getChargeInfo());
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void userDiffEvent(UserBeFriendEvent event) {
    if (conversationType == Values.privateType && chatUser != null) {
      //对方加好友，刷新数据
      LogUtil.debug("sam_invitefriend", "UserBeFriendEvent");
      // The event ids are compared with the partner's ryId; a match reloads the contact.
      if (event.getUserIds().contains(chatUser.getRyId())) {
        getPresenter().loadContactInfo(targetId);
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void delFriendEvent(DeleteFriendEvent event) {
    if (conversationType == Values.privateType) {
      long senderId = event.getUserId();
      // Closes the chat when the deleted user is the current partner.
      if (chatUser != null && senderId == chatUser.getUserId()) {
        LogUtil.debug("sam_conversation", "我把对方删了");
        finish();
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void contactChagedEvent(ContactsChangeEvent event) {
    // Any contact change refreshes the title actions and redraws the whole list.
    updateTitleActions();
    adapter.notifyDataSetChanged();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void getRewardEvent(GetRewardEvent event) {
    if (chatUser != null) {
      // After a reward, charge info is reloaded for the current partner.
      getPresenter().loadChargeInfo(chatUser.getUserId());
    }
  }

  @Override
  public void showGiftList(ArrayList<GiftBean> gifts) {
    // Each gift picked in the panel goes through sendGift to the current partner.
    giftView.setListener(giftBean -> sendGift(giftBean));
    giftView.setData(gifts);
  }

  @Override
  public void showVipOffer() {
    // Uses the chargeInfo field, which can be null if onChargeInfoUpdated has not run yet.
    MsgToVipDialog dialog = new MsgToVipDialog(getChatUser(), chargeInfo);
    dialog.showDialog(getSupportFragmentManager());
  }

  @Override
  public void requestFriend() {
    UserBase user = getChatUser();
    if (user != null) {
      // Non-friends get a request opened with source 8; friends only see a success toast.
      if (!user.isFriend()) {
        findPresenter(BeFriendPresenter.class).openRequestIfNotFriend(user.getUserId(), 8);
      } else {
        CommonToast.showSuccess(getString(R.string.you_have_become_a_friend));
      }
    }
  }

  @Override
  public void onChatUserLoadFailed() {
    // Without a partner the chat cannot work, so a toast is shown and the screen closes.
    ToastUtil.show(this, getString(R.string.message_get_contact_failed));
    finish();
  }

  @Override
  void showQuitVoiceRoomDialog() {
    TipsDialog.TipsDialogBuilder builder = TipsDialog.builder();
    builder.setTitle("");
    builder.setTitle(KlCore.getAppContext().getString(R.string.you_are_in_voice_room_quit));
    builder.setOkTextRes(R.string.ok);
    builder.setCancelTextRes(R.string.no);
    builder.setOkListener(new DialogBtnListener<TipsDialog>() {
      @Override
      public boolean onClick(@NonNull TipsDialog dialog, View v) {
        // Choosing OK asks the presenter to leave the voice room.
        getPresenter().quitVoiceRoom();
        return false;
      }
    });
    TipsDialog tipsDialog = builder.build(this);
    tipsDialog.show();
  }

  @Override
  public ChargeInfo getChargeInfo() {
    // Reads the presenter's copy, which UpdateChargeInfoEvent updates; the chargeInfo field is
    // updated only by onChargeInfoUpdated.
    return getPresenter().getChargeInfo();
  }

  @Override
  public void onGiftSent(GiftBean giftBean, long price, String toUserId) {
    // VIP info is reloaded after every gift. The gift message is inserted only when the recipient
    // equals this conversation's targetId.
    VipManager.Companion.getInstanceLazy().reloadVipInfoAsync();
    if (!TextUtils.isEmpty(toUserId) && targetId.equals(toUserId)) {
      getPresenter().insertGiftMessage(conversationType, targetId, getConversationTarget(), giftBean, adapter, messageListView, messages);
    }
  }

  @Override
  public void onChargeInfoUpdated(ChargeInfo chargeInfo) {
    // Dereferences chatUser, so it must follow showUserProfile. Each pending gift and message is
    // sent once and cleared, then invite info is requested, whose callback can start the automatic
    // call.
    this.chargeInfo = chargeInfo;
    updateFreeMessageBanner(chargeInfo);
    inputBar.setCharge(chargeInfo);

    if (autoSendGift) {
      onGiftSend(chatUser.getRyId(), pendingGift, chatUser.getUserId());
      autoSendGift = false;
    }
    if (!TextUtils.isEmpty(pendingMessage)) {
      sendTextMessage(pendingMessage);
      pendingMessage = null;
    }
    getPresenter().loadInviteInfo(chatUser.getUserId());
  }


  @Override
  public void showUserProfile(User userInfo) {
    LogUtil.info("sam_conversation", "get contactinfo success");
    chatUser = userInfo;
    // Opposite-sex status is set before any greeting check reads it.
    isOppositeSex = chatUser.getSex() != UserManager.getInstance().getUserInfo().getSex();

    // Account, charge and live-room data are fetched only on the first load; later profile reloads
    // just redraw.
    if (isFirstLoad) {
      getPresenter().loadAccountInfo();
      getPresenter().loadChargeInfo(chatUser.getUserId());
      getPresenter().checkLiveRoom(chatUser);
    }
    titleView.setText(chatUser.getShowRemarkName());
    titleView.setUserName(chatUser, ContextCompat.getColor(KlCore.getAppContext(),
        R.color.common_text_color_main));

    titleBar.getLeftTitleImage().setVisibility(View.VISIBLE);
    titleBar.getLeftTitleImage().setOnlineUser(chatUser);

    titleBar.getMyLevelView().setMyLevel(userInfo.getLevel());

    sayHelloView.setText(StringUtils.getString(R.string.say_hello_to, chatUser.getShowRemarkName()));
    if (chatUser.isBlock()) {
      titleBar.getLeftTipImage().setVisibility(View.VISIBLE);
      titleBar.getLeftTipImage().setImageResource(R.mipmap.block_icon);
    } else {
      titleBar.getLeftTipImage().setVisibility(View.GONE);
    }

    // Both listeners read chatUser at click time, so they open the latest partner's details.
    titleView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Postcard postcard = ARouter.getInstance().build("/contacts/detail");
        postcard.withLong("user_id", chatUser.getUserId());
        postcard.navigation();
      }
    });
    titleBar.getLeftTitleImage().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Postcard postcard = ARouter.getInstance().build("/contacts/detail");
        postcard.withLong("user_id", chatUser.getUserId());
        postcard.navigation();
      }
    });

    // The type switches before onTargetLoaded, updateTitleActions and the adapter update, so all
    // three see the system type.
    if (isSystemUser()) {
      conversationType = Values.systemType;
    }

    onTargetLoaded();

    updateTitleActions();

    adapter.updateSource(userInfo, conversationType);

    if (isFirstLoad) {
      ContactUpdateManager.getInstance().updateIfStale(chatUser, null);
    }

    // The uid is cast to int, so ids beyond int range are truncated.
    greetingProvider.setTargetUid((int) chatUser.getUserId());
  }

  @Override
  public void showInviteFriend(InviteFriendBean friendBean) {
    // The friend state is refreshed first. The automatic video call passes the intent's callFrom,
    // and the flag is cleared whether or not a call began.
    updateFriendState();
    if (chatUser != null && autoCallVideo) {
      startCall(ImCallMessageBean.CallType.CALL_VIDEO, chatUser, callFrom);
    }
    autoCallVideo = false;
  }

}
