/*
 * A chat message list in which each message's content class picks a numeric view type. Each number
 * must match a registered item provider, and anything not matched falls back to type 8. The
 * adapter also acts as the providers' shared data source: it exposes the chat user or group, the
 * conversation type, a search keyword and a loading flag, and it forwards provider clicks, resends
 * and load-more requests to an optional handler. The providers are created in the constructor
 * before finishInitialize. releaseProviders is the call that frees them.
 */
package vchat.faceme.message.view.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.kevin.core.utils.LogUtil;

import io.rong.imlib.model.MessageContent;

import java.util.List;

import vchat.common.greendao.im.ImAutoVoiceBean;
import vchat.common.greendao.im.ImCallMessageBean;
import vchat.common.greendao.im.ImCardInfoBean;
import vchat.common.greendao.im.ImGiftBean;
import vchat.common.greendao.im.ImGroupNtfMessageBean;
import vchat.common.greendao.im.ImImageBean;
import vchat.common.greendao.im.ImMatchLikeBean;
import vchat.common.greendao.im.ImRecallNtfMessageBean;
import vchat.common.greendao.im.ImTextBean;
import vchat.common.greendao.im.ImTipBean;
import vchat.common.greendao.im.ImVerificationNtfMessage;
import vchat.common.greendao.im.ImVideoBean;
import vchat.common.greendao.im.ImVideoMatchTipBean;
import vchat.common.greendao.im.ImVoiceBean;
import vchat.common.greendao.user.UserBase;
import vchat.common.im.bean.DisplayMessage;
import vchat.common.model.GroupChatInfo;
import vchat.common.model.GroupChatMember;
import vchat.faceme.message.provider.CacelItemProvider;
import vchat.faceme.message.provider.CallItemProvider;
import vchat.faceme.message.provider.GiftItemProvider;
import vchat.faceme.message.provider.GroupItemProvider;
import vchat.faceme.message.provider.GroupShareItemProvider;
import vchat.faceme.message.provider.ImageItemProvider;
import vchat.faceme.message.provider.TextItemProvider;
import vchat.faceme.message.provider.TipItemProvider;
import vchat.faceme.message.provider.UnknownItemProvider;
import vchat.faceme.message.provider.UserLikeItemProvider;
import vchat.faceme.message.provider.VerificationTextItemProvider;
import vchat.faceme.message.provider.VideoItemProvider;
import vchat.faceme.message.provider.VideoMatchItemProvider;
import vchat.faceme.message.provider.VoiceItemProvider;
import vchat.faceme.message.provider.VoiceRemindProvider;
import vchat.faceme.message.provider.base.BaseMessageItemProvider;

public class ConversationAdapter extends MultipleItemRvAdapter<DisplayMessage, BaseViewHolder> implements BaseMessageItemProvider.IDataGet {
    /**
     * Only one of user and groupInfo is set by the constructor, depending on the source object's
     * class. If the object is neither type, both stay null.
     */
    private UserBase user;
    private GroupChatInfo<?> groupInfo;
    private int unreadCount;
    IMessageHandler messageHandler;
    int mType;

    public ConversationAdapter(@Nullable List<DisplayMessage> data, Object object,
                               final int conversationType, IMessageHandler messageHandler) {
        super(data);
        if (object instanceof UserBase) {
            user = ((UserBase) object);
        } else if (object instanceof GroupChatInfo) {
            groupInfo = ((GroupChatInfo<?>) object);
        }
        this.messageHandler = messageHandler;
        this.mType = conversationType;
        LogUtil.logText("conversation mType:" + mType);
        // These fields must be filled before finishInitialize, because that call triggers
        // registerItemProvider, which registers these same fields.
        cancelProvider = new CacelItemProvider(this);
        callProvider = new CallItemProvider(this);
        voiceProvider = new VoiceItemProvider(this);
        imageProvider = new ImageItemProvider(this);
        videoProvider = new VideoItemProvider(this);
        textProvider = new TextItemProvider(this);
        tipProvider = new TipItemProvider(this);
        videoMatchProvider = new VideoMatchItemProvider(this);
        groupShareProvider = new GroupShareItemProvider(this);
        groupProvider = new GroupItemProvider(this);
        giftProvider = new GiftItemProvider(this);
        verificationProvider = new VerificationTextItemProvider(this);
        voiceRemindProvider = new VoiceRemindProvider(this);
        userLikeProvider = new UserLikeItemProvider(this);

        finishInitialize();
    }

    /**
     * The first instanceof match wins, so the order matters. ImAutoVoiceBean is tested before
     * ImVoiceBean, so content that is both gets type 5. Every other type falls to 8.
     */
    @Override
    protected int getViewType(DisplayMessage message) {
        MessageContent content = message.getContent();
        if (content instanceof ImCallMessageBean) {
            return 0;
        } else if (content instanceof ImAutoVoiceBean) {
            return 5;
        } else if (content instanceof ImVoiceBean) {
            return 1;
        } else if (content instanceof ImImageBean) {
            return 2;
        } else if (content instanceof ImVideoBean) {
            return 4;
        } else if (content instanceof ImTextBean) {
            return 63;
        } else if (content instanceof ImGroupNtfMessageBean) {
            return 31;
        } else if (content instanceof ImRecallNtfMessageBean) {
            return 15;
        } else if (content instanceof ImTipBean) {
            return 127;
        } else if (content instanceof ImCardInfoBean) {
            return 130;
        } else if (content instanceof ImGiftBean) {
            return 131;
        } else if (content instanceof ImVerificationNtfMessage) {
            return 132;
        } else if (content instanceof ImMatchLikeBean) {
            return 133;
        } else if (content instanceof ImVideoMatchTipBean) {
            return 134;
        } else {
            return 8;
        }
    }

