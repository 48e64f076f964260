/*
 * Adds chosen contacts to an existing group. loadContacts runs in the background: it fetches the
 * friend list and records the group's current size in existingMemberCount. submitMembers then
 * checks the combined count against a limit of 500, sends the user ids, and reports to the view.
 * The groupId must be set through setGroupId before either call.
 */
package vchat.group.chat.presenter;

import com.kevin.core.http.ui.KlLoader;
import com.kevin.core.rxtools.RxTools;

import java.util.List;

import vchat.common.greendao.user.UserBase;
import vchat.common.model.GroupChatInfo;
import vchat.common.mvp.LocaleException;
import vchat.common.provider.ProviderFactory;
import vchat.common.provider.group_chat.IGroupChatProvider;
import vchat.common.widget.CommonToast;
import vchat.contacts.R;

public class GChatAddPresenter extends GChatBasePresenter{
    IGroupChatProvider groupChatProvider= ProviderFactory.getInstance().getGroupChatProvider();
    /**
     * Stays 0 until loadContacts has run in the background, so a submit made before then checks
     * only the new members against the limit.
     */
    private int existingMemberCount;

    @Override
    public void submitMembers(List<UserBase> members) {
        // With 495 existing members, adding 5 gives 500 and passes, while adding 6 gives 501 and
        // is rejected with a toast.
        if (members.size() + existingMemberCount > 500){
            CommonToast.show(getContext().getString(R.string.group_chat_option_create_max_nums));
            return;
        }
        // The ids are copied on the calling thread, so the background task never reads the member
        // list.
        final long[] userIds = new long[members.size()];
        for (int i =0;i < members.size(); i++){
            userIds[i] = members.get(i).getUserId();
        }
        // The loading indicator is dismissed in both onError and onSuccess, so it closes whichever
        // way the call ends.
        KlLoader.showLoading(getContext());
        exec(new Exec<Void>() {
            @Override
            protected Void doInBackground() throws Exception {
                groupChatProvider.addMembers(null,groupId,userIds);
                return null;
            }

            @Override
            protected void onError(LocaleException cause) {
                KlLoader.dismissLoading();
                super.onError(cause);
            }

            @Override
            protected void onSuccess(Void result) {
                KlLoader.dismissLoading();
                if (isViewAttached()){
                    // Adding members produces no avatar, so an empty string is passed.
                    view.onGroupChanged("");
                }
            }
        });
    }

    @Override
    public void searchContacts(final String keyword) {
        RxTools.runOnNewThread(new RxTools.IRxNewThread<List<UserBase>>() {
            @Override
            public List<UserBase> doInBackground(Object o) {
                return ProviderFactory.getInstance().getRelationProvider().searchFriends(keyword);
            }

            @Override
            public void onResult(List<UserBase> userBases) {
                if (view!=null){
                    view.onContactsLoaded(userBases,keyword);
                }
            }
        });
    }

    @Override
    public void loadContacts() {
        RxTools.runOnNewThread(new RxTools.IRxNewThread<List<UserBase>>() {
            @Override
            public List<UserBase> doInBackground(Object o) {
                List<UserBase> contacts = ProviderFactory.getInstance().getRelationProvider().getFriendList();
                GroupChatInfo groupChatInfo = groupChatProvider.findGroupById(null,groupId,null);
                // Set on the background thread; the size is read from the group found by groupId.
                existingMemberCount = groupChatInfo.getMembers().size();
                return contacts;
            }

            @Override
            public void onResult(List<UserBase> userBases) {
                if (view!=null){
                    view.onContactsLoaded(userBases,"");
                }
            }
        });
    }
}
