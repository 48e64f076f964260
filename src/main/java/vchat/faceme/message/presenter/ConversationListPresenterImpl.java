/*
 * Drives the conversation list screen and its top area. It forwards conversation loading to the
 * model from MessagePresenterImpl and passes results back through the caller's callback. Several
 * ExecPresenter tasks read invite-friend and relation providers or call the auto-reply endpoint,
 * then push counts and text to the view or the top bar. openConversation routes a tapped
 * conversation to the group or the single-chat detail screen through ARouter.
 */
package vchat.faceme.message.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.kevin.core.app.KlCore;
import com.kevin.core.http.net.RestClient;
import com.kevin.core.http.net.RestClientBuilder;
import com.kevin.core.utils.LogUtil;

import java.util.HashMap;
import java.util.List;

import kotlin.Pair;

import vchat.common.analytics.Analytics;
import vchat.common.callback.IRequestCallBack;
import vchat.common.greendao.invitefriend.InviteFriendBean;
import vchat.common.helper.PermissionHelper;
import vchat.common.im.bean.DisplayConversation;
import vchat.common.mvp.ExecPresenter;
import vchat.common.provider.ProviderFactory;
import vchat.common.provider.contacts.IContactsInviteFriendDBProvider;
import vchat.faceme.message.R;
import vchat.faceme.message.bean.AutoResponseBean;
import vchat.faceme.message.model.IMessageModle;
import vchat.faceme.message.view.iv.IOtherConversationView;
import vchat.faceme.message.widget.ConversationTopBar;

public class ConversationListPresenterImpl extends MessagePresenterImpl {


    /**
     * The model passed here is kept by MessagePresenterImpl and is used below as the model field.
     */
    public ConversationListPresenterImpl(Context context, IMessageModle modle) {
        super(context, modle);

    }

    /**
     * The auto-reply mark is shown only when the server returns auto-reply text.
     */
    public void loadAutoResponse(IOtherConversationView view) {
        // The synchronous request to the auto-response endpoint runs in doInBackground, and its
        // bean goes to onSuccess.
        exec(new ExecPresenter.Exec<AutoResponseBean>(false) {
            @Override
            public AutoResponseBean doInBackground() {
                RestClientBuilder builder = RestClient.builder();
                builder.setUrl("/xchat.message/messageApi/GetAutoResponseContent");
                return builder.syncClient(AutoResponseBean.class).create();

            }

            @Override
            public void onSuccess(AutoResponseBean autoResponse) {
                LogUtil.debug("Mark ---->", "set auto reply txt ===" + autoResponse.getContent());
                // Null or empty content hides the mark; any other text shows it. A null view skips
                // either update.
                if (TextUtils.isEmpty(autoResponse.getContent())) {
                    if (view != null) {
                        view.setAutoReplyMarkVisible(false);
                    }
                } else {
                    if (view != null) {
                        view.setAutoReplyMarkVisible(true);
                    }
                }


            }

        });
    }


    @Override
    public void loadConversationsByType(DisplayConversation.DisplayConversationType displayConversationType, String
            keyWord, IRequestCallBack callBack) {
        // Wraps the caller's callback and forwards failure and success unchanged, so callBack must
        // be non-null by the time the model answers.
        model.loadConversationsByType(displayConversationType, keyWord, new IRequestCallBack() {
            @Override
            public void onFailure(Object msg) {
                callBack.onFailure(msg);
            }

            @Override
            public void onSuccess(Object msg) {
                callBack.onSuccess(msg);

            }
        });

    }

    @Override
    public void loadConversationList(IRequestCallBack callBack) {
        // Same pass-through as above, for the full conversation list.
        model.loadConversationList(new IRequestCallBack() {
            @Override
            public void onFailure(Object msg) {
                callBack.onFailure(msg);
            }

            @Override
            public void onSuccess(Object msg) {
                callBack.onSuccess(msg);
            }
        });
    }


    @Override
    public boolean canOpenConversation(DisplayConversation conversation) {
        // This presenter answers false for every conversation.
        return false;
    }

    /**
     * After the count arrives, refreshInviteContent always runs, even when the view is detached;
     * only the top bar update is skipped.
     */
    public void refreshUnreadCount(final ConversationTopBar topBar) {
        exec(new ExecPresenter.Exec<Long>(false) {
            @Override
            protected Long doInBackground() throws Exception {
                return ProviderFactory.getInstance().getContactsInviteFriendDBProvider().countUnread();
            }

            @Override
            protected void onSuccess(Long inviteCount) {
                if (isViewAttached()) {
                    topBar.setUnreadCount(inviteCount);
                }
                refreshInviteContent(topBar);
            }
        });
    }

