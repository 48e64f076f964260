/*
 * Shows three fixed notice rows (invites, visitors and video dates) in one adapter, together with
 * an auto-reply mark. refresh asks the presenter for the invite count, the visitor counts and the
 * auto-reply state. The presenter answers through updateInvites, updateCounts and
 * setAutoReplyMarkVisible, which change the row objects and redraw them. An invite change or a
 * return from the auto-reply page reloads only the matching part. The EventBus registration lives
 * from initViews to onDestroyView.
 */
package vchat.faceme.message.view.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;
import java.util.Arrays;

import kotlin.Pair;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vchat.common.event.HostCenterAutoReplyBackEvent;
import vchat.common.event.InviteUserChangeEvent;
import vchat.common.im.bean.DisplayConversation;
import vchat.common.im.bean.NotificationConversation;
import vchat.common.im.bean.VideoDateConversation;
import vchat.common.im.bean.VisitorsConversation;
import vchat.common.mvp.ForegroundFragment;
import vchat.faceme.message.R;
import vchat.faceme.message.model.MessageModleImpl;
import vchat.faceme.message.presenter.ConversationListPresenterImpl;
import vchat.faceme.message.view.adapter.ConversationListAdapter;
import vchat.faceme.message.view.iv.IOtherConversationView;

/**
 * The message box: the user's notices by kind (friend requests, profile visitors, video dates),
 * each with its count, and the mark of an auto reply in force.
 */
public class ConversationBoxFragment extends ForegroundFragment<ConversationListPresenterImpl> implements IOtherConversationView {

    /**
     * The row objects are fields because the adapter holds these same instances: the update
     * callbacks change them in place, and the tap handler compares against them by identity.
     */
    private final NotificationConversation invites = new NotificationConversation();
    private final VisitorsConversation visitors = new VisitorsConversation();
    private final VideoDateConversation videoDates = new VideoDateConversation();
    private ConversationListAdapter adapter;
    private View autoReplyMark;

    @Override
    protected int getLayoutResId() {
        return R.layout.message_fragment_conversation_box;
    }

    @Override
    protected ConversationListPresenterImpl createPresenter() {
        return new ConversationListPresenterImpl(getContext(), new MessageModleImpl(getContext()));
    }

    @Override
    protected void initViews(View root) {
        autoReplyMark = root.findViewById(R.id.auto_reply_mark);
        RecyclerView listView = root.findViewById(R.id.conversation_box_list);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ConversationListAdapter(getContext(),
                new ArrayList<DisplayConversation>(Arrays.asList(invites, visitors, videoDates)));
        adapter.setOnItemClickListener((a, view, position) -> {
            // The match is by identity, so only the invites row opens a screen and taps on the
            // other rows do nothing.
            if (adapter.getItem(position) == invites) {
                ARouter.getInstance().build("/contacts/invite_friends").navigation(getActivity());
            }
        });
        listView.setAdapter(adapter);
        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // a recreated view runs initViews again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        refresh();
    }

    @Override
    public void onDestroyView() {
        // Unregistered with the view, so events reach this fragment only while its views exist.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInvites(InviteUserChangeEvent event) {
        // An invite change reloads only the invite count, not the other rows.
        presenter.loadInvites(this);
    }

    /** The host centre's auto-reply page was left: the auto reply may have changed. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoReplyBack(HostCenterAutoReplyBackEvent event) {
        // Only the mark is reloaded; the counts are left as they are.
        presenter.loadAutoResponse(this);
    }

    /**
     * Three separate requests, each answering through its own view callback, so the rows can
     * update in any order.
     */
    private void refresh() {
        presenter.loadInvites(this);
        presenter.loadFriendCounts(this);
        presenter.loadAutoResponse(this);
    }

    @Override
    public void setAutoReplyMarkVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden mark takes no space.
        autoReplyMark.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateCounts(Pair<Long, Long> counts) {
        // The first value is the visitors' unread count and the second their total: the pair (3,
        // 10) gives 3 unread out of 10.
        visitors.setUnReadMsgCount(counts.getFirst());
        visitors.setTotalMsgCount(counts.getSecond());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateInvites(long count, String content) {
        invites.setCounts(count);
        invites.setContent(content);
        adapter.notifyDataSetChanged();
    }
}
