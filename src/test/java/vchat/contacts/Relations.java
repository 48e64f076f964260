package vchat.contacts;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

import vchat.common.greendao.user.UserBase;
import vchat.common.manager.UserManager;
import vchat.common.provider.ProviderFactory;
import vchat.common.provider.contacts.IRelationProvider;
import vchat.faceme.Screens;

/**
 * What the contacts tests read from the logged-in user's relation store, and the users they log
 * in as.
 */
public final class Relations {

    private Relations() {
    }

    /**
     * A new process: besides what Screens resets, the event bus, whose main-thread delivery a
     * test that ended with events still queued would leave stuck.
     */
    public static void newProcess() throws ReflectiveOperationException {
        Screens.newProcess();
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public static IRelationProvider store() {
        return ProviderFactory.getInstance().getRelationProvider();
    }

    /** The logged-in user's id. */
    public static long me() {
        return UserManager.getInstance().getUserInfo().userId;
    }

    /** The user as the logged-in user's store keeps them, or null. */
    public static UserBase stored(long userId) {
        return store().findUserBase(userId);
    }

    public static boolean isFriend(long userId) {
        UserBase user = stored(userId);
        return user != null && user.isFriend();
    }

    public static boolean listsAsFriend(long userId) {
        for (UserBase user : store().getFriendBases()) {
            if (user.getUserId() == userId) {
                return true;
            }
        }
        return false;
    }
}
