package vchat.contacts.model;

import vchat.common.provider.contacts.IRelationProvider;

/**
 * Relation provider extended with a per-user sync for use inside the contacts module.
 */
public abstract interface UserInternalProvider extends IRelationProvider
{
  public abstract void syncUser(long paramLong);
}
