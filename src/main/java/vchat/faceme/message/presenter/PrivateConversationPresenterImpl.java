package vchat.faceme.message.presenter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.kevin.core.http.net.RestClient;
import com.kevin.core.http.net.RestClientBuilder;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vchat.common.DaoSession;
import vchat.common.StrangerChatRecordBeanDao;
import vchat.common.entity.ChargeInfo;
import vchat.common.entity.GiftBean;
import vchat.common.entity.LiveRoomInfo;
import vchat.common.greendao.im.ImGiftBean;
import vchat.common.greendao.im.chat.StrangerChatRecordBean;
import vchat.common.greendao.invitefriend.InviteFriendBean;
import vchat.common.greendao.user.User;
import vchat.common.greendao.user.UserBase;
import vchat.common.im.ImMessageUtily;
import vchat.common.im.RongyunUtily;
import vchat.common.im.bean.DisplayConversation;
import vchat.common.im.bean.DisplayMessage;
import vchat.common.manager.MessageDiamondManager;
import vchat.common.manager.UserManager;
import vchat.common.manager.VipManager;
import vchat.common.mvp.ExecPresenter;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.LocaleException;
import vchat.common.provider.ProviderFactory;
import vchat.common.video.VideoMatchManager;
import vchat.common.voice.manager.RoomManager;
import vchat.faceme.message.model.IMessageModle;
import vchat.faceme.message.utily.ConversationItemHandler;
import vchat.faceme.message.view.adapter.ConversationAdapter;
import vchat.faceme.message.view.iv.IPrivateConView;

/**
 * The private chat's presenter: the chat's user, what sending costs (MessageDiamondManager's
 * rules), the stored messages, sending and gifts.
 */
public class PrivateConversationPresenterImpl extends ForegroundPresenter<IPrivateConView> {

    /** The server's answer when the diamonds don't cover a gift. */
    private static final int CODE_NOT_ENOUGH_DIAMONDS = 6000;
    private static final int PAGE_SIZE = 20;
    /** The paid messages to a stranger after which VIP is offered. */
    private static final int STRANGER_MESSAGES_BEFORE_VIP = 3;

    protected final Context context;
    protected final IMessageModle model;
    private String targetId;
    private ChargeInfo chargeInfo;
    /** A gift is on its way; another waits until resetSendState. */
    private boolean sendingGift = false;
    private boolean noMoreMessages = false;
    /** The chat's list, as loadMessages is handed it. */
    private List<DisplayMessage> shownMessages = new ArrayList<>();

    public PrivateConversationPresenterImpl(Context context, IMessageModle model) {
        this.context = context;
        this.model = model;
    }

    public ChargeInfo getChargeInfo() {
        return chargeInfo;
    }

    public void setChargeInfo(ChargeInfo chargeInfo) {
        this.chargeInfo = chargeInfo;
    }

    /** The user behind the IM id, fetched when not stored; none shows the tip and leaves. */
    public void loadContactInfo(final String ryId) {
        targetId = ryId;
        exec(new ExecPresenter.Exec<User>() {
            @Override
            protected User doInBackground() throws Exception {
                UserBase base = ProviderFactory.getInstance().getRelationProvider().getUserByRyId(ryId);
                return ProviderFactory.getInstance().getRelationProvider().getUserById(base.getUserId());
            }

            @Override
            protected void onSuccess(User user) {
                view.showUserProfile(user);
            }

            @Override
            protected void onError(LocaleException e) {
                view.onChatUserLoadFailed();
            }
        });
    }

    /** The gifts offered under the chat. */
    public void loadPageData() {
        exec(new ExecPresenter.Exec<ArrayList<GiftBean>>(false) {
            @Override
            protected ArrayList<GiftBean> doInBackground() throws Exception {
                return GiftFragmentPresenter.fetchGifts(null);
            }

            @Override
            protected void onSuccess(ArrayList<GiftBean> gifts) {
                view.showGiftList(gifts);
            }
        });
    }

    /** The user's own account (diamonds, VIP) as the server now has it. */
    public void loadAccountInfo() {
        VipManager.Companion.getInstanceLazy().reloadVipInfoAsync();
    }

