/*
 * Presents the user's received friend invites, read from a local invite database, together with
 * notification and auto-friend settings fetched from and sent to the server. loadInvites fills an
 * in-memory list and a userId index that both point at the same bean objects. Between attachView
 * and detachView, InviteUserChangeEvents arrive through EventBus and run syncInvites, which
 * patches or drops those shared beans in place and asks the view to refresh. Row clicks read the
 * bean from the list by position, so loadInvites must have succeeded before onItemClick,
 * onAcceptClick or deleteInvite run.
 */
package vchat.contacts.addfriend;

import android.app.Activity;
import android.util.Pair;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.innotech.deercommon.bean.base.BaseResponse;
import com.kevin.core.http.net.RestClient;
import com.kevin.core.http.net.RestClientBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import vchat.common.entity.response.NotificationResponse;
import vchat.common.event.InviteUserChangeEvent;
import vchat.common.greendao.invitefriend.InviteFriendBean;
import vchat.common.mvp.ExecPresenter;
import vchat.common.mvp.LocaleException;
import vchat.common.provider.ProviderFactory;
import vchat.common.provider.contacts.BeFriendPresenter;

public class InviteFriendsPresenter extends BeFriendPresenter<InviteFriendsContract.View> {
    /**
     * Index from userId to the same bean instances held in invites, so copyData through it updates
     * the rows the view already shows; each successful loadInvites replaces it as a whole.
     */
    private Map<Long,InviteFriendBean> userIdToInvite=new HashMap<>();
    @Override
    public void attachView(InviteFriendsContract.View view) {
        super.attachView(view);
        // Paired with the unregister in detachView; without this registration onEvent never
        // receives InviteUserChangeEvent and the shown list stops following database changes.
        EventBus.getDefault().register(this);
    }
    /**
     * Null until the first loadInvites succeeds; positions passed in by the view index into this
     * list, so they must match the list last shown.
     */
    private List<InviteFriendBean> invites=null;
    /**
     * Removes the stored row for the invite at the given position, looking the bean up in invites
     * rather than in the database.
     */
    public void deleteInvite(final int position){
        exec(new ExecPresenter.Exec<Integer>() {
            @Override
            public Integer doInBackground() {
                InviteFriendBean inviteFriendBean = invites.get(position);
                if (null != inviteFriendBean) {
                    ProviderFactory.getInstance().getContactsInviteFriendDBProvider().removeByUserId(inviteFriendBean.userId);
                }
                return 0;
            }

            @Override
            public void onSuccess(Integer integer) {

            }
        });
    }
    /**
     * Fetches notification settings from the server and passes them on only if the view is still
     * attached when the result arrives.
     */
    public void loadNotificationInfo() {
        exec(new ExecPresenter.Exec<NotificationResponse>() {
            @Override
            protected NotificationResponse doInBackground() throws Exception {
                RestClientBuilder restClientBuilder = RestClient.builder();
                restClientBuilder.setUrl("/xchat.user/userApi/GetNotificationInfo");
                return restClientBuilder.syncClient(NotificationResponse.class).create();
            }

            @Override
            protected void onSuccess(NotificationResponse vchatResponse) {
                if (isViewAttached()) {
                    view.showNotificationInfo(vchatResponse);
                }
            }
        });
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds the list and its userId index together in doInBackground so onSuccess swaps both in
     * at once; if two beans share a userId, the later one wins in the map while both stay in the
     * list.
     */
    public void loadInvites(){
        exec(new ExecPresenter.Exec<Pair<List<InviteFriendBean>,Map<Long,InviteFriendBean>>>() {
            @Override
            public Pair<List<InviteFriendBean>, Map<Long, InviteFriendBean>> doInBackground() {
                // The second argument is the largest int, so no count limit is imposed from this
                // side.
                List<InviteFriendBean> list=ProviderFactory.getInstance().getContactsInviteFriendDBProvider().queryByKeyword("", Integer.MAX_VALUE);
                Map<Long,InviteFriendBean> map=new HashMap<>();
                for(InviteFriendBean bean:list){
                    map.put(bean.userId,bean);
                }
                return new Pair<>(list,map);
            }

            @Override
            public void onSuccess(Pair<List<InviteFriendBean>, Map<Long, InviteFriendBean>> listMapPair) {
                invites=listMapPair.first;
                userIdToInvite=listMapPair.second;
                if(view!=null){
                    view.showInvites(invites);
                }
            }
        });
    }
    /**
     * Reconciles the shown invites with the database for the given ids. Example: ids {1,2,3} where
     * only 1 and 3 still have rows gives set {2} and list [row1,row3]; onSuccess copies row1 and
     * row3 into their existing beans, then drops bean 2 from the index and the list.
     */
    private void syncInvites(Set<Long> userIds){
        exec(new ExecPresenter.Exec<Pair<Set<Long>,List<InviteFriendBean>>>() {
            @Override
            public Pair<Set<Long>, List<InviteFriendBean>> doInBackground() {
                // A copy, so removing found ids leaves the caller's set alone; what remains are
                // ids with no stored row.
                Set<Long> set=new HashSet<>(userIds);
                List<InviteFriendBean> list=ProviderFactory.getInstance().getContactsInviteFriendDBProvider().queryByIds(userIds);

                for(InviteFriendBean bean:list){
                    set.remove(bean.getUserId());
                }

                return new Pair<>(set,list);
            }

            @Override
            public void onSuccess(Pair<Set<Long>, List<InviteFriendBean>> r) {
                if(view!=null){
                    // Any found row whose id is already shown counts as a change, even if copyData
                    // leaves its values the same, so a refresh follows.
                    boolean diff=false;
                    for(InviteFriendBean bean:r.second){
                        InviteFriendBean item=userIdToInvite.get(bean.userId);
                        if(item!=null){
                            diff=true;
                            item.copyData(bean);
                        }
                    }

                    Set<Long> set=r.first;
                    if(!set.isEmpty()){
                        List<InviteFriendBean> all=new ArrayList<>();
                        for(Long id:set){
                            // Removing from the index here keeps it matching the list trimmed
                            // below; ids that were never shown return null and are skipped.
                            InviteFriendBean item=userIdToInvite.remove(id);
                            if(item!=null){
                                all.add(item);
                            }
                        }
                        if(!all.isEmpty()){
                            invites.removeAll(all);
                            diff=true;
                        }
                    }

                    // No list is passed because the view was given this same invites object in
                    // showInvites and it was changed in place above.
                    if(diff){
                        view.refreshInvites();
                    }
                }
            }
        });
    }
    /**
     * Accepts only an invite still in APPLY status, then marks it read if unread whether or not it
     * was accepted.
     */
    public void onAcceptClick(final int position, Activity activity) {
        final InviteFriendBean inviteFriendBean = invites.get(position);
        if (inviteFriendBean.getInviteStatusType() == InviteFriendBean.InviteStatus.APPLY) {
            acceptFriendRequest(inviteFriendBean.userId, 1);
        }
        if(inviteFriendBean.isRead==0){
            markRead(inviteFriendBean.userId);
        }
    }

    public void onItemClick(int position){
        InviteFriendBean inviteFriendBean = invites.get(position);
        // Navigation to the detail route with the invite's user id is started before the read flag
        // is queued.
        Postcard postcard = ARouter.getInstance().build("/contacts/detail");
        postcard.withLong("user_id", inviteFriendBean.getUserId());
        postcard.navigation();
        if(inviteFriendBean.isRead==0){
            markRead(inviteFriendBean.userId);
        }
    }

    /**
     * Updates the read flag in the database only; the view is not notified from here.
     */
    private void markRead(long userId){
        exec(new ExecPresenter.Exec<Void>() {
            @Override
            protected Void doInBackground() throws Exception {
                ProviderFactory.getInstance().getContactsInviteFriendDBProvider().markReadByUserId(userId);
                return null;
            }

            @Override
            protected void onSuccess(Void data) {

            }
        });

    }

    /**
     * Calls markAllRead on the invite store; the view gets onInvitesCleared after success and
     * after an error alike, so it can leave its clearing state either way.
     */
    public void clearInvites() {
        exec(new ExecPresenter.Exec<Void>(false) {
            @Override
            protected Void doInBackground() throws Exception {
                ProviderFactory.getInstance().getContactsInviteFriendDBProvider().markAllRead();
                return null;
            }

            @Override
            protected void onSuccess(Void data) {
                if (isViewAttached()) {
                    view.onInvitesCleared();
                }
            }

            @Override
            protected void onError(@NotNull LocaleException ex) {
                // The inherited error handling runs before the view callback, so default error
                // reporting is kept.
                super.onError(ex);
                if (isViewAttached()) {
                    view.onInvitesCleared();
                }
            }
        });
    }

    /**
     * Sends the auto_friend flag as a body parameter and reports success or failure to the view if
     * it is still attached.
     */
    public void setAutoFriend(boolean autoFriend) {
        exec(new ExecPresenter.Exec<BaseResponse>() {
            @Override
            protected BaseResponse doInBackground() throws Exception {
                RestClientBuilder restClientBuilder = RestClient.builder();
                restClientBuilder.setUrl("/xchat.user/userApi/SetNotificationInfo");
                restClientBuilder.putBodyParam("auto_friend", autoFriend);
                return restClientBuilder.syncClient(BaseResponse.class).create();
            }

            @Override
            protected void onSuccess(BaseResponse vchatResponse) {
                if (isViewAttached()) {
                    view.onSetAutoFriendSucceed();
                }
            }

            @Override
            protected void onError(@NotNull LocaleException ex) {
                super.onError(ex);
                if (isViewAttached()) {
                    view.onSetAutoFriendFailed();
                }
            }
        });
    }

    /**
     * MAIN thread mode starts syncInvites on the main thread, where the other callbacks also read
     * and change invites and userIdToInvite.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InviteUserChangeEvent event){
        syncInvites(event.getUserIds());
    }
}
