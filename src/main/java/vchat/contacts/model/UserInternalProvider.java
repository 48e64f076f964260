package vchat.contacts.model;

import vchat.common.provider.contacts.IRelationProvider;

/**
 * Relation provider extended with a friend deletion for use inside the contacts module.
 */
public abstract interface UserInternalProvider extends IRelationProvider
{
  public abstract void deleteFriend(long userId);
}
