/*
 * Creates a new group from selected friends. submitMembers accepts between 2 and 500 members and
 * shows a toast otherwise. It shows a loading indicator, collects the user ids, and creates the
 * group in the background under the current user's storage context. On success it hands the new
 * group's avatar to the view. searchContacts and loadContacts read the friend list on a new thread
 * and pass it to the view when one is attached.
 */
package vchat.group.chat.presenter;

import com.kevin.core.http.ui.KlLoader;
import com.kevin.core.rxtools.RxTools;

import java.util.List;

import vchat.common.greendao.user.UserBase;
import vchat.common.manager.UserManager;
import vchat.common.model.GroupChatInfo;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.StorageContext;
import vchat.common.provider.ProviderFactory;
import vchat.common.provider.group_chat.IGroupChatProvider;
import vchat.common.widget.CommonToast;
import vchat.contacts.R;

public class GChatCreatePresenter extends GChatBasePresenter {
    IGroupChatProvider groupChatProvider= ProviderFactory.getInstance().getGroupChatProvider();


    @Override
    public void submitMembers(List<UserBase> members) {
        // One selected member is rejected here, so a group needs at least two others besides the
        // creator's own context.
        if (members.size() < 2){
            CommonToast.show(getContext().getString(R.string.group_chat_option_create_min_nums));
            return;
        }
        // 500 members pass, while 501 is rejected.
        if (members.size() > 500){
            CommonToast.show(getContext().getString(R.string.group_chat_option_create_max_nums));
            return;
        }
        KlLoader.showLoading(getContext());
        if (members!=null && members.size()>0){
            // The ids are gathered in list order before the background task runs, so the task
            // never touches the list.
            final long[] userIds = new long[members.size()];
            int index = 0;
            for (UserBase member : members) {
                userIds[index++] = member.getUserId();
            }
            exec(new Exec<GroupChatInfo>() {
                @Override
                protected GroupChatInfo doInBackground() throws Exception {
                    // The storage context is keyed by the current user's id, which is read on the
                    // background thread.
                    return groupChatProvider.createGroupWith(
                            new StorageContext(UserManager.getInstance().getUserInfo().userId),userIds
                    );
                }

                @Override
                protected void onError(LocaleException cause) {
                    // Dismissing before the superclass's error handling closes the indicator on
                    // every failure path.
                    KlLoader.dismissLoading();
                    super.onError(cause);
                }

                @Override
                protected void onSuccess(GroupChatInfo result) {
                    KlLoader.dismissLoading();
                    if (isViewAttached()){
                        // The view receives the created group's avatar; GChatAddPresenter passes
                        // an empty string instead.
                        view.onGroupChanged(result.getAvatar());
                    }
                }
            });
        }
    }

    @Override
    public void searchContacts(final String keyword) {
        // A search matches against friends only, through the relation provider.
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
                return ProviderFactory.getInstance().getRelationProvider().getFriendList();
            }

            @Override
            public void onResult(List<UserBase> userBases) {
                // The view is checked again because it may have detached while the background work
                // ran.
                if (view!=null){
                    view.onContactsLoaded(userBases,"");
                }
            }
        });
    }
}
