/*
 * ARouter service for users and relations. It covers lookups by id, account or name, friend and
 * visitor lists, blocking, group members and relation updates. Many calls take a StorageContext,
 * and those declared with throws RestException may fail with it. The annotations show which
 * lookups may return null: findUserBase and getUser(String) may, while getUserBase, getUserByRyId
 * and getUser(long, boolean) are declared non-null.
 */
package vchat.common.provider.contacts;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.kevin.core.http.net.exception.RestException;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import kotlin.Pair;

import vchat.common.greendao.im.ImInviteNtfVisitor;
import vchat.common.greendao.user.User;
import vchat.common.greendao.user.UserBase;
import vchat.common.greendao.user.Visitor;
import vchat.common.model.GroupChatMember;
import vchat.common.mvp.StorageContext;
import vchat.common.provider.group_chat.IGroupChatProvider;

public interface IRelationProvider extends IProvider {

  /* use group chat provider */
  @Nullable IGroupChatProvider getGroupChatProvider();

  /**
   * BeFriendPresenter calls this with type 5 when the source is 128.
   */
  void updateRelation(long userId, int friendType);

  Pair<Long, Long> getCountPair(@Nonnull StorageContext storageContext);

  @Nonnull List<UserBase> getFriendBases();

  List<Visitor> getVisitors(@Nonnull StorageContext storageContext);

  @Nonnull List<UserBase> getAllUserBases(@Nonnull StorageContext storageContext);

  /**
   * Varargs, so any number of users can be passed, including none.
   */
  void blockUsers(@Nonnull StorageContext storageContext, UserBase... userBase);

  void saveGroupChatMembers(@Nonnull StorageContext storageContext, @Nonnull List<? extends GroupChatMember> groupChatMembers);

  void syncFriends();

  /**
   * showUserDetail in BeFriendPresenter branches on the isFriend value of this result.
   */
  @Nonnull UserBase getUserBase(long userId)
      throws RestException;

  boolean saveUser(@Nonnull UserBase user);

  List<UserBase> searchFriends(@Nonnull String key);

  User getUserEntityById(long userId)
          throws RestException;

  User getUserById(long userId)
          throws RestException;

  @Nonnull User getUserEntityByName(String name)
          throws RestException;

  @Nonnull User getUserEntityByAccount(String account)
          throws RestException;

  Map<Long, User> getUsers(@Nonnull StorageContext storageContext, Collection<Long> userIds)
          throws RestException;

  @Nonnull Map<Long, UserBase> getUserBasesById(@Nonnull StorageContext storageContext, List<Long> ids);

  @Nonnull UserBase getUserByRyId(@Nonnull String account)
          throws RestException;

  /**
   * Varargs ids: any count, including none, may be passed.
   */
  void unblockUsers(@Nonnull StorageContext storageContext, long... ids);

  /**
   * The SameParameterValue suppression marks that callers pass the same isForceUpdate value.
   */
  @Nonnull UserBase getUser(long userId, @SuppressWarnings("SameParameterValue") boolean isForceUpdate)
          throws RestException;

  /**
   * 接收邀请通知消息 **/
  void acceptInviteNotice(@Nonnull ImInviteNtfVisitor visitor);

  long countNewVisitors(@Nonnull StorageContext storageContext);

  void markVisitorsRead(@Nonnull StorageContext storageContext, long... userIds);

  @Nonnull Map<String, UserBase> getUsersByAccounts(List<String> accountList);

  @Nullable UserBase getUser(String account);

  @Nonnull List<UserBase> getFriendList();

  @Nullable UserBase findUserBase(long userId);

}
