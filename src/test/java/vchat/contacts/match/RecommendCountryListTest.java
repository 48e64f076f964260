/*
 * Registers women in one country and one in the next country id, then logs in a viewer. It opens
 * RecommendCountryListActivity through the same ARouter path and extras the recommendation list
 * uses, and checks the page's title and rows. shown() forces a layout so the RecyclerView creates
 * its rows, then reads each row's user name.
 */
package vchat.contacts.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.kevin.core.http.net.RestClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;
import vchat.contacts.R;
import vchat.contacts.Relations;
import vchat.faceme.Screens;

/**
 * A country's page of recommended users, opened the way the recommendation list opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendCountryListTest {
    /**
     * Phone counter for this class, starting at 8400. It also seeds the name tag and the country
     * id, so both are new in every test run.
     */
    private static final AtomicInteger NEXT_PHONE = new AtomicInteger(8400);

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend = Backend.start(app.getString(R.string.api_host));
        Relations.newProcess();
    }

    /**
     * Every user made here is a woman (sex 2) whose only profile change is her nation.
     */
    private void user(String nickname, int nation) {
        Screens.logIn(backend, "84" + NEXT_PHONE.incrementAndGet() + "33", nickname, 2);
        RestClient.builder()
                .setUrl("/xchat/user/userApi/UpdateUserInfo")
                .putBodyParam("nation", nation)
                .syncClient(Object.class)
                .create();
    }

    private static List<String> shown(RecommendCountryListActivity page) {
        List<String> names = new ArrayList<>();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // Under Robolectric the list creates no child rows until it is measured and laid out. The
        // 1080 by 4000 box is tall enough to hold the rows these tests expect.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.user_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void aCountrysPageListsItsUsers() throws Exception {
        String tag = "C" + NEXT_PHONE.get();
        // A country id above 900000 built from the counter, for example 908400, which no real
        // country the app lists is expected to share.
        int country = 900000 + NEXT_PHONE.get();
        user(tag + "Ana", country);
        user(tag + "Bea", country);
        user(tag + "Far", country + 1);
        Screens.logIn(backend, "84" + NEXT_PHONE.incrementAndGet() + "33", tag + "Vic", 1);

        // A bare activity is built only to act as the context ARouter navigates from.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().build("/contacts/match/recommend_country_list")
                .withString("country_name", "Somewhere")
                .withInt("country_id", country)
                .navigation(from);
        // Navigation only records the start, so the started intent is taken and opened as the
        // page.
        Intent next = Screens.nextStarted();
        RecommendCountryListActivity page = Screens.open(next);

        // The title comes from the country_name extra, not from the server.
        assertEquals("Somewhere", ((TextView) page.findViewById(R.id.title_tv)).getText().toString());
        // Waits until exactly two rows show. Far has country + 1, so it must not be one of them.
        Screens.waitFor("the country's users", () -> shown(page).size() == 2);
        assertTrue(shown(page).contains(tag + "Ana"));
        assertTrue(shown(page).contains(tag + "Bea"));
        assertFalse(shown(page).contains(tag + "Far"));
    }
}
