/*
 * Sends friend requests, accept calls and status previews to the server and applies each result to
 * local state. Each call puts the target id under slave_id, passes the map through
 * ParamsUtils.passThrough and makes a synchronous request. applyFriend and getFriendStatus hand
 * the response to handleRelationResponse, which stores the new relation weight and, for a friend
 * weight, marks the invite accepted and sends an IM message. acceptFriend does those steps itself
 * unless the response has expired. The flags argument is a bit set read by applyFriend and
 * handleRelationResponse.
 */
package vchat.contacts.model;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.kevin.core.app.KlCore;
import com.kevin.core.http.net.RestClient;
import com.kevin.core.http.net.RestClientBuilder;

import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nonnull;

import org.greenrobot.eventbus.EventBus;

import vchat.common.entity.response.AcceptFriendResponse;
import vchat.common.entity.response.ApplyFriendResponse;
import vchat.common.event.NessageBtnRequestedEvent;
import vchat.common.greendao.user.UserBase;
import vchat.common.im.IMConstants;
import vchat.common.im.RongyunUtily;
import vchat.common.im.bean.DisplayConversation;
import vchat.common.provider.ProviderFactory;
import vchat.common.provider.contacts.IContactsInviteFriendProvider;
import vchat.common.provider.contacts.IRelationProvider;
import vchat.common.util.ParamsUtils;
import vchat.common.widget.CommonToast;
import vchat.contacts.R;

@Route(
   path = "/contacts/model/inviterequest"
)
public class ContactInviteFriendManagerImpl implements IContactsInviteFriendProvider {
   /**
    * preview is true only when called from getFriendStatus, so a status check never shows the sent
    * toast. Example: flags 68 sets bits 0x40 and 0x4, so applyFriend skips the toast but still
    * posts its event.
    */
   private void handleRelationResponse(@Nonnull UserBase user, ApplyFriendResponse response, boolean preview, int flags) {
      int relation = user.getRelation();
      int weight = response.weight;
      // The user is saved only when the server's weight differs from the stored relation.
      if (relation != weight) {
         user.setRelation(weight);
         ProviderFactory.getInstance().getRelationProvider().saveUser(user);
      }

      if (UserBase.isFriend(response.weight)) {
         ProviderFactory.getInstance().getContactsInviteFriendDBProvider().markAccepted(user.getUserId());
         RongyunUtily.getInstance().sendMessage(user.getRyId(), IMConstants.addOther, DisplayConversation.DisplayConversationType.PRIVATE, null);
      } else if (!preview && (flags & 64) == 0) {
         // flag 0x40 suppresses the "request sent" toast
         CommonToast.show(KlCore.getAppContext().getString(R.string.contacts_invite_edit_sent));
      }

   }

   @Override
   public AcceptFriendResponse acceptFriend(long userId, int flags) {
      IRelationProvider provider = ProviderFactory.getInstance().getRelationProvider();
      Map<String, Object> params = new WeakHashMap<>();
      params.put("slave_id", userId);
      RestClientBuilder builder = RestClient.builder();
      builder.setUrl("/xchat/user/userApi/addFriendAccept");
      ParamsUtils.passThrough(params);
      builder.setParams(params);
      AcceptFriendResponse response = builder.syncClient(AcceptFriendResponse.class).create();
      // An expired response leaves local state untouched but is still returned to the caller.
      if (!response.expired) {
         UserBase user = response.user;
         provider.saveUser(user);
         RongyunUtily.getInstance().sendMessage(user.getRyId(), IMConstants.addOther, DisplayConversation.DisplayConversationType.PRIVATE, null);
         ProviderFactory.getInstance().getContactsInviteFriendDBProvider().markAccepted(userId);
      }

      return response;
   }

   @Override
   public ApplyFriendResponse applyFriend(long userId, String message, int flags) {
      UserBase user = ProviderFactory.getInstance().getRelationProvider().getUserBase(userId);
      Map<String, Object> params = new WeakHashMap<>();
      params.put("slave_id", userId);
      params.put("message", message);
      RestClientBuilder builder = RestClient.builder();
      builder.setUrl("/xchat/user/userApi/addFriend");
      ParamsUtils.passThrough(params);
      builder.setParams(params);
      ApplyFriendResponse response = builder.syncClient(ApplyFriendResponse.class).create();
      this.handleRelationResponse(user, response, false, flags);
      // Bit 0x4 posts NessageBtnRequestedEvent, only after the response has been applied locally.
      if ((flags & 4) != 0) {
         EventBus.getDefault().post(new NessageBtnRequestedEvent(userId));
      }

      return response;
   }

   @Override
   public void init(Context context) {
   }

   @Override
   public ApplyFriendResponse getFriendStatus(long userId, int flags) {
      // The user comes from the local relation provider and goes to handleRelationResponse, whose
      // parameter is marked non-null.
      UserBase user = ProviderFactory.getInstance().getRelationProvider().getUserBase(userId);
      Map<String, Object> params = new WeakHashMap<>();
      params.put("slave_id", userId);
      RestClientBuilder builder = RestClient.builder();
      builder.setUrl("/xchat/user/userApi/AddFriendPreview");
      ParamsUtils.passThrough(params);
      builder.setParams(params);
      ApplyFriendResponse response = builder.syncClient(ApplyFriendResponse.class).create();
      this.handleRelationResponse(user, response, true, flags);
      return response;
   }
}