    /**
     * What talking to this user costs, and the diamonds the user has; one who can't pay for a
     * message (charge type 2) is offered the task center in the title bar.
     */
    public void loadChargeInfo(final long userId) {
        exec(new ExecPresenter.Exec<ChargeInfo>(false) {
            @Override
            protected ChargeInfo doInBackground() throws Exception {
                RestClientBuilder builder = RestClient.builder();
                builder.setUrl("/xchat.paycenter/payCenterApi/getChargeInfoAndDiamond");
                builder.putBodyParam("to_user_id", userId);
                return builder.syncClient(ChargeInfo.class).create();
            }

            @Override
            protected void onSuccess(ChargeInfo info) {
                chargeInfo = info;
                view.onChargeInfoUpdated(info);
                if (MessageDiamondManager.getMessageChargeType(context, info) == 2) {
                    view.showTaskCenterEntry();
                }
            }
        });
    }

    /** The friend request between the two, if any. */
    public void loadInviteInfo(final long userId) {
        exec(new ExecPresenter.Exec<InviteFriendBean>(false) {
            @Override
            protected InviteFriendBean doInBackground() {
                return ProviderFactory.getInstance().getContactsInviteFriendDBProvider().getByUserId(userId);
            }

            @Override
            protected void onSuccess(InviteFriendBean bean) {
                view.showInviteFriend(bean);
            }
        });
    }

    /** A user who is live shows their room above the chat. */
    public void checkLiveRoom(User user) {
        if (user == null || !user.isLive()) {
            return;
        }
        exec(new ExecPresenter.Exec<LiveRoomInfo>(false) {
            @Override
            protected LiveRoomInfo doInBackground() throws Exception {
                RestClientBuilder builder = RestClient.builder();
                builder.setUrl("/xchat/user/userApi/GetLive");
                builder.putBodyParam("creator_id", user.getUserId());
                return builder.syncClient(LiveRoomInfo.class).create();
            }

            @Override
            protected void onSuccess(LiveRoomInfo info) {
                view.showLiveRoom(info);
            }

            @Override
            protected void onError(LocaleException e) {
                view.onLiveEnded();
            }
        });
    }

