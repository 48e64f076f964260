/*
 * Runs a group conversation on top of ConversationActivity. It reads the group's target id from
 * the intent or a scheme URI, loads the group through the presenter, and fills the title bar with
 * the name, avatar and member count. Event handlers and updateGroupInfo share the pendingRefresh
 * flag: a reload caused by an event sets it, so the group info updates without the messages being
 * cleared and synced again. The joined state picks the title mode and decides whether title taps
 * open the group detail screen. Removal of the group closes the screen.
 */
package vchat.faceme.message.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.kevin.core.utils.LogUtil;

import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vchat.common.constant.Values;
import vchat.common.entity.ChargeInfo;
import vchat.common.entity.GiftBean;
import vchat.common.event.GroupChatInfoChangeEvent;
import vchat.common.event.GroupChatInfoRemoveEvent;
import vchat.common.event.GroupChatMemberChangeEvent;
import vchat.common.greendao.im.ImCallMessageBean;
import vchat.common.greendao.im.ImCardInfoBean;
import vchat.common.greendao.user.UserBase;
import vchat.common.im.bean.DisplayMessage;
import vchat.common.manager.SchemeManager;
import vchat.common.model.GroupChatInfo;
import vchat.common.model.GroupChatMember;
import vchat.common.mvp.ForegroundView;
import vchat.common.provider.contacts.BeFriendPresenter;
import vchat.common.util.AvatarGenerator;
import vchat.common.widget.CommonToast;
import vchat.faceme.message.R;
import vchat.faceme.message.model.MessageModleImpl;
import vchat.faceme.message.presenter.GroupConversationPresenterImpl;
import vchat.faceme.message.view.adapter.ConversationAdapter;
import vchat.faceme.message.view.iv.IGroupConView;

@Route(path = "/message/groupconversation/detail")
public class GroupConversationActivity extends ConversationActivity<GroupConversationPresenterImpl> implements IGroupConView, ConversationAdapter.IMessageHandler, ForegroundView {

  /**
   * Null until the presenter answers requestGroupInfo, and each click handler and event filter
   * here checks it first.
   */
  GroupChatInfo groupChatInfo;
  public void onSendSuccess() {

  }

  @Override
  void onConversationReset() {

  }

  public void onVoiceCallChanged(int state) {

  }

  /**
   * Returns null, because a group conversation has no single target user here.
   */
  public UserBase getTargetUser() {
    return null;
  }

  @Override
  public void appendMessages(List<DisplayMessage> messageList) {
    super.appendMessages(messageList);
  }

  @Override
  public void updateGroupInfo(GroupChatInfo groupInfo) {
    // A null group leaves the title and pendingRefresh untouched. Otherwise the member count is
    // shown in brackets, so three members give "(3)", and the mute icon appears only when
    // isGroup() is true.
    groupChatInfo = groupInfo;
    if (groupChatInfo != null) {
      titleView.setText(groupChatInfo.getDisplayName());

      titleBar.getLeftTitleImage().setVisibility(View.VISIBLE);
      AvatarGenerator.updateGroupAvatar(this, titleBar.getLeftTitleImage().getAvatarView(), groupChatInfo);

      titleBar.getLeftSecondTitle().setVisibility(View.VISIBLE);
      titleBar.getLeftSecondTitle().setText("(" + groupChatInfo.getMembers().size() + ")");
      titleBar.getLeftSecondTitle().setTextColor(ContextCompat.getColor(this, R.color.white));

      if (groupChatInfo.isGroup()) {

        titleBar.getLeftTipImage().setVisibility(View.VISIBLE);
        titleBar.getLeftTipImage().setImageResource(R.mipmap.mute_icon);

      }
      else {
        titleBar.getLeftTipImage().setVisibility(View.GONE);
      }

      getPresenter().loadGroupSettings(groupChatInfo.getGroupId());

      // A first load clears the messages and syncs them again, while a reload caused by an event,
      // which set pendingRefresh, keeps them. The flag is reset in both cases, so the next plain
      // load syncs again.
      if (!pendingRefresh) {
        clearMessages();
        getPresenter().syncGroupMessages(targetId);
      }
      pendingRefresh = false;
    }
  }

