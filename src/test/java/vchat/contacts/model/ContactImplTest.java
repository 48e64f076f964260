/*
 * Checks the contact store's search and friend sync through real logins against a backend started
 * before each test. befriend runs the full request-and-accept exchange by switching which user is
 * logged in, so the friendships under test are made the way the app makes them. Each phone number
 * comes from a counter shared by the class, so no two accounts in one run collide. Blocking is
 * done directly on the store, and the sync is checked after the other side deletes the friendship
 * on its own login.
 */
package vchat.contacts.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;
import vchat.common.greendao.user.UserBase;
import vchat.common.provider.ProviderFactory;
import vchat.common.provider.StorageProvider;
import vchat.contacts.R;
import vchat.contacts.Relations;
import vchat.faceme.Screens;

/**
 * The relation store's rules the screens rest on: which friends a search finds, and the friend
 * sync that learns what changed on the other side.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactImplTest {
    /**
     * incrementAndGet gives every call a new value, so the first phone() is "84" + 8401 + "77" =
     * "84840177" and the next one ends in 8402.
     */
    private static final AtomicInteger NEXT_PHONE = new AtomicInteger(8400);

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend = Backend.start(app.getString(R.string.api_host));
        Relations.newProcess();
    }

    private static String phone() {
        return "84" + NEXT_PHONE.incrementAndGet() + "77";
    }

    /**
     * Logs in through Screens and returns the id Relations reports for whoever is now the current
     * user.
     */
    private long logIn(String phone, String nickname) {
        Screens.logIn(backend, phone, nickname, 1);
        return Relations.me();
    }

    /**
     * The logged-in user asks, the other logs in and accepts, the first is logged in again; gives
     * the other's id.
     */
    private long befriend(String phone, String nickname, String otherPhone, String otherNickname) throws Exception {
        // Both accounts are logged into first so both ids are known; the order then matters
        // because each provider call acts as whichever user is logged in at that moment.
        long other = logIn(otherPhone, otherNickname);
        long me = logIn(phone, nickname);
        ProviderFactory.getInstance().getContactsInviteFriendProvider().applyFriend(other, "", 0);
        logIn(otherPhone, otherNickname);
        ProviderFactory.getInstance().getContactsInviteFriendProvider().acceptFriend(me, 0);
        logIn(phone, nickname);
        // The acceptance reaches the requester's store only through the backend, so this waits for
        // it instead of asserting at once.
        Screens.waitFor(otherNickname + " as a friend", () -> Relations.isFriend(other));
        return other;
    }

    /**
     * Keeps the result's order, so the equality checks below also check that no extra entries come
     * back.
     */
    private static List<Long> ids(List<UserBase> users) {
        List<Long> ids = new ArrayList<>();
        for (UserBase user : users) {
            ids.add(user.getUserId());
        }
        return ids;
    }

    @Test
    public void searchFindsFriendsByTheirNameAndNoOneElse() throws Exception {
        String ann = phone();
        long cal = logIn(phone(), "Caldan");
        // Reusing Ann's phone makes both befriend calls log in as the same account, which ends
        // with two friends.
        long ben = befriend(ann, "Ann", phone(), "Ben");
        long dan = befriend(ann, "Ann", phone(), "Daniel");
        // Caldan is in Ann's store too, as someone she blocked.
        ((UserInternalProvider) Relations.store()).blockUsers(StorageProvider.getInstanceLazy().resolveContext(null),
                Relations.store().getUserById(cal));

        // "dan" is inside both "Daniel" and "Caldan": only Daniel comes back, so the lower-case
        // query matches the capitalised name while the blocked user is left out.
        assertEquals(Arrays.asList(dan), ids(Relations.store().searchFriends("dan")));
        // "Be" matches Ben and not Daniel.
        assertEquals(Arrays.asList(ben), ids(Relations.store().searchFriends("Be")));
        assertTrue(Relations.store().searchFriends("zed").isEmpty());
        // Shows that Caldan really is in the store, as blocked, so the first check proved
        // filtering and not absence.
        assertTrue(Relations.stored(cal).isBlock());
    }

    @Test
    public void friendSyncLearnsThatTheOtherSideDeletedYou() throws Exception {
        String ann = phone();
        String benPhone = phone();
        long ben = befriend(ann, "Ann", benPhone, "Ben");
        long annId = Relations.me();
        // Ben deletes Ann while logged in as Ben; Ann's store learns of it only through the later
        // sync.
        logIn(benPhone, "Ben");
        ((UserInternalProvider) Relations.store()).deleteFriend(annId);
        logIn(ann, "Ann");
        // Before the sync, Ann's store still holds Ben as a friend.
        assertTrue(Relations.isFriend(ben));

        Relations.store().syncFriends();

        // The test waits after syncFriends instead of asserting right away, so the change may land
        // after the call returns.
        Screens.waitFor("the sync", () -> !Relations.isFriend(ben));
        // The record survives the sync: isFriend turns false while isOwnerFriend stays true, the
        // state left when only the other side removed the friendship.
        assertTrue(Relations.stored(ben).isOwnerFriend());
    }
}
