/*
 * Singleton that looks up module services by ARouter path and casts each result to the expected
 * interface. Each getter builds its route and calls navigation() on every call; nothing is cached
 * here. The group chat provider has no path of its own and is reached through the relation
 * provider. Callers receive whatever navigation() returns for a path, cast to the interface, so
 * the path strings must match the registered routes.
 */
package vchat.common.provider;

import com.alibaba.android.arouter.launcher.ARouter;

import vchat.common.provider.contacts.IContactsInviteFriendDBProvider;
import vchat.common.provider.contacts.IContactsInviteFriendProvider;
import vchat.common.provider.contacts.IRelationProvider;
import vchat.common.provider.emotion.IEmotionProvider;
import vchat.common.provider.group_chat.IGroupChatProvider;
import vchat.common.provider.message.IMessageProvider;
import vchat.common.provider.message.IMessageQueryProvider;
import vchat.common.provider.message.IMessageSenderProvider;

public class ProviderFactory {
  public static ProviderFactory getInstance() {
    return Holder.INSTANCE;
  }

  /**
   * The holder class loads only on the first getInstance call. The instance is therefore created
   * lazily, and the JVM's class initialization builds it only once, even with concurrent first
   * calls.
   */
  private static class Holder {
    private static final ProviderFactory INSTANCE = new ProviderFactory();
  }

  public IMessageProvider getMessageProvider() {
    return (IMessageProvider) ARouter.getInstance().build("/message/model/handle").navigation();
  }

  public IMessageQueryProvider getMessageQueryProvider() {
    return (IMessageQueryProvider) ARouter.getInstance().build("/message/model/query").navigation();
  }

  public IMessageSenderProvider getMessageSenderProvider() {
    return (IMessageSenderProvider) ARouter.getInstance().build("/message/model/sender").navigation();
  }

  public IRelationProvider getRelationProvider() {
    return (IRelationProvider) ARouter.getInstance().build("/contacts/model/interface").navigation();
  }

  public IGroupChatProvider getGroupChatProvider() {
    return getRelationProvider().getGroupChatProvider();
  }

  public IConfigService getConfigService(){
    return (IConfigService) ARouter.getInstance().build("/app/configservice").navigation();
  }
  /**
   * Uses a different path from getConfigService but returns the same interface; which
   * implementation runs depends on the route registration.
   */
  public IConfigService getConfigAppStartService(){
    return (IConfigService) ARouter.getInstance().build("/app/configappstartservice").navigation();
  }

  public IEmotionProvider getEmotionProvider() {
    return (IEmotionProvider) ARouter.getInstance().build("/message/model/sticker").navigation();
  }

  public IVideoServiceProvider getVideoServiceProvider() {
    return (IVideoServiceProvider) ARouter.getInstance().build("/video/service").navigation();
  }

  public IContactsInviteFriendDBProvider getContactsInviteFriendDBProvider(){
    return (IContactsInviteFriendDBProvider)ARouter.getInstance().build("/contacts/model/invitedb").navigation();
  }
  public IContactsInviteFriendProvider getContactsInviteFriendProvider(){
    return (IContactsInviteFriendProvider)ARouter.getInstance().build("/contacts/model/inviterequest").navigation();
  }
}
