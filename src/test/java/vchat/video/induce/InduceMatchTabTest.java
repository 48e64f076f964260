/*
 * Tests the home screen's induce-match tab under Robolectric against a new backend, with one user
 * logged in with sex 2 and the user under test with sex 1. openHomeAt navigates home to a tab,
 * page finds the tab's InduceMatchFragment, and startMatch waits for the waiting count to equal
 * girlsOfTheDay, taps start, and advances the main looper until the first profile's name shows.
 * asMe and girlsLeft read the server's remaining list with the current session token, so the tests
 * compare the UI against server state. buyVip and shown drive the pay dialogs through
 * BillingClient test purchases. The cases cover the locked view without VIP, leaving a match,
 * paying for a call, and the countdown once nobody is left.
 */
package vchat.video.induce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;
import vchat.common.greendao.user.UserBase;
import vchat.common.manager.UserManager;
import vchat.common.manager.VipManager;
import vchat.common.pay.PaySession;
import vchat.common.provider.PageNavigation;
import vchat.common.web.view.WebActivity;
import vchat.common.widget.dialog.MsgToVipDialog;
import vchat.common.widget.dialog.PayDialog;
import vchat.common.widget.dialog.RoomPayListDialog;
import vchat.contacts.Relations;
import vchat.faceme.MainActivity;
import vchat.faceme.Screens;
import vchat.video.R;
import vchat.video.view.FaceVideoActivity;

/**
 * The home screen's match tab: the day's girls, a match showing them one by one (locked without
 * VIP), and a call to the girl, paid for from the pay list when the diamonds of a minute are
 * missing.
 */
@RunWith(RobolectricTestRunner.class)
public class InduceMatchTabTest {

    /**
     * A counter shared across tests, so every login uses a phone number not used before.
     */
    private static final AtomicInteger PHONES = new AtomicInteger(831000100);

