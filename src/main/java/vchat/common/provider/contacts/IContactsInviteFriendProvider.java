/*
 * ARouter service for friend requests: checking status toward a user, applying with a message and
 * accepting. Each call also carries an int source or weight value.
 */
package vchat.common.provider.contacts;

import com.alibaba.android.arouter.facade.template.IProvider;

import vchat.common.entity.response.AcceptFriendResponse;
import vchat.common.entity.response.ApplyFriendResponse;

public interface IContactsInviteFriendProvider extends IProvider {

    ApplyFriendResponse getFriendStatus(long toUserId, int from);

    ApplyFriendResponse applyFriend(long userId, String content, int from);

    AcceptFriendResponse acceptFriend(long userId, int weight);
}