  @Override
  public void setUnreadCount(int unreadCount) {
    // Passes the count to the adapter, which owns how unread messages are marked.
    adapter.setUnreadCount(unreadCount);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void groupInfoChange(GroupChatInfoChangeEvent event) {
    // Only events that name this group count, and the reload keeps the message list.
    if (groupChatInfo != null && event.getGroupIds().contains(groupChatInfo.getGroupId())) {
      pendingRefresh = true;
      loadGroupInfo(targetId);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void groupMemberChange(GroupChatMemberChangeEvent event) {
    // The member map is keyed by group id, and loadChatUser reloads the group info.
    if (groupChatInfo != null && event.getMemberMap().containsKey(groupChatInfo.getGroupId())) {
      pendingRefresh = true;
      loadChatUser();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void groupRemove(GroupChatInfoRemoveEvent event) {
    // The screen closes when this group is among the removed ones.
    if (groupChatInfo != null && event.getGroupIds().contains(groupChatInfo.getGroupId())) {
      LogUtil.info("sam_groupconversation", "群被删除，退出聊天框");
      finish();
    }
  }

  boolean pendingRefresh = false; //为 true 时更新群信息后不重新同步消息

  @Override
  public void onGroupLoadFailed() {
    // Clears the flag and still starts a message sync, then shows an error toast and closes the
    // screen.
    pendingRefresh = false;
    getPresenter().syncGroupMessages(targetId);
    CommonToast.show("error");
    finish();
  }

  public void loadGroupInfo(String groupId) {
    getPresenter().requestGroupInfo(groupId);
  }

  @Override
  public void setJoined(boolean joined) {
    // Joined shows the detail entry (mode 1) and wires the title clicks. Otherwise mode 2 hides it
    // and the title clicks are removed.
    if (joined) {
      setTitleMode(1);
      setGroupDetailClickListeners();
    }
    else {
      setTitleMode(2);
      titleView.setOnClickListener(null);
      titleBar.getLeftTitleImage().setOnClickListener(null);
    }
  }

  @Override
  public void showMessage(DisplayMessage message) {
    super.showMessage(message);
  }

  @Override
  public void updateMessageAt(DisplayMessage message, int position) {
    super.updateMessageAt(message, position);
  }

  public void onGiftReceived(GiftBean gift, long num, String targetId) {

  }

  /**
   * 打电话界面
   *
   * @param callType
   */
  @Override
  public void onCallClick(UserBase userbase, ImCallMessageBean.CallType callType) {

  }

  /**
   * 发送消息: shown at once, then kept in step with what the IM did with it.
   *
   * @param message
   */
  @Override
  void onSendMessage(DisplayMessage message) {
    getPresenter().sendMessage(message);
  }

  @Override
  public void onMessageSent(DisplayMessage shown, DisplayMessage now) {
    // Puts the IM's version of the message at the index where the first version was shown. If
    // shown is no longer in messages, indexOf gives -1 and that value is passed on as it is.
    updateMessageAt(now, messages.indexOf(shown));
  }

  /**
   * 初始化Titile点击事件
   */
  @Override
  void updateTitleActions() {
    // The detail icon, the title text and the title avatar all open the group detail route with
    // targetId and the group id. Taps made before the group has loaded do nothing.
    titleDetailView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (groupChatInfo == null) {
          return;
        }
        Postcard postcard = ARouter.getInstance().build("/message/group_detail");
        postcard.withString("targetId", targetId);
        postcard.withLong("group_chat_groupid", groupChatInfo.getGroupId());
        postcard.navigation();
      }
    });

    setGroupDetailClickListeners();
  }

  /**
   * Wires the title text and the avatar; setJoined removes exactly these two listeners when the
   * user has not joined.
   */
  private void setGroupDetailClickListeners() {
    titleView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (groupChatInfo == null) {
          return;
        }
        Postcard postcard = ARouter.getInstance().build("/message/group_detail");
        postcard.withString("targetId", targetId);
        postcard.withLong("group_chat_groupid", groupChatInfo.getGroupId());
        postcard.navigation();
      }
    });

