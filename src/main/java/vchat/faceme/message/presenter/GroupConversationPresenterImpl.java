package vchat.faceme.message.presenter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import vchat.common.constant.Values;
import vchat.common.im.ImMessageUtily;
import vchat.common.im.bean.DisplayMessage;
import vchat.common.model.GroupChatInfo;
import vchat.common.mvp.ExecPresenter;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.LocaleException;
import vchat.common.provider.ProviderFactory;
import vchat.common.provider.group_chat.IGroupChatProvider;
import vchat.faceme.message.model.IMessageModle;
import vchat.faceme.message.view.iv.IGroupConView;

/**
 * The group conversation's data: the group from the group store (else the server, by its IM id),
 * whether the user is in it, and its messages from the IM client.
 */
public class GroupConversationPresenterImpl extends ForegroundPresenter<IGroupConView> {
    protected final Context context;
    protected final IMessageModle model;
    /** How many times the list was cleared and synced (main thread only). */
    private int syncs;
    private final IGroupChatProvider groupChatProvider = ProviderFactory.getInstance().getGroupChatProvider();

    public GroupConversationPresenterImpl(Context context, IMessageModle model) {
        this.context = context;
        this.model = model;
    }

    /** The group by its IM id; a group the store lacks is fetched (and kept) from the server. */
    public void requestGroupInfo(final String targetId) {
        exec(new ExecPresenter.Exec<GroupChatInfo>(false) {
            @Override
            protected GroupChatInfo doInBackground() throws Exception {
                GroupChatInfo<?> info = groupChatProvider.findGroupByKey(null, targetId, null);
                return info != null ? info : groupChatProvider.queryGroup(null, targetId);
            }

            @Override
            protected void onSuccess(GroupChatInfo info) {
                view.updateGroupInfo(info);
            }

            @Override
            protected void onError(LocaleException e) {
                view.onGroupLoadFailed();
            }
        });
    }

    /** Whether the user is still in the group. */
    public void loadGroupSettings(final long groupId) {
        exec(new ExecPresenter.Exec<Boolean>(false) {
            @Override
            protected Boolean doInBackground() {
                return groupChatProvider.isJoined(null, groupId);
            }

            @Override
            protected void onSuccess(Boolean joined) {
                view.setJoined(joined);
            }
        });
    }

    /** The newest page of the group's messages, which are then read. */
    public void syncGroupMessages(String targetId) {
        syncs++;
        loadMessages(Conversation.ConversationType.GROUP, targetId, -1, 10);
        RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.GROUP, targetId, null);
    }

    /** Up to count messages older than oldestMessageId (-1 or 0 for the newest). */
    public void loadMessages(Conversation.ConversationType imType, String targetId, int oldestMessageId, int count) {
        final int sync = syncs;
        RongIMClient.getInstance().getHistoryMessages(imType, targetId, oldestMessageId, count,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        // The IM gives them newest first; the list shows the oldest on top.
                        List<DisplayMessage> list = new ArrayList<>();
                        for (Message message : messages) {
                            list.add(0, DisplayMessage.obain(message));
                        }
                        // A page asked for before the latest sync is dropped: the sync reloads it.
                        if (isViewAttached() && sync == syncs) {
                            view.appendMessages(list);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    /** Shows the message, then sends it to the group; the shown copy follows what the IM did. */
    public void sendMessage(final DisplayMessage message) {
        view.showMessage(message);
        ImMessageUtily.getInstance().sendMessage(Values.groupType, message.getTargetId(), message.getContent(),
                new SentMessage(this, message) {
                    @Override
                    void update(DisplayMessage shown, DisplayMessage now) {
                        view.onMessageSent(shown, now);
                    }
                });
    }

    /** The unread count of all conversations, which the screen shows by its back button. */
    public void loadUnreadCount(int conversationType, Conversation.ConversationType imType) {
        RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                if (isViewAttached()) {
                    view.setUnreadCount(count);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }
}