    /**
     * Sets the top bar's text to the newest invite's description, or to an empty string when there
     * are no invites.
     */
    public void refreshInviteContent(final ConversationTopBar topBar) {
        exec(new ExecPresenter.Exec<String>(false) {
            @Override
            protected String doInBackground() throws Exception {
                return inviteContent();
            }

            @Override
            protected void onSuccess(String s) {
                if (isViewAttached()) {
                    topBar.setContent(s);
                }
            }
        });
    }

    /**
     * The friend requests' count and the newest one's text, for the message box.
     */
    public void loadInvites(final IOtherConversationView view) {
        // Count and text are read in one background step and delivered together as a Pair, count
        // first.
        exec(new ExecPresenter.Exec<Pair<Long, String>>(false) {
            @Override
            protected Pair<Long, String> doInBackground() throws Exception {
                return new Pair<>(ProviderFactory.getInstance().getContactsInviteFriendDBProvider().countUnread(), inviteContent());
            }

            @Override
            protected void onSuccess(Pair<Long, String> invites) {
                view.updateInvites(invites.getFirst(), invites.getSecond());
            }
        });
    }

    /**
     * Uses only the first record from the provider query. The string resource is formatted with
     * that record's contact remark name, or with an empty name when the record has no contact
     * bean. An empty result list returns an empty string.
     */
    private String inviteContent() {
        IContactsInviteFriendDBProvider inviteFriendDBProvider = ProviderFactory.getInstance().getContactsInviteFriendDBProvider();
        List<InviteFriendBean> list = inviteFriendDBProvider.queryByKeyword("", 1);
        if (list.size() > 0) {
            String remarkName = "";
            if (list.get(0).getContactBean() != null) {
                remarkName = list.get(0).getContactBean().getShowRemarkName();
            }
            return KlCore.getAppContext().getResources().getString(R.string.contacts_invite_friend_activity_des, remarkName);
        }
        return "";
    }

    /**
     * Both listeners are empty, so the outcome of the storage request is not acted on here.
     */
    public void requestStoragePermission() {
        final Activity activity = getActivity();
        PermissionHelper helper = new PermissionHelper(activity);
        helper.setSuccessListener(new PermissionHelper.PermissionSuccessListener() {
            @Override
            public void onSuccess(String permissionGroup) {
            }
        });
        helper.setFailListener(new PermissionHelper.PermissionFailListener() {
            @Override
            public void onFail(String permissionGroup, String message, int type) {
            }
        });
        helper.request(Manifest.permission_group.STORAGE);
    }


    /**
     * The relation provider's count pair is read with the storage context and handed on as is; a
     * null view skips the update.
     */
    public void loadFriendCounts(IOtherConversationView view) {
        exec(new ExecPresenter.Exec<Pair<Long, Long>>(false) {
            @Override
            public Pair<Long, Long> doInBackground() throws Exception {
                return ProviderFactory.getInstance().getRelationProvider().getCountPair(getStorageContext());
            }

            @Override
            public void onSuccess(Pair<Long, Long> data) {
                if (view != null) {
                    view.updateCounts(data);

                }

            }
        });
    }

    /**
     * Group conversations pass only targetId. Any other type logs analytics event "312" with the
     * peer's user id, then opens the single-chat detail screen with the type's value and targetId.
     * That branch needs a non-null conversation user.
     */
    public void openConversation(DisplayConversation displayConversation) {
        if (displayConversation.getConversationType() == DisplayConversation.DisplayConversationType.GROUP) {
            // Groups route to the group detail screen, with the group conversation's id.
            Postcard postcard = ARouter.getInstance().build("/message/groupconversation/detail");
            postcard.withString("targetId", displayConversation.getTargetId());
            postcard.navigation();
        } else {
            HashMap map = new HashMap<>();
            map.put("uid", displayConversation.getConversationUser().getUserId());

            Analytics.getInstance().logEvent("312", map);

            Postcard postcard = ARouter.getInstance().build("/message/conversation/detail");
            postcard.withInt("type", displayConversation.getConversationType().getValue());
            postcard.withString("targetId", displayConversation.getTargetId());
            postcard.navigation();
        }

    }
}