    titleBar.getLeftTitleImage().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (groupChatInfo == null) {
          return;
        }
        Postcard postcard = ARouter.getInstance().build("/message/group_detail");
        postcard.withString("targetId", targetId);
        postcard.withLong("group_chat_groupid", groupChatInfo.getGroupId());
        postcard.navigation();
      }
    });
  }

  public void onPanelClose() {

  }

  public void onPanelHidden() {

  }

  @Override
  boolean isGroup() {
    return true;
  }

  @Override
  public void onUiReady() {
    super.onUiReady();
  }

  public void onReconnect() {

  }

  @Override
  void parseIntent(Intent intent) {
    // The type is set before the null check, so it is the group type even when there is no intent.
    conversationType = Values.groupType;
    if (intent == null) {
      return;
    }
    // An empty or missing targetId extra falls back to the "targetId" query parameter of the
    // scheme URI. With no URI, targetId stays empty.
    if (TextUtils.isEmpty(targetId =intent.getStringExtra("targetId"))) {
      Uri uri = SchemeManager.getInstance().getIntentUri(intent);
      if (uri != null) {
        targetId = SchemeManager.getInstance().getQueryParam(uri, "targetId");
      }
    }
    // initConversation runs only after targetId has been settled.
    initConversation();
  }

  @Override
  void loadConversationState() {
    // Resets noMoreHistory, then requests messages for this target from oldestMessageId with a
    // count of 10, and also requests the unread count.
    noMoreHistory = false;
    getPresenter().loadMessages(imConversationType, targetId, oldestMessageId, 10);
    getPresenter().loadUnreadCount(conversationType, imConversationType);
  }

  @Override
  public void onLoadMore() {
    super.onLoadMore();
  }


  @Override
  public void setTitleMode(int mode) {
    // 1 显示群详情入口，其它隐藏
    if (1 == mode) {
      titleDetailView.setVisibility(View.VISIBLE);
      titleBar.setRightImage1(R.mipmap.group_detail_icon);
    } else {
      titleDetailView.setVisibility(View.GONE);
    }
  }

  public ChargeInfo getChargeInfo() {
    return null;
  }

  @Override
  public void onFriendRefresh() {
    super.onFriendRefresh();
  }

  @Override
  void showQuitVoiceRoomDialog() {

  }

  @Override
  void clearAddFriendClick() {

  }

  @Override
  Object getConversationTarget() {
    // Null until the group info has loaded.
    return groupChatInfo;
  }

  @Override
  void loadChatUser() {
    // For a group, the chat user is its group info, so this reloads it by targetId.
    loadGroupInfo(targetId);
  }

  /**
   * 点击名片
   */
  @Override
  public void onCardClick(ImCardInfoBean beanCard) {

    // Does nothing before the group loads. A card for this same group shows the already-joined
    // tip, and any other card goes to the base handling.
    if (groupChatInfo == null) {
      return;
    }

    if (groupChatInfo.getGroupId() == beanCard.groupId) {
      CommonToast.show(R.string.conversion_group_share_card_joined_tip);
      return;
    }

    super.onCardClick(beanCard);
  }

  @Override
  protected void registerPresenters() {
    // Added before super.registerPresenters() so that onMemberClick can fetch it by class.
    addExtendPresenter(new BeFriendPresenter<>());
    super.registerPresenters();
  }

  @Override
  @Nullable
  protected GroupConversationPresenterImpl createPresenter() {
    // The presenter gets this activity as its view and a MessageModleImpl as its model.
    GroupConversationPresenterImpl presenter = new GroupConversationPresenterImpl(this,
        new MessageModleImpl(this));
    return presenter;
  }

  @Override
  protected void onSetupTitle() {
    // Starts with the detail entry hidden until setJoined chooses the mode.
    setTitleMode(2);
  }

  /**
   * 检查当前群成员是否有自己的好友
   * */
  @Override
  void onUsersChanged(Set<Long> friendIds) {
    // With no group or no members there is nothing to compare. If the third member is a friend,
    // for example, the group info reloads with pendingRefresh set and the loop stops. With seven
    // members and no match, the loop returns when num is 4 after the fifth member, so the sixth
    // and seventh are never checked.
    if(groupChatInfo == null || groupChatInfo.getMembers() == null || groupChatInfo.getMembers().size() <= 0){
      return;
    }

    List<GroupChatMember> chatMembers = groupChatInfo.getMembers();
    int num = 0;
    for(GroupChatMember member: chatMembers){
      if(friendIds.contains(member.getUserId())){
        pendingRefresh = true;
        loadGroupInfo(targetId);
        return;
      }

      if(num == 4){   //限制前五个成员
        return;
      }
      ++ num;
    }
  }

  /**
   * 点击成员头像
   *
   * @param groupChatMember
   */
  @Override
  public void onMemberClick(GroupChatMember groupChatMember) {
    // Opens the member's user detail through the BeFriendPresenter added in registerPresenters.
    getExtendPresenter(BeFriendPresenter.class).showUserDetail(groupChatMember.getUserId(),128);
  }

}