    /**
     * The stored messages older than those shown, a page at a time; read now, they stop counting
     * as unread.
     */
    public void loadMessages(int conversationType, List<DisplayMessage> shown) {
        shownMessages = shown;
        if (targetId == null || noMoreMessages) {
            view.onRefreshComplete();
            return;
        }
        int oldest = shown.isEmpty() ? -1 : shown.get(0).getMessageId();
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.setValue(conversationType), targetId,
                oldest, PAGE_SIZE, new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> list) {
                        if (!isViewAttached()) {
                            return;
                        }
                        List<DisplayMessage> page = new ArrayList<>();
                        if (list != null) {
                            for (Message message : list) {
                                page.add(DisplayMessage.obain(message));
                            }
                        }
                        noMoreMessages = page.size() < PAGE_SIZE;
                        // The IM hands the newest first; the chat shows them oldest first.
                        Collections.reverse(page);
                        view.appendMessages(page);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        if (isViewAttached()) {
                            view.onRefreshComplete();
                        }
                    }
                });
        RongyunUtily.getInstance().clearUnreadStatus(DisplayConversation.DisplayConversationType.setValue(conversationType), targetId);
    }

    public boolean isNewConversation(List<DisplayMessage> shown) {
        return shown.isEmpty();
    }

    /** The user's messages went unanswered: the gifts are offered. */
    public void checkAutoGreeting(List<DisplayMessage> shown, boolean hasHistory) {
        if (!hasHistory || shown.isEmpty()) {
            return;
        }
        String me = UserManager.getInstance().getUserInfo().ryId;
        if (me != null && me.equals(shown.get(shown.size() - 1).getSenderUserId())) {
            view.onNoReply();
        }
    }

    /**
     * Sends a message of the chat when the rules let it go: VIPs, free messages and enough
     * diamonds do; an unknown price waits for it, too few diamonds open the charge sheet. True
     * when it went out.
     */
    public boolean sendMessage(final DisplayMessage message) {
        if (!UserManager.getInstance().getUserInfo().isMcnUser()) {
            int chargeType = MessageDiamondManager.getMessageChargeType(context, chargeInfo);
            if (chargeType == 0) {
                return false;
            }
            if (chargeType == 2) {
                view.showChargeDialog(chargeInfo);
                return false;
            }
            if (MessageDiamondManager.canUseFreeMessage(chargeInfo)) {
                MessageDiamondManager.markFreeMessageUsed();
            } else if (!chargeInfo.isVip() && ConversationItemHandler.isNotFriend(view.getChatUser())) {
                countStrangerMessage(message.getTargetId());
            }
        }
        view.showMessage(message);
        ImMessageUtily.getInstance().sendMessage(message.getConversationType().getValue(), message.getTargetId(),
                message.getContent(), new SentMessage(this, message) {
                    @Override
                    void update(DisplayMessage shown, DisplayMessage now) {
                        view.updateMessageAt(now, shownMessages.indexOf(shown));
                    }
                });
        view.addMessage(message);
        return true;
    }

    /**
     * Counts a message paid in diamonds to a user who isn't a friend; at the third the VIP offer
     * shows what chatting with them has cost (showVipOffer).
     */
    private void countStrangerMessage(final String ryId) {
        exec(new ExecPresenter.Exec<Integer>(false) {
            @Override
            protected Integer doInBackground() {
                DaoSession session = getStorageContext().getCurManager().getDaoSession();
                StrangerChatRecordBean record = session.queryBuilder(StrangerChatRecordBean.class)
                        .where(StrangerChatRecordBeanDao.Properties.RyId.eq(ryId)).unique();
                if (record == null) {
                    record = new StrangerChatRecordBean(null, ryId, 0);
                }
                record.sentCounts++;
                session.insertOrReplace(record);
                return record.sentCounts;
            }

            @Override
            protected void onSuccess(Integer sent) {
                if (sent == STRANGER_MESSAGES_BEFORE_VIP) {
                    view.showVipOffer();
                }
            }
        });
    }

    /** Pays the gift on the server; once paid the chat shows it (onGiftSent). */
    public void sendGift(final Object target, final GiftBean gift, int fromType, final long userId, final String toId) {
        if (sendingGift || gift == null) {
            return;
        }
        sendingGift = true;
        exec(new ExecPresenter.Exec<Boolean>() {
            @Override
            protected Boolean doInBackground() throws Exception {
                VipManager.Companion.getInstanceLazy().sendGift(userId, gift.getId(), 1);
                return true;
            }

            @Override
            protected void onSuccess(Boolean sent) {
                sendingGift = false;
                view.onGiftSent(gift, gift.getGiftPrice(), toId);
            }

            @Override
            protected void onError(LocaleException e) {
                sendingGift = false;
                if (e.getCode() == CODE_NOT_ENOUGH_DIAMONDS) {
                    long diamonds = chargeInfo == null ? 0 : chargeInfo.getDiamond();
                    view.onDiamondInsufficient(Math.max(gift.getGiftPrice() - diamonds, 1));
                } else {
                    super.onError(e);
                }
            }
        });
    }

    /** Sends the paid gift as a gift message and shows it in the list. */
    public void insertGiftMessage(int conversationType, String toId, Object target, GiftBean gift,
                                  final ConversationAdapter adapter, final RecyclerView listView, final List<DisplayMessage> shown) {
        ImMessageUtily.getInstance().sendGiftMessage(conversationType, target, toId, gift.getId(), gift.getGitfName(),
                gift.getGiftUrl(), gift.getGiftPrice(), gift.getIsEffect(), gift.getEffectUrl(),
                new RongyunUtily.RongMessageCallback() {
                    private int index = -1;

                    @Override
                    public void onAttached(Object message) {
                        if (!isViewAttached()) {
                            return;
                        }
                        shown.add((DisplayMessage) message);
                        index = shown.size() - 1;
                        adapter.notifyItemInserted(index);
                        listView.scrollToPosition(index);
                        view.addMessage((DisplayMessage) message);
                    }

                    @Override
                    public void onSuccess(Object message) {
                        replace(message);
                    }

                    @Override
                    public void onError(Object message, Object errorCode) {
                        replace(message);
                    }

                    private void replace(Object message) {
                        if (isViewAttached() && index >= 0 && index < shown.size()
                                && shown.get(index).getContent() instanceof ImGiftBean) {
                            shown.set(index, (DisplayMessage) message);
                            adapter.notifyItemChanged(index);
                        }
                    }
                });
    }

    public void resetSendState() {
        sendingGift = false;
    }

    /** Leaves the video match the user is waiting in. */
    public void quitVideoMatch() {
        VideoMatchManager.getInstance().cancelMatch();
    }

    public void quitVoiceRoom() {
        RoomManager.getInstance().leaveRoom();
    }
}
