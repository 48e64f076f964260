package vchat.contacts.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kevin.core.http.net.RestClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.android.billingclient.api.BillingClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;
import vchat.common.greendao.user.UserBase;
import vchat.common.manager.UserManager;
import vchat.common.manager.VipManager;
import vchat.common.pay.PaySession;
import vchat.common.widget.dialog.MsgToVipDialog;
import vchat.common.widget.dialog.PayDialog;
import vchat.common.widget.dialog.RoomPayListDialog;
import vchat.common.widget.dialog.VerticalTipsDialog;
import vchat.contacts.R;
import vchat.contacts.Relations;
import vchat.contacts.main.filter.DataKt;
import vchat.contacts.main.filter.Filter;
import vchat.contacts.main.filter.FilterDialog;
import vchat.faceme.MainActivity;
import vchat.faceme.Screens;

/**
 * The home screen's discover tab: the other users from the start, the filter (kept for VIP
 * members only) and the day's free loads.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTabTest {
    private static final AtomicInteger NEXT_PHONE = new AtomicInteger(8600);

    private Application app;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = Backend.start(app.getString(R.string.api_host));
        Relations.newProcess();
        // A new process starts from no filter.
        DataKt.setFilter(new Filter());
        VipManager.Companion.getInstanceLazy().invalidate();
    }

    @After
    public void tearDown() {
        backend.discover.setRefreshTimes(10, 10);
    }

    private static String phone() {
        return "86" + NEXT_PHONE.incrementAndGet() + "55";
    }

    private void user(String nickname, int sex) {
        Screens.logIn(backend, phone(), nickname, sex);
        RestClient.builder()
                .setUrl("/xchat/user/userApi/UpdateUserInfo")
                .putBodyParam("birthday", "01/02/1995")
                .syncClient(Object.class)
                .create();
    }

    private MainActivity openHome() throws Exception {
        return Screens.open(new Intent(app, MainActivity.class));
    }

    private static View newbiePage(MainActivity home) {
        Fragment discover = home.getSupportFragmentManager().findFragmentByTag("home_tab_" + MainActivity.TAB_DISCOVER);
        assertTrue(discover instanceof MainContentFragment);
        for (Fragment page : discover.getChildFragmentManager().getFragments()) {
            if (page instanceof NewbieFragment && !(page instanceof NearbyFragment) && page.getView() != null) {
                return page.getView();
            }
        }
        return null;
    }

    /** The names the newbie page lists. */
    @SuppressWarnings("unchecked")
    private static List<String> listed(MainActivity home) {
        List<String> names = new ArrayList<>();
        View page = newbiePage(home);
        if (page == null) {
            return names;
        }
        RecyclerView list = page.findViewById(R.id.recycler_view);
        for (Object item : ((BaseQuickAdapter<Object, ?>) list.getAdapter()).getData()) {
            names.add(((MainChildContract.Item) item).getUserItem().getUser().getShowRemarkName());
        }
        return names;
    }

    @Test
    public void theDiscoverTabListsTheOtherUsersFromTheStart() throws Exception {
        String tag = "D" + NEXT_PHONE.get();
        user(tag + "Ann", 2);
        user(tag + "Ben", 1);
        Screens.logIn(backend, phone(), tag + "Vic", 1);

        MainActivity home = openHome();

        assertEquals(MainActivity.TAB_DISCOVER, home.getCurrentTab());
        Screens.waitFor("the other users", () -> listed(home).contains(tag + "Ann") && listed(home).contains(tag + "Ben"));
        assertFalse(listed(home).contains(tag + "Vic"));
    }

    /** A filter chosen without VIP is not kept: the list stays whole and the user is asked to subscribe. */
    @Test
    public void aFilterWithoutVipLeavesTheListWholeAndOffersVip() throws Exception {
        String tag = "F" + NEXT_PHONE.get();
        user(tag + "Ann", 2);
        user(tag + "Ben", 1);
        Screens.logIn(backend, phone(), tag + "Vic", 1);
        MainActivity home = openHome();
        Screens.waitFor("the other users", () -> listed(home).contains(tag + "Ben"));

        Screens.tap(home.findViewById(R.id.menu));
        Screens.waitFor("the filter dialog", () -> ShadowDialog.getLatestDialog() instanceof FilterDialog);
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.female).performClick();
        filter.findViewById(R.id.done).performClick();

        Screens.waitFor("the VIP offer", () -> ShadowDialog.getLatestDialog() instanceof VerticalTipsDialog);
        assertFalse(filter.isShowing());
        Screens.waitFor("the list again", () -> listed(home).contains(tag + "Ann"));
        assertTrue(listed(home).contains(tag + "Ben"));
    }

    private static <T extends Fragment> T shown(MainActivity home, Class<T> type) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** A week of VIP, bought through the chat's VIP offer with a purchase the test sets. */
    private static void buyVip(MainActivity home) throws Exception {
        long uid = UserManager.getInstance().getUserInfo().userId;
        BillingClient.setTestPurchase("vip_week", "GPA.9-" + uid, "vip-" + uid);
        UserBase chatUser = new UserBase();
        chatUser.setNickname("Friend");
        new MsgToVipDialog(chatUser, null).showDialog(home.getSupportFragmentManager());
        Screens.waitFor("the VIP price", () -> shown(home, MsgToVipDialog.class) != null
                && PaySession.withText(shown(home, MsgToVipDialog.class).getView(), "$4.99") != null);
        PaySession.click(PaySession.withText(shown(home, MsgToVipDialog.class).getView(), "$4.99"));
        Screens.waitFor("the pay channels", () -> shown(home, RoomPayListDialog.class) != null
                && PaySession.withText(shown(home, RoomPayListDialog.class).getView(), "Google Pay") != null);
        PaySession.click(PaySession.withText(shown(home, RoomPayListDialog.class).getView(), "Google Pay"));
        Screens.waitFor("the payment", () -> shown(home, PayDialog.class) == null
                && BillingClient.findPurchase("vip-" + uid) != null
                && VipManager.Companion.getInstanceLazy().getVipInfoOrNull() != null
                && VipManager.Companion.getInstanceLazy().getVipInfoOrNull().isVip());
    }

    @Test
    public void aVipMembersFilterNarrowsTheList() throws Exception {
        String tag = "V" + NEXT_PHONE.get();
        user(tag + "Ann", 2);
        user(tag + "Ben", 1);
        Screens.logIn(backend, phone(), tag + "Vic", 1);
        MainActivity home = openHome();
        Screens.waitFor("the other users", () -> listed(home).contains(tag + "Ben"));
        buyVip(home);

        Screens.tap(home.findViewById(R.id.menu));
        Screens.waitFor("the filter dialog", () -> ShadowDialog.getLatestDialog() instanceof FilterDialog);
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.female).performClick();
        filter.findViewById(R.id.done).performClick();

        Screens.waitFor("the women only", () -> listed(home).contains(tag + "Ann") && !listed(home).contains(tag + "Ben"));
        assertFalse(filter.isShowing());
    }

    @Test
    public void whenTheDaysFreeLoadsAreUsedTheTabSaysSo() throws Exception {
        backend.discover.setRefreshTimes(1, 1);
        String tag = "Q" + NEXT_PHONE.get();
        user(tag + "Ann", 2);
        Screens.logIn(backend, phone(), tag + "Vic", 1);

        MainActivity home = openHome();

        Screens.waitFor("the other users", () -> listed(home).contains(tag + "Ann"));
        TextView tip = newbiePage(home).findViewById(R.id.vip_tip);
        Screens.waitFor("the used-up notice", () -> tip.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.discover_refresh_used_up), tip.getText().toString());
    }
}
