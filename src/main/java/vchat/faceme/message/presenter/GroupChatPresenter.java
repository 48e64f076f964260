package vchat.faceme.message.presenter;

import java.util.ArrayList;
import java.util.List;

import vchat.common.model.GroupChatInfo;
import vchat.common.mvp.ExecPresenter;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.provider.ProviderFactory;
import vchat.common.provider.group_chat.IGroupChatProvider;
import vchat.faceme.message.contract.GroupChatContract;

/**
 * The user's groups from the group store, and the recommendation card with its unread count. The
 * card is read on the main thread, where the store's clock check wants it.
 */
public class GroupChatPresenter extends ForegroundPresenter<GroupChatContract.View> {

    private final IGroupChatProvider groupChatProvider = ProviderFactory.getInstance().getGroupChatProvider();

    /** The groups, then whether the recommendation entry shows. */
    public void queryGroups() {
        refreshGroups();
        if (isViewAttached()) {
            view.showRecommend(groupChatProvider.fetchRecommendGroup(null, true));
        }
    }

    /** Reads the groups the user is in again. */
    public void refreshGroups() {
        exec(new ExecPresenter.Exec<List<GroupChatInfo>>(false) {
            @Override
            protected List<GroupChatInfo> doInBackground() {
                List<GroupChatInfo> groups = new ArrayList<>();
                for (GroupChatInfo<?> group : groupChatProvider.listGroups(null, null)) {
                    groups.add(group);
                }
                return groups;
            }

            @Override
            protected void onSuccess(List<GroupChatInfo> groups) {
                view.showGroupList(groups);
            }
        });
    }

    public void queryUnreadCount() {
        if (isViewAttached()) {
            view.showUnreadCount(groupChatProvider.countRecommendedGroups(null));
        }
    }

    public void queryRecommendGroups() {
        if (isViewAttached()) {
            view.showRecommendResult(groupChatProvider.fetchRecommendGroup(null, false));
        }
    }

    /** Keeps the click time (the card goes some time after it) and clears the unread count. */
    public void reportRecommendClick() {
        groupChatProvider.markRecommendClicked();
        groupChatProvider.clearRecommendCount();
    }
}
