/*
 * Presenter that runs friend-related work through exec. The background step calls providers from
 * ProviderFactory, and the success step acts on the result by navigating through ARouter or
 * showing a dialog. showUserDetail opens the contact detail page for friends and otherwise sends a
 * friend request with an empty message. acceptFriendRequest accepts an invite and, if the response
 * says it expired, offers to send a new request. openRequestIfNotFriend opens the request page
 * only for non-friends, and applyFriend sends a request with a message. The from value is passed
 * unchanged to providers and routes.
 */
package vchat.common.provider.contacts;

import android.util.Pair;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import vchat.common.R;
import vchat.common.entity.response.AcceptFriendResponse;
import vchat.common.entity.response.ApplyFriendResponse;
import vchat.common.greendao.invitefriend.InviteFriendBean;
import vchat.common.greendao.user.UserBase;
import vchat.common.mvp.ExecPresenter;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.ForegroundView;
import vchat.common.mvp.LocaleException;
import vchat.common.provider.ProviderFactory;
import vchat.common.widget.dialog.TipsDialog;

public class BeFriendPresenter<View extends ForegroundView> extends ForegroundPresenter<View> {

  public void showUserDetail(long userId, int from) {
    exec(new ExecPresenter.Exec<UserBase>() {
      @Override protected UserBase doInBackground() throws Exception {
        IRelationProvider relationProvider =
            ProviderFactory.getInstance().getRelationProvider();
        // Only source 128 updates the stored relation, with type 5, and it does so before the user
        // is read.
        if (from == 128) {
          ProviderFactory.getInstance().getRelationProvider().updateRelation(userId, 5);
        }
        // getUserBase is declared non-null and may throw RestException, which propagates out of
        // doInBackground instead of reaching onSuccess.
        UserBase user = relationProvider.getUserBase(userId);
        return user;
      }

      @Override protected void onSuccess(UserBase user) {
        // Friends go to the detail route keyed by user_id. Anyone else gets a friend request with
        // an empty message rather than a page.
        if (user.isFriend()) {
          Postcard postcard = ARouter.getInstance().build("/contacts/detail");
          postcard.withLong("user_id", user.getUserId());
          postcard.navigation();
        } else {
          sendFriendRequestToUser(user, from);
        }
      }
    });
  }

  /**
   * Used by showUserDetail and by the expired-invite dialog; the message is always empty.
   */
  private void sendFriendRequestToUser(UserBase user, int from) {
    sendFriendRequest(user.getUserId(), "", from);
  }

  /**
   * The response is dropped because onSuccess is empty, so callers get no feedback on the outcome.
   */
  private void sendFriendRequest(long userId, String content, int from) {
    exec(new ExecPresenter.Exec<ApplyFriendResponse>() {
      @Override public ApplyFriendResponse doInBackground() {
        IContactsInviteFriendProvider provider =
            ProviderFactory.getInstance().getContactsInviteFriendProvider();

        ApplyFriendResponse response = provider.applyFriend(userId, content, from);
        return response;
      }

      @Override public void onSuccess(ApplyFriendResponse response) {

      }
    });
  }

  public void acceptFriendRequest(long userId, int from) {
    exec(new ExecPresenter.Exec<Pair<InviteFriendBean, Boolean>>() {
      @Override
      public Pair<InviteFriendBean, Boolean> doInBackground() {
        IContactsInviteFriendProvider provider =
                ProviderFactory.getInstance().getContactsInviteFriendProvider();
        // The from value fills acceptFriend's parameter named weight.
        AcceptFriendResponse response = provider.acceptFriend(userId, from);
        // Reads the local invite record after accepting; it may be null, in which case the expired
        // dialog path falls back to the user id.
        Pair<InviteFriendBean, Boolean> pair = new Pair<>(
                ProviderFactory.getInstance().getContactsInviteFriendDBProvider().getByUserId(userId), response.expired);
        return pair;
      }

      @Override
      public void onSuccess(Pair<InviteFriendBean, Boolean> pair) {
        // Only the expired case shows anything; a successful accept has no visible effect here.
        if (pair.second) {
          TipsDialog.TipsDialogBuilder builder = TipsDialog.builder();
          builder.setTitleRes(R.string.contacts_friend_expired_dialog_title);
          // On OK a fresh request is sent using the stored invite's contact, or the user id if none.
          builder.setOkListener((dialog, button) -> {
            if (pair.first == null) {
              sendFriendRequest(userId, "", from);
              return false;
            }
            return onExpiredDialogOk(pair, from, dialog, button);
          });
          TipsDialog dialog = builder.build(getContext());
          dialog.show();
        }
      }
    });
  }

  /**
   * Runs only when pair.first is non-null, which the caller has already checked. getContactBean
   * supplies the UserBase whose id the request targets.
   */
  private boolean onExpiredDialogOk(Pair<InviteFriendBean, Boolean> pair, int from, TipsDialog dialog, android.view.View button) {
    // 申请添加对方
    sendFriendRequestToUser(pair.first.getContactBean(), from);
    return false;
  }

  public void openRequestIfNotFriend(long userId, int from) {
    exec(new ExecPresenter.Exec<Boolean>() {
      @Override public void onError(LocaleException e) {
        super.onError(e);
      }

      @Override public Boolean doInBackground() {
        IContactsInviteFriendProvider provider =
            ProviderFactory.getInstance().getContactsInviteFriendProvider();
        // Friend status comes from the response's weight, as judged by UserBase.isFriend, not from
        // the local user record.
        ApplyFriendResponse applyFriendResponse = provider.getFriendStatus(userId, from);
        return UserBase.isFriend(applyFriendResponse.weight);
      }

      @Override public void onSuccess(Boolean isFriend) {
        if (!isFriend) {
          // The request page receives both user_id and from, so that page knows the source.
          Postcard postcard = ARouter.getInstance().build("/contacts/requestFriend");
          postcard.withLong("user_id", userId);
          postcard.withInt("from", from);
          postcard.navigation(getContext());
        }
      }
    });
  }

  /**
   * Public form of sendFriendRequest that takes a caller-supplied message; its response is
   * likewise ignored.
   */
  public void applyFriend(long userId, String content, int from) {
    exec(new ExecPresenter.Exec<ApplyFriendResponse>() {
      @Override public ApplyFriendResponse doInBackground() {
        IContactsInviteFriendProvider provider =
                ProviderFactory.getInstance().getContactsInviteFriendProvider();
        return provider.applyFriend(userId, content, from);
      }

      @Override public void onSuccess(ApplyFriendResponse response) {

      }
    });
  }
}