    /**
     * Each of these callbacks forwards to messageHandler and does nothing when no handler was
     * given.
     */
    @Override
    public void onCallClick(UserBase user, ImCallMessageBean.CallType callType) {
        if (messageHandler != null) {
            messageHandler.onCallClick(user, callType);
        }
    }

    @Override
    public void onCardClick(ImCardInfoBean cardInfoBean) {
        if (messageHandler != null) {
            messageHandler.onCardClick(cardInfoBean);
        }
    }

    @Override
    public void onMemberClick(GroupChatMember member) {
        if (messageHandler != null) {
            messageHandler.onMemberClick(member);
        }
    }

    @Override
    public GroupChatInfo<?> getGroupInfo() {
        return groupInfo;
    }

    @Override
    public void onMessageResend(DisplayMessage message) {
        if (messageHandler != null) {
            messageHandler.onMessageResend(message);
        }
    }

    /**
     * Lets a provider turn on the loading flag. It has the same effect as setLoading(true).
     */
    @Override
    public void markLoading() {
        loading = true;
    }

    @Override
    public int getConversationType() {
        return mType;
    }

    @Override
    public UserBase getUser() {
        return user;
    }

    /**
     * Defaults to an empty string, so providers reading it never get null unless setKeyword(null)
     * is called.
     */
    String keyword = "";

    @Override
    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Replaces the user or group that matches the new object's class. The field of the other kind
     * keeps its old value, so moving from a user chat to a group leaves user set.
     */
    public void updateSource(Object object, int type) {
        if (object instanceof UserBase) {
            user = ((UserBase) object);
        } else if (object instanceof GroupChatInfo) {
            groupInfo = ((GroupChatInfo<?>) object);
        }
        this.mType = type;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    boolean loading = false;

    /**
     * The unread count is only stored here for callers to read back. Nothing in this class uses
     * it.
     */
    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    @Override
    public void onLoadMore() {
        if (messageHandler != null) {
            messageHandler.onLoadMore();
        }
    }

    CacelItemProvider cancelProvider;
    CallItemProvider callProvider;
    VoiceItemProvider voiceProvider;
    ImageItemProvider imageProvider;
    VideoItemProvider videoProvider;
    TextItemProvider textProvider;
    TipItemProvider tipProvider;
    VideoMatchItemProvider videoMatchProvider;
    private GroupShareItemProvider groupShareProvider;
    GroupItemProvider groupProvider;
    GiftItemProvider giftProvider;
    VerificationTextItemProvider verificationProvider;
    private VoiceRemindProvider voiceRemindProvider;
    UserLikeItemProvider userLikeProvider;

    /**
     * Registers fifteen providers. The unknown-message provider is created inline and kept in no
     * field.
     */
    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(callProvider);
        mProviderDelegate.registerProvider(voiceProvider);
        mProviderDelegate.registerProvider(imageProvider);
        mProviderDelegate.registerProvider(videoProvider);
        mProviderDelegate.registerProvider(cancelProvider);
        mProviderDelegate.registerProvider(textProvider);
        mProviderDelegate.registerProvider(new UnknownItemProvider(this));
        mProviderDelegate.registerProvider(groupProvider);
        mProviderDelegate.registerProvider(tipProvider);
        mProviderDelegate.registerProvider(groupShareProvider);
        mProviderDelegate.registerProvider(giftProvider);
        mProviderDelegate.registerProvider(verificationProvider);
        mProviderDelegate.registerProvider(voiceRemindProvider);
        mProviderDelegate.registerProvider(userLikeProvider);
        mProviderDelegate.registerProvider(videoMatchProvider);
    }

    /**
     * 注销
     */
    public void releaseProviders() {
        if (imageProvider != null) {
            imageProvider.release();
        }
        if (textProvider != null) {
            textProvider.release();
        }
        if (videoProvider != null) {
            videoProvider.release();
        }
        if (voiceProvider != null) {
            voiceProvider.release();
        }
        if (tipProvider != null) {
            tipProvider.release();
        }
        if (groupShareProvider != null) {
            groupShareProvider.release();
        }
        if (giftProvider != null) {
            giftProvider.release();
        }
        if (verificationProvider != null) {
            verificationProvider.release();
        }
        if (userLikeProvider != null) {
            userLikeProvider.release();
        }
        if (videoMatchProvider != null) {
            videoMatchProvider.release();
        }

    }

    /**
     * The owner's callbacks for provider events. Every method may be skipped when the handler is
     * null.
     */
    public interface IMessageHandler {
        void onCallClick(UserBase user, ImCallMessageBean.CallType callType);
        void onCardClick(ImCardInfoBean cardInfoBean);
        void onLoadMore();
        void onMemberClick(GroupChatMember member);
        void onMessageResend(DisplayMessage message);
    }
}
