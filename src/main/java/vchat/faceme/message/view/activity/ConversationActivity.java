package vchat.faceme.message.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vchat.common.audio.AudioRecorderUtils;
import vchat.common.constant.CommonConstants;
import vchat.common.constant.Values;
import vchat.common.entity.ChargeInfo;
import vchat.common.entity.TransmiteBean;
import vchat.common.event.AddEmojiEvent;
import vchat.common.event.EmojiKeyEvent;
import vchat.common.event.GetMessageEvent;
import vchat.common.event.MessageSendSuccessEvent;
import vchat.common.event.SendImagesEvent;
import vchat.common.event.TransmitOthersEvent;
import vchat.common.event.UserBeFriendEvent;
import vchat.common.greendao.im.ImCardInfoBean;
import vchat.common.greendao.im.ImTextBean;
import vchat.common.greendao.user.UserBase;
import vchat.common.im.ImMessageUtily;
import vchat.common.im.bean.DisplayMessage;
import vchat.common.im.bean.MessageMediaContent;
import vchat.common.manager.ConfigManager;
import vchat.common.model.GroupChatMember;
import vchat.common.mvp.ForegroundActivity;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.provider.ProviderFactory;
import vchat.common.widget.CommonToast;
import vchat.common.widget.UserNameView;
import vchat.faceme.message.R;
import vchat.faceme.message.provider.messageprovider.ConversationProvider;
import vchat.faceme.message.utily.GreetingProvider;
import vchat.faceme.message.view.adapter.ConversationAdapter;
import vchat.faceme.message.view.iv.IContralPanel;
import vchat.faceme.message.widget.ConversationControlPanelView;
import vchat.faceme.message.widget.ConversationLiveView;
import vchat.faceme.message.widget.ConversationToolBar;
import vchat.faceme.message.widget.GiftGuideView;
import vchat.faceme.message.widget.VoiceView;

/**
 * What the private and the group chat screens share: the title bar, the message list, sending and
 * the messages that come in while the chat is open. P is the screen's own presenter; the screens
 * add the presenters they borrow with addPresenter in registerPresenters.
 */
