/*
 * Robolectric tests that check the discover lists HomeDataFetcher.loadNewbie returns from a test
 * backend. Each test registers users through user(), then logs in a viewer last, so the fetcher
 * loads that viewer's list. names() turns the returned items into sorted display names for
 * comparison. Filters are either built directly or produced by clicking through a real
 * FilterDialog in choose(). The quota test lowers the backend's refresh limits and puts them back
 * in a finally block, so a failed assertion still restores them.
 */
package vchat.contacts.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;
import com.kevin.core.http.net.RestClient;
import vchat.common.manager.CountryManager;
import vchat.common.mvp.StorageContext;
import vchat.common.provider.StorageProvider;
import vchat.contacts.R;
import vchat.contacts.Relations;
import vchat.contacts.main.filter.Filter;
import vchat.contacts.main.filter.FilterDialog;
import vchat.faceme.Screens;

/**
 * The discover lists: other users from the server, narrowed by the filter the filter dialog
 * gives, and the day's free loads after which only the cached first page is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeDataFetcherTest {
    /**
     * Counter shared by every test in the class, starting at 8800. phone() increments it, so each
     * login gets a new number. Tests read get() without incrementing to build a name tag, and that
     * tag differs between tests because earlier logins have moved the counter on.
     */
    private static final AtomicInteger NEXT_PHONE = new AtomicInteger(8800);

    private Backend backend;
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own fetcher.
     */
    private final HomeDataFetcher fetcher = new HomeDataFetcher();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The backend is started on the app's own API host string, the same host the relative
        // RestClient URLs in user() go to.
        backend = Backend.start(app.getString(R.string.api_host));
        Relations.newProcess();
    }

    private static String phone() {
        // For example, the first call moves the counter from 8800 to 8801 and returns "88880177".
        return "88" + NEXT_PHONE.incrementAndGet() + "77";
    }

    /** A user with a profile of their own: sex (1 male, 2 female), birthday and country. */
    private void user(String nickname, int sex, String birthday, int nation) {
        // Logging in makes this user the current session, so the UpdateUserInfo request below
        // changes this user's own birthday and nation rather than someone else's.
        Screens.logIn(backend, phone(), nickname, sex);
        RestClient.builder()
                .setUrl("/xchat/user/userApi/UpdateUserInfo")
                .putBodyParam("birthday", birthday)
                .putBodyParam("nation", nation)
                .syncClient(Object.class)
                .create();
    }

    private static StorageContext storage() {
        // Every fetcher call is given a context resolved this way. The quota test depends on the
        // quota and the cached page being read back through these contexts.
        return StorageProvider.Companion.getInstanceLazy().resolveContext(null);
    }

    private static List<String> names(List<MainChildContract.Item> items) {
        List<String> names = new ArrayList<>();
        for (MainChildContract.Item item : items) {
            names.add(item.getUserItem().getUser().getShowRemarkName());
        }
        // Sorting makes the comparison in the quota test independent of the order the server
        // returns users in.
        Collections.sort(names);
        return names;
    }

    /** What the filter dialog gives when the user taps the views, starting from the given filter. */
    private static Filter choose(Filter start, int... viewIds) {
        // A bare activity is built and set up only to host the dialog.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FilterDialog dialog = new FilterDialog(activity);
        // A one-element array lets the anonymous callback hand the confirmed filter back. It stays
        // null, and choose returns null, if tapping done never calls onFilterConfirmed.
        Filter[] chosen = new Filter[1];
        dialog.setFilter(true, start, new ArrayList<>(CountryManager.Companion.getInstanceLazy().getCountryMap().values()),
                new FilterDialog.CallBack() {
                    @Override
                    public void onFilterConfirmed(Filter filter) {
                        chosen[0] = filter;
                    }

                    @Override
                    public void onMoreCountries(ArrayList<Integer> codes) {
                    }

                    @Override
                    public void onVipClick() {
                    }
                });
        // The dialog has to be shown before findViewById can reach its views. The clicks are then
        // made in the order given, and done comes last to confirm the choice.
        dialog.show();
        for (int id : viewIds) {
            dialog.findViewById(id).performClick();
        }
        dialog.findViewById(R.id.done).performClick();
        return chosen[0];
    }

    @Test
    public void othersAreListedAndTheGenderFilterNarrowsThem() {
        // The tag makes this test's nicknames distinct, so the containsAll and contains checks
        // only look at users made here, whatever else the list holds.
        String tag = "G" + NEXT_PHONE.get();
        user(tag + "Ann", 2, "01/02/1999", 1);
        user(tag + "Ben", 1, "01/02/1990", 2);
        user(tag + "Cleo", 2, "01/02/1980", 2);
        // Vic logs in last, so the lists below are loaded as Vic, and Vic must not appear in his
        // own list.
        Screens.logIn(backend, phone(), tag + "Vic", 1);

        List<String> all = names(fetcher.loadNewbie(1, new Filter(), storage()));
        assertTrue(all.containsAll(Arrays.asList(tag + "Ann", tag + "Ben", tag + "Cleo")));
        assertFalse(all.contains(tag + "Vic"));

        // Tapping female on a fresh filter must set getFemale to TRUE. Ben, registered with sex 1,
        // is then left out while Ann and Cleo stay.
        Filter women = choose(new Filter(), R.id.female);
        assertEquals(Boolean.TRUE, women.getFemale());
        List<String> found = names(fetcher.loadNewbie(1, women, storage()));
        assertTrue(found.containsAll(Arrays.asList(tag + "Ann", tag + "Cleo")));
        assertFalse(found.contains(tag + "Ben"));
    }

    @Test
    public void ageAndCountryFiltersNarrowTheList() {
        CountryManager.Country somewhere = null;
        // Any country works, so the loop just takes the first one the map yields.
        for (CountryManager.Country c : CountryManager.Companion.getInstanceLazy().getCountryMap().values()) {
            somewhere = c;
            break;
        }
        // Adding 100000 gives Far a nation id different from somewhere's, so only the country
        // filter can tell Far apart from Older.
        int elsewhere = somewhere.getId() + 100000;
        String tag = "Age" + NEXT_PHONE.get();
        user(tag + "Young", 2, "01/01/2004", somewhere.getId());
        user(tag + "Older", 2, "01/01/1984", somewhere.getId());
        user(tag + "Far", 2, "01/01/1984", elsewhere);
        Screens.logIn(backend, phone(), "Vic", 1);

        // Judging by the assertions, a null first argument leaves gender open and an empty set
        // sets no country limit. Only the 30 to 50 age range applies here: Young's later birthday
        // puts her below it, while Older and Far, who share a birthday, fall inside it.
        Filter over30 = new Filter(null, 30, 50, new HashSet<>());
        List<String> found = names(fetcher.loadNewbie(1, over30, storage()));
        assertTrue(found.containsAll(Arrays.asList(tag + "Older", tag + "Far")));
        assertFalse(found.contains(tag + "Young"));

        // Widening the age range to 18 to 50 lets Young back in, and the single-country set then
        // leaves out Far alone.
        Filter there = new Filter(null, 18, 50, new HashSet<>(Collections.singleton(somewhere)));
        found = names(fetcher.loadNewbie(1, there, storage()));
        assertTrue(found.containsAll(Arrays.asList(tag + "Young", tag + "Older")));
        assertFalse(found.contains(tag + "Far"));
    }

    @Test
    public void whenTheDaysLoadsAreUsedOnlyTheCachedFirstPageIsShown() {
        // With the backend's refresh limits set to 2, the test expects two loads to use up the
        // day's quota.
        backend.discover.setRefreshTimes(2, 2);
        try {
            user("Dora" + NEXT_PHONE.get(), 2, "01/02/1995", 1);
            String vic = phone();
            Screens.logIn(backend, vic, "Vic", 1);
            assertTrue(fetcher.hasNewbieQuota(storage()));
            // Two loads: the second result is the page that gets cached, and after it
            // hasNewbieQuota must report false.
            fetcher.loadNewbie(1, new Filter(), storage());
            List<MainChildContract.Item> shown = fetcher.loadNewbie(1, new Filter(), storage());
            fetcher.cacheNewbie(shown, storage());
            assertFalse(fetcher.hasNewbieQuota(storage()));

            // Eve is registered after the cache is written, and Vic logs in again with the same
            // phone, so the next load is still Vic's. Eve missing from it shows the cached page is
            // served instead of the server.
            String eve = "Eve" + NEXT_PHONE.get();
            user(eve, 2, "01/02/1995", 1);
            Screens.logIn(backend, vic, "Vic", 1);
            List<String> cached = names(fetcher.loadNewbie(1, new Filter(), storage()));
            assertEquals(names(shown), cached);
            assertFalse(cached.contains(eve));
            // Once the quota is gone, only the cached first page exists, so page 2 comes back
            // empty.
            assertTrue(fetcher.loadNewbie(2, new Filter(), storage()).isEmpty());
        } finally {
            // Restores the limits to 10 and 10 even if an assertion above failed.
            backend.discover.setRefreshTimes(10, 10);
        }
    }
}
