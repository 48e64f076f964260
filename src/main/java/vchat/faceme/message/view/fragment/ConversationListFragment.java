/*
 * Lists the user's conversations under a top bar with an unread count. refresh asks the presenter
 * to update that count and to load the list, whose callback replaces the adapter's data. Refresh
 * runs when the view is built, on each later resume, and on new-message, unread-count and draft
 * events, while an invite change updates only the top bar count. A tap clears the chat's unread
 * state in the IM layer before the presenter opens it. A long press shows a popup whose delete and
 * mark-read actions call the IM layer directly.
 */
package vchat.faceme.message.view.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.kevin.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vchat.common.callback.IRequestCallBack;
import vchat.common.event.DraftMsgEvent;
import vchat.common.event.GetMessageEvent;
import vchat.common.event.InviteUserChangeEvent;
import vchat.common.event.MessageCountEvent;
import vchat.common.im.RongyunUtily;
import vchat.common.im.bean.DisplayConversation;
import vchat.common.mvp.ForegroundFragment;
import vchat.faceme.message.R;
import vchat.faceme.message.model.MessageModleImpl;
import vchat.faceme.message.presenter.ConversationListPresenterImpl;
import vchat.faceme.message.utily.ConversationItemHandler;
import vchat.faceme.message.view.adapter.ConversationListAdapter;
import vchat.faceme.message.widget.ConversationTopBar;

/**
 * The message tab: the entry to the group list and the notices bar (its tap opens the message
 * box) over the user's chats. A tap on a chat reads it and opens it; a long press offers delete
 * and mark-read. The list follows the messages that come in.
 */
public class ConversationListFragment extends ForegroundFragment<ConversationListPresenterImpl>
        implements ConversationTopBar.IConversationTop {
    private static final String TAG = "ConversationList";

    private ConversationTopBar topBar;
    private ConversationListAdapter adapter;
    /**
     * True from initViews until onDestroyView, so onResume refreshes only while topBar and the
     * adapter exist.
     */
    private boolean loaded;

    @Override
    protected int getLayoutResId() {
        return R.layout.message_fragment_conversation_list;
    }

    @Override
    protected ConversationListPresenterImpl createPresenter() {
        return new ConversationListPresenterImpl(getContext(), new MessageModleImpl(getContext()));
    }

    @Override
    protected void initViews(View root) {
        topBar = root.findViewById(R.id.conversation_top_bar);
        topBar.setListener(this);
        root.findViewById(R.id.group_chat_entry).setOnClickListener(
                v -> ARouter.getInstance().build("/message/group_chat").navigation(getActivity()));
        RecyclerView listView = root.findViewById(R.id.conversation_list);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts empty and is filled by setNewData when the list loads.
        adapter = new ConversationListAdapter(getContext(), new ArrayList<>());
        adapter.setOnItemClickListener((a, view, position) -> openConversation(adapter.getItem(position)));
        adapter.setOnItemLongClickListener((a, view, position) -> {
            showActions(adapter.getItem(position), view);
            // Returning true reports the long press as handled.
            return true;
        });
        listView.setAdapter(adapter);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Set before the first refresh, so resumes from now on refresh too.
        loaded = true;
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loaded) {
            refresh();
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // Cleared so that a resume without a view does not call refresh.
        loaded = false;
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(GetMessageEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnreadCount(MessageCountEvent event) {
        refresh();
    }

    /** A chat's draft changed: its row shows it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDraft(DraftMsgEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInvites(InviteUserChangeEvent event) {
        // Only the top bar count changes here; the list is not reloaded.
        presenter.refreshUnreadCount(topBar);
    }

    private void refresh() {
        presenter.refreshUnreadCount(topBar);
        // The callback is typed Object, so a successful result is cast to a list of
        // DisplayConversation.
        presenter.loadConversationList(new IRequestCallBack<Object>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object conversations) {
                // A result that arrives before the adapter is built is dropped.
                if (adapter != null) {
                    adapter.setNewData((List<DisplayConversation>) conversations);
                }
            }

            @Override
            public void onFailure(Object error) {
                // On failure the list keeps its previous rows and the error is only logged.
                LogUtil.warn(TAG, "conversations not loaded: " + error);
            }
        });
    }

    private void openConversation(DisplayConversation conversation) {
        // The unread state is cleared before opening, so the chat no longer counts as unread once
        // it is open.
        RongyunUtily.getInstance().clearUnreadStatus(conversation.getConversationType(), conversation.getTargetId());
        presenter.openConversation(conversation);
    }

    private void showActions(final DisplayConversation conversation, View row) {
        ConversationItemHandler.showConversationPopup(getActivity(), conversation, row,
                new ConversationItemHandler.IConversationItemHandle() {
                    @Override
                    public void onDelete() {
                        // Removes the conversation in the IM layer; nothing here removes the row
                        // from the adapter.
                        RongyunUtily.getInstance().removeConversation(conversation.getConversationType(), conversation.getTargetId());
                    }

                    @Override
                    public void onMarkRead() {
                        RongyunUtily.getInstance().clearUnreadStatus(conversation.getConversationType(), conversation.getTargetId());
                    }
                });
    }

    @Override
    public void onInviteClicked() {
        // A tap on the notices bar opens the message box.
        ARouter.getInstance().build("/message/conversation/messagebox").navigation(getActivity());
    }
}
