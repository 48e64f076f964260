/*
 * Removes members from an existing group and lists the members who can be removed. submitMembers
 * shows a confirmation dialog, and the removal runs only when OK is pressed. searchContacts and
 * loadContacts both read the group by groupId on a new thread, sort its members, and leave out the
 * current user. searchContacts also filters by a case-insensitive keyword on nickname or remark.
 * Each result goes to the view together with the keyword, or with an empty string for
 * loadContacts.
 */
package vchat.group.chat.presenter;

import android.text.TextUtils;
import android.view.View;

import com.kevin.core.http.ui.KlLoader;
import com.kevin.core.rxtools.RxTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vchat.common.greendao.user.UserBase;
import vchat.common.manager.UserManager;
import vchat.common.model.GroupChatInfo;
import vchat.common.mvp.LocaleException;
import vchat.common.provider.ProviderFactory;
import vchat.common.provider.group_chat.IGroupChatProvider;
import vchat.common.widget.dialog.BaseDialog;
import vchat.common.widget.dialog.DialogBtnListener;
import vchat.common.widget.dialog.TipsDialog;
import vchat.contacts.R;

public class GChatRemovePresenter extends GChatBasePresenter {

    IGroupChatProvider groupChatProvider= ProviderFactory.getInstance().getGroupChatProvider();


    @Override
    public void submitMembers(final List<UserBase> members) {
        TipsDialog.TipsDialogBuilder builder = TipsDialog.builder();
        builder.setTitle(null);
        builder.setContent(getContext().getString(R.string.group_chat_option_remove_content));
        builder.setOkListener(new DialogBtnListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                // The ids are built only on confirmation, so cancelling the dialog does no work.
                final long[] userIds = new long[members.size()];
                for (int i =0; i< members.size(); i++){
                    userIds[i] = members.get(i).getUserId();
                }
                KlLoader.showLoading(getContext());
                exec(new Exec<Void>() {
                    @Override
                    protected Void doInBackground() throws Exception {
                        groupChatProvider.removeMembers(null,groupId,userIds);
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
                            view.onGroupChanged("");
                        }
                    }
                });
                // The return value is handed back to the dialog, which decides what happens after
                // the click.
                return false;
            }
        });
        builder.setCancelText(getContext().getString(R.string.dialog_cancel));
        builder.setOkText(getContext().getString(R.string.dialog_ok));
        // The dialog is built with the presenter's context, so a view context must be available
        // when this is called.
        builder.build(getContext()).show();
    }

    @Override
    public void searchContacts(final String keyword) {
        RxTools.runOnNewThread(new RxTools.IRxNewThread<List<UserBase>>() {
            @Override
            public List<UserBase> doInBackground(Object o) {
                // A local provider is fetched here and shadows the field of the same name.
                IGroupChatProvider groupChatProvider= ProviderFactory.getInstance().getGroupChatProvider();
                // Assumes the group exists; a null group throws here, while a null member list
                // gives an empty list, as in loadContacts.
                GroupChatInfo groupChatInfo = groupChatProvider.findGroupById(null,groupId,null);
                List<UserBase> members = groupChatInfo.getMembers();
                if (members==null){
                    return new ArrayList<>();
                }
                // The sort is in place on the list returned by getMembers, so UserBase must be
                // Comparable.
                Collections.sort(members);
                if (TextUtils.isEmpty(keyword)) {
                    // leave the current user out of the list
                    UserBase uMine =  null;
                    // The scan stops at the first match, so at most one entry for the current user
                    // is removed.
                    for (UserBase userBase : members) {
                        if (userBase.getUserId() ==  UserManager.getInstance().getUserInfo().userId){
                            uMine = userBase;
                            break;
                        }
                    }
                    if (uMine != null) {
                        // The removal also changes the list returned by getMembers, which is then
                        // returned as the result.
                        members.remove(uMine);
                    }
                    return members;
                }else{
                    // The match is a case-insensitive substring test. For example, keyword "An"
                    // lowers to "an", which matches the nickname "Ann" because "ann" contains
                    // "an".
                    List<UserBase> list = new ArrayList<>();
                    if (members!=null){
                        for (UserBase userBase : members) {
                            // The current user is skipped even when their nickname or remark would
                            // match.
                            if (userBase.getUserId() ==  UserManager.getInstance().getUserInfo().userId){
                                continue;
                            }
                            String nickname = userBase.getNickname();
                            String remark = userBase.getRemark();
                            // An empty or null nickname or remark is skipped, so a member matches
                            // through whichever of the two fields is non-empty.
                            if ((!TextUtils.isEmpty(nickname) && nickname.toLowerCase().contains(keyword.toLowerCase()))
                            ||
                            (!TextUtils.isEmpty(remark) && remark.toLowerCase().contains(keyword.toLowerCase()))
                            ){
                                list.add(userBase);
                            }
                        }
                    }
                    return list;
                }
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
                IGroupChatProvider groupChatProvider= ProviderFactory.getInstance().getGroupChatProvider();
                // The group is looked up on the background thread every time, so the list reflects
                // the provider's state at load time.
                GroupChatInfo groupChatInfo = groupChatProvider.findGroupById(null,groupId,null);
                List<UserBase> members = groupChatInfo.getMembers();
                if (members==null){
                    return new ArrayList<>();
                }
                Collections.sort(members);
                // leave the current user out of the list
                UserBase uMine =  null;
                for (UserBase userBase : members) {
                    if (userBase.getUserId() ==  UserManager.getInstance().getUserInfo().userId){
                        uMine = userBase;
                        break;
                    }
                }
                if (uMine != null) {
                    // The removal and the return both call getMembers again instead of reusing the
                    // sorted members variable.
                    groupChatInfo.getMembers().remove(uMine);
                }
                return groupChatInfo.getMembers();
            }

            @Override
            public void onResult(List<UserBase> userBases) {
                if (view!=null){
                    // An empty keyword tells the view this is the full, unfiltered list.
                    view.onContactsLoaded(userBases,"");
                }
            }
        });
    }
}