public abstract class ConversationActivity<P extends ForegroundPresenter> extends ForegroundActivity<P>
        implements ConversationAdapter.IMessageHandler, IContralPanel, VoiceView.RecordListener,
        AudioRecorderUtils.OnAudioStatusUpdateListener {

    int conversationType;
    String targetId;
    Conversation.ConversationType imConversationType;
    final List<DisplayMessage> messages = new ArrayList<>();
    ConversationAdapter adapter;
    RecyclerView messageListView;
    ConversationToolBar titleBar;
    UserNameView titleView;
    View titleDetailView;
    View addFriendButton;
    TextView sayHelloView;
    GiftGuideView giftView;
    ConversationLiveView liveView;
    ConversationControlPanelView inputBar;
    GreetingProvider greetingProvider;
    private final AudioRecorderUtils recorder = new AudioRecorderUtils();
    /** The recording ends without being sent. */
    private boolean dropRecording = false;
    /** The chat screen that was last in front; picked images go to it alone. */
    private static ConversationActivity<?> lastResumedConversation;

    /** The IM id of the oldest message shown; -1 before any. */
    int oldestMessageId = -1;
    boolean noMoreHistory = false;
    boolean isFirstMessage = false;
    boolean pendingGreeting = false;
    boolean isOppositeSex = false;
    boolean isFirstLoad = true;

    /** The user or group the chat is with, as the message rows and the sent messages carry it. */
    abstract Object getConversationTarget();

    /** Sends a message built here (text, image, voice, forwarded). */
    abstract void onSendMessage(DisplayMessage message);

    abstract void updateTitleActions();

    abstract void clearAddFriendClick();

    abstract void onConversationReset();

    abstract boolean isGroup();

    /** Loads the stored messages of the conversation. */
    abstract void loadConversationState();

    /** The ids of users who became friends. */
    abstract void onUsersChanged(Set<Long> userIds);

    /** Recording was refused because the user is in a voice room. */
    abstract void showQuitVoiceRoomDialog();

    /** (Re)loads the user or group the chat is with. */
    abstract void loadChatUser();

    /** Reads the target from the intent, then calls initConversation. */
    abstract void parseIntent(Intent intent);

    @Override
    protected int getLayoutResId() {
        return R.layout.message_activity_conversation;
    }

    @Override
    protected void onBeforeInit() {
        registerPresenters();
    }

    /** Adds the borrowed presenters; they attach with the screen's own. */
    protected void registerPresenters() {
    }

    protected <EP extends ForegroundPresenter> void addPresenter(@NonNull EP presenter) {
        addExtendPresenter(presenter);
    }

    protected <EP extends ForegroundPresenter> EP findPresenter(Class<EP> type) {
        return getExtendPresenter(type);
    }

    @SuppressWarnings({"unchecked", "deprecation"})
    @Override
    public P getPresenter() {
        return presenter;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        initViews();
        onSetupTitle();
        parseIntent(getIntent());
    }

    protected void initViews() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftClickListener(v -> finish());
        titleView = titleBar.getLeftTitle();
        titleDetailView = titleBar.getRightImage1();
        addFriendButton = findViewById(R.id.add_friend_button);
        sayHelloView = findViewById(R.id.say_hello);
        giftView = findViewById(R.id.gift_guide);
        messageListView = findViewById(R.id.message_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setStackFromEnd(true);
        messageListView.setLayoutManager(layoutManager);
        liveView = findViewById(R.id.live_view);
        greetingProvider = new GreetingProvider(this);
        inputBar = findViewById(R.id.input_bar);
        inputBar.setActivity(this);
        inputBar.setContralPanelListener(this);
        VoiceView voiceView = inputBar.getVoiceView();
        voiceView.initViews(this, findViewById(R.id.conversation_root), 0, inputBar);
        voiceView.setMinRecordTime(ConfigManager.getInstance().getConfigInfo().commonConfig.audioMinSecond);
        voiceView.setRecordListener(this);
        recorder.setStatusListener(this);
    }

    protected void onSetupTitle() {
    }

    /**
     * Called once the target id is known: the list for this conversation, then the target and
     * its messages.
     */
    void initConversation() {
        imConversationType = Conversation.ConversationType.setValue(conversationType);
        ConversationProvider.getInstance().setTargetId(targetId);
        adapter = new ConversationAdapter(messages, getConversationTarget(), conversationType, this);
        messageListView.setAdapter(adapter);
        String draft = CommonConstants.draftMap.get(targetId);
        if (!TextUtils.isEmpty(draft)) {
            inputBar.setDraftContent(draft);
        }
        updateTitleActions();
        loadChatUser();
        loadConversationState();
    }

    /** The target was loaded: the rows show it. */
    void onTargetLoaded() {
        if (adapter != null) {
            adapter.updateSource(getConversationTarget(), conversationType);
            adapter.notifyDataSetChanged();
        }
        isFirstLoad = false;
    }

    /** A conversation with no message yet: the say-hello button, and a greeting waits. */
    void handleNewConversation() {
        pendingGreeting = true;
        sayHelloView.setVisibility(View.VISIBLE);
    }

    /**
     * Sends text as a message of this conversation; true when it went out (false leaves the text
     * where it was typed).
     */
    boolean sendTextMessage(String text) {
        if (text == null || text.trim().isEmpty() || targetId == null) {
            return false;
        }
        ImTextBean content = ImMessageUtily.getInstance().createTextMessage(text, getConversationTarget());
        DisplayMessage message = newMessage(content);
        onSendMessage(message);
        return messages.contains(message);
    }

    /** An outgoing message of this conversation, not yet sent. */
    DisplayMessage newMessage(io.rong.imlib.model.MessageContent content) {
        io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(targetId, imConversationType, content);
        message.setMessageDirection(io.rong.imlib.model.Message.MessageDirection.SEND);
        message.setSentTime(System.currentTimeMillis());
        DisplayMessage displayMessage = DisplayMessage.obain(message);
        displayMessage.setSenderUserId(vchat.common.manager.UserManager.getInstance().getUserInfo().ryId);
        return displayMessage;
    }

    void collapseInputPanel() {
        sayHelloView.setVisibility(View.GONE);
        inputBar.hideBottomContainer();
    }

    void clearMessages() {
        messages.clear();
        oldestMessageId = -1;
        noMoreHistory = false;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        onConversationReset();
    }

    public void appendMessages(List<DisplayMessage> list) {
        if (list == null || list.isEmpty()) {
            // Nothing older is left: the oldest row asks no more.
            noMoreHistory = true;
            onRefreshComplete();
            return;
        }
        // Older messages come before what is shown.
        messages.addAll(0, list);
        sayHelloView.setVisibility(View.GONE);
        oldestMessageId = messages.get(0).getMessageId();
        if (adapter != null) {
            // The rows shown stay in place, the page above them: the oldest asks again once scrolled to.
            adapter.notifyItemRangeInserted(0, list.size());
        }
        onRefreshComplete();
        if (isFirstLoad || messages.size() == list.size()) {
            scrollToBottom();
        }
    }

    public void showMessage(DisplayMessage message) {
        messages.add(message);
        if (oldestMessageId == -1) {
            oldestMessageId = message.getMessageId();
        }
        if (adapter != null) {
            adapter.notifyItemInserted(messages.size() - 1);
        }
        scrollToBottom();
    }

    public void updateMessageAt(DisplayMessage message, int index) {
        if (index < 0 || index >= messages.size()) {
            return;
        }
        messages.set(index, message);
        if (adapter != null) {
            adapter.notifyItemChanged(index);
        }
    }

    public void removeMessageAt(int index) {
        if (index < 0 || index >= messages.size()) {
            return;
        }
        messages.remove(index);
        if (adapter != null) {
            adapter.notifyItemRemoved(index);
        }
    }

    public void onRefreshComplete() {
        if (adapter != null) {
            adapter.setLoading(false);
        }
    }

    public void scrollToBottom() {
        if (!messages.isEmpty()) {
            messageListView.scrollToPosition(messages.size() - 1);
        }
    }

    /** The index of the shown message with this IM id, or -1. */
    int indexOfMessage(int messageId) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).getMessageId() == messageId) {
                return i;
            }
        }
        return -1;
    }

    /** A message of this conversation came in while it is open. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessageEvent(GetMessageEvent event) {
        DisplayMessage message = event.message;
        if (message == null || targetId == null || !targetId.equals(message.getTargetId())
                || message.getConversationType() == null || message.getConversationType().getValue() != conversationType) {
            return;
        }
        if (indexOfMessage(message.getMessageId()) < 0) {
            showMessage(message);
        }
    }

    /** The event names the new friends by IM id; the screens know users by their user id. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUsersBecameFriends(UserBeFriendEvent event) {
        Set<Long> ids = new HashSet<>();
        for (String ryId : event.getUserIds()) {
            UserBase user = ProviderFactory.getInstance().getRelationProvider().getUser(ryId);
            if (user != null) {
                ids.add(user.getUserId());
            }
        }
        onUsersChanged(ids);
    }

    public void onFriendRefresh() {
        updateTitleActions();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void onUiReady() {
        scrollToBottom();
    }

    @Override
    public void onCallClick(UserBase user, vchat.common.greendao.im.ImCallMessageBean.CallType callType) {
    }

    /** A group card opens that group's chat. */
    @Override
    public void onCardClick(ImCardInfoBean cardInfoBean) {
        Postcard postcard = ARouter.getInstance().build("/message/groupconversation/detail");
        postcard.withString("targetId", String.valueOf(cardInfoBean.groupId));
        postcard.navigation(this);
    }

    @Override
    public void onLoadMore() {
        if (!noMoreHistory) {
            loadConversationState();
        }
    }

    @Override
    public void onMemberClick(GroupChatMember member) {
    }

    /** A message that failed goes out again, in place of the failed one. */
    @Override
    public void onMessageResend(DisplayMessage message) {
        removeMessageAt(messages.indexOf(message));
        onSendMessage(newMessage(message.getContent()));
    }

    /** Images (and videos) picked in the chat album go out as messages of this chat. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendImagesEvent(SendImagesEvent event) {
        if (event.getImages() == null || lastResumedConversation != this) {
            return;
        }
        for (MessageMediaContent media : event.getImages()) {
            if (media.getMediaType() == MessageMediaContent.MEDIA_TYPE_VEDIO) {
                onSendMessage(newMessage(ImMessageUtily.getInstance().createVideoMessage(media.getMediaPath(),
                        media.getThumbnail(), media.getDuration(), getConversationTarget())));
            } else {
                onSendMessage(newMessage(ImMessageUtily.getInstance().createImageMessage(media.getMediaPath(),
                        getConversationTarget())));
            }
        }
    }

    /** A message forwarded from this chat: it goes to each user and group picked for it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTransmitOthersEvent(TransmitOthersEvent event) {
        if (event.getTransmitList() == null) {
            return;
        }
        for (TransmiteBean bean : event.getTransmitList()) {
            DisplayMessage message = bean.getDisplayMessage();
            if (message == null || message.getContent() == null) {
                continue;
            }
            if (bean.getContactBean() != null) {
                ImMessageUtily.getInstance().sendMessage(Values.privateType, bean.getContactBean().getRyId(),
                        message.getContent(), null);
            } else if (bean.getGroup() != null) {
                ImMessageUtily.getInstance().sendMessage(Values.groupType, String.valueOf(bean.getGroup().getGroupId()),
                        message.getContent(), null);
            }
        }
        EventBus.getDefault().post(new MessageSendSuccessEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddEmojiEvent(AddEmojiEvent event) {
        inputBar.appendText(String.valueOf(event.getEmoji()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmojiKeyEvent(EmojiKeyEvent event) {
        inputBar.sendBackspace(event.getKeyCode());
    }

    // ---- the input panel ----

    @Override
    public void refreshState() {
        scrollToBottom();
    }

    @Override
    public boolean onSendText(String content) {
        return sendTextMessage(content);
    }

    @Override
    public UserBase getTargetUser() {
        Object target = getConversationTarget();
        return target instanceof UserBase ? (UserBase) target : null;
    }

    @Override
    public ChargeInfo getChargeInfo() {
        return null;
    }

    @Override
    public void onVideoCallClick() {
    }

    @Override
    public void onVoiceCallClick() {
    }

    // ---- voice messages: hold the mic to record, release to send ----

    @Override
    public void onRecordStart() {
        dropRecording = false;
        recorder.startRecording();
    }

    @Override
    public void onRecordFinish() {
        recorder.stopRecording();
    }

    /** Released before the shortest recording: nothing is sent. */
    @Override
    public void onRecordTooShort() {
        dropRecording = true;
        recorder.stopRecording();
        CommonToast.show(getString(R.string.message_voice_too_short));
    }

    @Override
    public void onRecordCancel() {
        dropRecording = true;
        recorder.stopRecording();
    }

    @Override
    public void onRecordBlocked() {
        showQuitVoiceRoomDialog();
    }

    @Override
    public void onAmplitudeUpdate(double amplitude, long duration) {
    }

    @Override
    public void onRecordFinished(String filePath, long duration) {
        if (dropRecording) {
            dropRecording = false;
            new java.io.File(filePath).delete();
            return;
        }
        onSendMessage(newMessage(ImMessageUtily.getInstance().createVoiceMessage(filePath, duration, getConversationTarget())));
    }

    @Override
    protected void onResume() {
        super.onResume();
        lastResumedConversation = this;
        ConversationProvider.getInstance().setTargetId(targetId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ConversationProvider.getInstance().setTargetId(null);
        if (targetId != null) {
            inputBar.saveDraft(targetId);
        }
        dropRecording = true;
        recorder.stopRecording();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (lastResumedConversation == this) {
            lastResumedConversation = null;
        }
        if (adapter != null) {
            adapter.releaseProviders();
        }
        if (addFriendButton != null) {
            clearAddFriendClick();
        }
        super.onDestroy();
    }
}