    private Application app;
    private Backend backend;
    private long girl;
    private long me;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = Backend.start(app.getString(R.string.api_host));
        Relations.newProcess();
        // The order matters: the second login replaces the first, so me is the current session
        // from here on.
        Screens.logIn(backend, String.valueOf(PHONES.incrementAndGet()), "Gina", 2);
        girl = UserManager.getInstance().getUserInfo().userId;
        Screens.logIn(backend, String.valueOf(PHONES.incrementAndGet()), "Tom", 1);
        me = UserManager.getInstance().getUserInfo().userId;
        // Granted up front, so the checks for camera, audio and storage permissions pass without
        // prompts during the call flow.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    private MainActivity openHomeAt(int tab) throws Exception {
        backend.pay.checkInOffered(me);
        // A bare activity acts as the caller of the home navigation. The intent it starts is
        // opened as the home under test.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PageNavigation.navigateToHomeTab(from, tab);
        return Screens.open(Screens.nextStarted());
    }

    private static View page(MainActivity home) {
        // Tab fragments are tagged home_tab_ followed by the tab index. The assert fails early if
        // the match tab was never added or holds another fragment.
        Fragment page = home.getSupportFragmentManager().findFragmentByTag("home_tab_" + MainActivity.TAB_MATCH);
        assertTrue(page instanceof InduceMatchFragment);
        return page.getView();
    }

    /** The other users of the opposite sex (or none given) the server holds: the day's girls. */
    private int girlsOfTheDay() {
        // Counts every account except me whose sex is not 1. With only setUp's two accounts, the
        // one with sex 2 counts, giving 1.
        int count = 0;
        for (JsonObject user : backend.account.users()) {
            if (user.get("user_id").getAsLong() != me && user.get("sex").getAsInt() != 1) {
                count++;
            }
        }
        return count;
    }

    /** One request as this user's client would make it, with the user's session. */
    private JsonObject asMe(String path) throws Exception {
        JsonObject params = new JsonObject();
        // The request carries only the session token, so the server answers for whoever is
        // currently logged in.
        params.addProperty("token", UserManager.getInstance().getUserInfo().token);
        return Screens.post(backend, path, params);
    }

    private int girlsLeft() throws Exception {
        // The size of the remaining list is what the skip loops and the checks after a call
        // compare against.
        return asMe("/xchat/user/userApi/GetInduceMatchList").getAsJsonObject("data").getAsJsonArray("list").size();
    }

    /** Starts a match from the tab and waits for its first girl. */
    private View startMatch(MainActivity home) throws Exception {
        View root = page(home);
        TextView waiting = root.findViewById(R.id.waiting_girls_num);
        // Computed before the tap, from the server's accounts, so the label is checked against
        // server state.
        String expected = String.valueOf(girlsOfTheDay());
        PaySession.waitFor("the girls waiting", () -> expected.contentEquals(waiting.getText()));
        Screens.tap(root.findViewById(R.id.start_match_btn));
        // The looking state shows right away, before any profile has arrived.
        assertEquals(View.VISIBLE, root.findViewById(R.id.looking_title).getVisibility());
        TextView name = root.findViewById(R.id.user_name);
        // The match looks for a while before the first girl: the clock moves in bigger steps.
        long end = System.currentTimeMillis() + 20_000;
        while (!"Gina".contentEquals(name.getText()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(10);
        }
        // If the cap runs out, this assert fails and shows the last name displayed.
        assertEquals("Gina", name.getText().toString());
        return root;
    }

    @Test
    public void aMatchShowsTheNewestGirlLockedToAUserWithoutVip() throws Exception {
        MainActivity home = openHomeAt(MainActivity.TAB_MATCH);
        View root = startMatch(home);

        // Without VIP the running view shows the profile behind a lock, together with the offer to
        // become VIP.
        assertEquals(View.VISIBLE, root.findViewById(R.id.running_group).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.video_lock).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.become_vip_btn).getVisibility());

        // Her call button leads to the VIP offer instead of calling her.
        Screens.tap(root.findViewById(R.id.video_call_btn));
        // Only a web page starts, not a call screen.
        Intent next = Screens.nextStarted();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void leavingTheMatchAfterConfirmingBringsBackTheGirlsWaiting() throws Exception {
        MainActivity home = openHomeAt(MainActivity.TAB_MATCH);
        View root = startMatch(home);

        // The close button asks for confirmation first; nothing ends until OK is tapped.
        Screens.tap(root.findViewById(R.id.runing_close));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        Screens.tap(confirm.findViewById(vchat.common.R.id.btn_ok));

        assertEquals(View.GONE, root.findViewById(R.id.running_group).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.start_match_btn).getVisibility());
        assertEquals(String.valueOf(girlsOfTheDay()), ((TextView) root.findViewById(R.id.waiting_girls_num)).getText().toString());
        // Leaving also removes the local camera preview, so its container has no children.
        assertEquals(0, ((android.view.ViewGroup) root.findViewById(R.id.local_preview_view)).getChildCount());
        // Leaving passes no girl over: she is still the day's first.
        assertEquals(girlsOfTheDay(), girlsLeft());
    }

    @Test
    public void aVipUserPaysForTheMissingDiamondsAndCallsTheGirl() throws Exception {
        MainActivity home = openHomeAt(MainActivity.TAB_DISCOVER);
        // VIP is bought while home shows the discover tab; the match tab is tapped only
        // afterwards.
        buyVip(home);
        Screens.tap(home.findViewById(vchat.faceme.R.id.main_tab_match));
        View root = startMatch(home);
        View vipButton = root.findViewById(R.id.become_vip_btn);
        // With VIP, both the lock and the offer button go once her video is shown.
        PaySession.waitFor("her video", () -> vipButton.getVisibility() == View.GONE
                && root.findViewById(R.id.video_lock).getVisibility() == View.GONE);

        // No diamonds: the pay list offers the cheapest pack that covers a minute of video call.
        assertEquals(0, backend.pay.diamonds(me));
        Screens.tap(root.findViewById(R.id.video_call_btn));
        PaySession.waitFor("the pay list", () -> shown(home, RoomPayListDialog.class) != null
                && PaySession.withText(shown(home, RoomPayListDialog.class).getView(), "Google Pay") != null);
        View payList = shown(home, RoomPayListDialog.class).getView();
        // The cost text must contain the backend's price for the call, whatever wording surrounds
        // it.
        String cost = String.valueOf(backend.pay.callPrice(true));
        assertTrue(((TextView) payList.findViewById(R.id.video_call_cost)).getText().toString().contains(cost));
        assertEquals("320", ((TextView) payList.findViewById(R.id.num_diamond)).getText().toString());

        // The purchase is set before the tap, with ids tied to this user, so the billing flow
        // completes on its own.
        BillingClient.setTestPurchase("diamonds_320", "GPA.8-" + me, "induce-" + me);
        PaySession.click(PaySession.withText(payList, "Google Pay"));

        // Once the diamonds come, the call is made: she takes it and the call screen opens to her.
        Intent next;
        // Intents started before the call screen are skipped; the loop stops at the first call
        // screen intent.
        do {
            next = Screens.nextStarted();
        } while (!FaceVideoActivity.class.getName().equals(next.getComponent().getClassName()));
        // The callee comes from the intent's contact_bean extra, and must be the user logged in
        // first.
        UserBase callee = next.getParcelableExtra("contact_bean");
        assertEquals(girl, callee.getUserId());
        // The balance goes from 0 to exactly 320, so the pack was credited and nothing has been
        // taken from it yet.
        assertEquals(320, backend.pay.diamonds(me));
        // She is gone from the day's girls.
        assertEquals(girlsOfTheDay() - 1, girlsLeft());
    }

    @Test
    public void aVipUserWhoWatchesTheDaysLastGirlIsShownTheCountdown() throws Exception {
        MainActivity home = openHomeAt(MainActivity.TAB_DISCOVER);
        buyVip(home);
        // Skips as the user until exactly one profile remains, so the match shows only her.
        while (girlsLeft() > 1) {
            asMe("/xchat/user/userApi/InduceMatchSkip");
        }
        // The video URL is read from the server's remaining list, the same one the tab plays.
        String video = asMe("/xchat/user/userApi/GetInduceMatchList").getAsJsonObject("data").getAsJsonArray("list")
                .get(0).getAsJsonObject().get("video").getAsString();
        // Gives the shadow media player a 60-second duration with no preparation delay for that
        // URL, so playback can reach its end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        Screens.tap(home.findViewById(vchat.faceme.R.id.main_tab_match));
        View root = page(home);
        TextView waiting = root.findViewById(R.id.waiting_girls_num);
        PaySession.waitFor("the one girl left", () -> "1".contentEquals(waiting.getText()));
        Screens.tap(root.findViewById(R.id.start_match_btn));

        // Her video runs out and she is passed over: none is left today, so the tab counts down.
        View time = root.findViewById(R.id.countdown_time);
        // Caps the wait at 30 seconds of wall time. At 250 ms of looper time per pass, the
        // 60-second video needs 240 passes, and their 10 ms sleeps add about 2.4 s.
        long end = System.currentTimeMillis() + 30_000;
        while (time.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(10);
        }
        assertEquals(View.VISIBLE, time.getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.start_match_btn).getVisibility());
        // Passing over the last profile on the server leaves nobody in the list.
        assertEquals(0, girlsLeft());
    }

    @Test
    public void leavingTheTabWhileHerAnswerIsComingCallsNoOne() throws Exception {
        MainActivity home = openHomeAt(MainActivity.TAB_DISCOVER);
        buyVip(home);
        // Grants exactly the price of one call, so tapping call goes straight to the waiting
        // dialog instead of the pay list.
        backend.pay.grantDiamonds(me, backend.pay.callPrice(true));
        Screens.tap(home.findViewById(vchat.faceme.R.id.main_tab_match));
        View root = startMatch(home);
        PaySession.waitFor("her video", () -> root.findViewById(R.id.video_lock).getVisibility() == View.GONE);

        Screens.tap(root.findViewById(R.id.video_call_btn));
        PaySession.waitFor("the waiting dialog", () -> shown(home, InduceCallWaitingDialog.class) != null);
        // Switches tabs while the waiting dialog is still open, before any answer has come.
        Screens.tap(home.findViewById(vchat.faceme.R.id.main_tab_discover));

        // The match ended with the tab: her answer, when it comes, starts no call.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(10);
        }
        Intent started;
        // Drains every intent started so far; none of them may be the call screen.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            assertFalse(FaceVideoActivity.class.getName().equals(started.getComponent().getClassName()));
        }
    }

    @Test
    public void withEveryGirlOfTheDayPassedOverTheTabCountsDownToTheNextDay() throws Exception {
        // Skips every profile on the server before home opens, so the tab loads with nobody left.
        while (girlsLeft() > 0) {
            asMe("/xchat/user/userApi/InduceMatchSkip");
        }

        MainActivity home = openHomeAt(MainActivity.TAB_MATCH);
        View root = page(home);
        TextView time = root.findViewById(R.id.countdown_time);
        // The countdown must show in the form hh:mm:ss with two digits in each part, not just be
        // visible.
        PaySession.waitFor("the countdown", () -> time.getVisibility() == View.VISIBLE
                && time.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals(View.GONE, root.findViewById(R.id.start_match_btn).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.countdown_used_up).getVisibility());
    }

    /**
     * Returns the first fragment of that type that has a view, searching home's top-level
     * fragments and one level of their children. Fragments without a view are passed over, so a
     * dialog that has been torn down does not count.
     */
    private static <T extends Fragment> T shown(MainActivity home, Class<T> type) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child) && child.getView() != null) {
                    return type.cast(child);
                }
            }
        }
        return null;
    }

    /** A week of VIP, bought through the chat's VIP offer with a purchase the test sets. */
    private void buyVip(MainActivity home) throws Exception {
        // The purchase is set before the dialog is shown, so paying through the listed channel
        // completes with these ids.
        BillingClient.setTestPurchase("vip_week", "GPA.8v-" + me, "vip-" + me);
        // The VIP offer is opened as if from a chat with this user. Only the nickname is set.
        UserBase chatUser = new UserBase();
        chatUser.setNickname("Friend");
        new MsgToVipDialog(chatUser, null).showDialog(home.getSupportFragmentManager());
        // Waits for the price to be drawn, because clicking needs the view that carries that text.
        PaySession.waitFor("the VIP price", () -> shown(home, MsgToVipDialog.class) != null
                && PaySession.withText(shown(home, MsgToVipDialog.class).getView(), "$4.99") != null);
        PaySession.click(PaySession.withText(shown(home, MsgToVipDialog.class).getView(), "$4.99"));
        PaySession.waitFor("the pay channels", () -> shown(home, RoomPayListDialog.class) != null
                && PaySession.withText(shown(home, RoomPayListDialog.class).getView(), "Google Pay") != null);
        PaySession.click(PaySession.withText(shown(home, RoomPayListDialog.class).getView(), "Google Pay"));
        // Done only when the pay dialog has closed, the purchase is recorded, and the VIP info
        // reports VIP. A check on one of these alone could pass before the status reaches the
        // client.
        PaySession.waitFor("the payment", () -> shown(home, PayDialog.class) == null
                && BillingClient.findPurchase("vip-" + me) != null
                && VipManager.Companion.getInstanceLazy().getVipInfoOrNull() != null
                && VipManager.Companion.getInstanceLazy().getVipInfoOrNull().isVip());
    }
}
