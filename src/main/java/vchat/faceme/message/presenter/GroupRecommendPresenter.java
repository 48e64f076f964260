/*
 * Recommendations are read synchronously on the caller's thread. Joining runs through exec and
 * reports the joined group's id back to the view.
 */
package vchat.faceme.message.presenter;

import vchat.common.entity.response.RecommendGroupResponse;
import vchat.common.mvp.ExecPresenter;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.provider.ProviderFactory;
import vchat.common.provider.group_chat.IGroupChatProvider;
import vchat.faceme.message.contract.GroupRecommendContract;

/**
 * The recommended groups the group store keeps, and joining one of them.
 */
public class GroupRecommendPresenter extends ForegroundPresenter<GroupRecommendContract.View> {

    private final IGroupChatProvider groupChatProvider = ProviderFactory.getInstance().getGroupChatProvider();

    public void loadRecommendGroups() {
        // The store is read before the attachment check, so it is queried even when no view is
        // attached.
        RecommendGroupResponse response = groupChatProvider.fetchRecommendGroup(null, false);
        if (isViewAttached()) {
            // A null response from the store reaches the view as a null list, not an empty one.
            view.showRecommendGroups(response == null ? null : response.groups);
        }
    }

    /** The store's direct entry (joinGroupDirectly) joins the user to the group. */
    public void joinGroup(final long groupId) {
        exec(new ExecPresenter.Exec<Long>() {
            @Override
            protected Long doInBackground() throws Exception {
                groupChatProvider.joinGroupDirectly(null, groupId);
                // The id is returned so that onSuccess receives it as the Exec result.
                return groupId;
            }

            @Override
            protected void onSuccess(Long id) {
                view.onGroupJoined(id);
            }
        });
    }
}
