/*
 * Tests the home screen's discover tab against a local backend: users are made by logging in with
 * fresh phone numbers, and MainActivity opens once the backend has a check-in offered to the
 * current user. Each test tags its nicknames with the counter's current value, so names left by
 * earlier tests in the same run never match. Waits poll until the asynchronous UI catches up. VIP
 * is bought through the chat's VIP dialog with a billing purchase that the test sets up. tearDown
 * settles the backend, restores the values that tests change and leaves any live show, so later
 * tests start from the defaults.
 */
package vchat.contacts.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.kevin.core.http.net.RestClient;
import com.kevin.core.utils.MD5;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.android.billingclient.api.BillingClient;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import backend.AccountApi;
import backend.Backend;
import backend.PayApi;
import backend.ProfileApi;
import io.rong.imlib.RongIMClient;
import vchat.common.entity.AnchorResponse;
import vchat.common.greendao.im.ImCallMessageBean;
import vchat.common.greendao.user.UserBase;
import vchat.common.live.LiveShowManager;
import vchat.common.manager.InviteNewManager;
import vchat.common.manager.UserManager;
import vchat.common.manager.VipManager;
import vchat.common.pay.PaySession;
import vchat.common.web.constant.WebConstant;
import vchat.common.widget.dialog.MsgToVipDialog;
import vchat.common.widget.dialog.PayDialog;
import vchat.common.widget.dialog.RoomPayListDialog;
import vchat.common.widget.dialog.TipsDialog;
import vchat.common.widget.dialog.TurnTableDialog;
import vchat.common.widget.dialog.VerticalTipsDialog;
import vchat.common.widget.dialog.VipBonusDialog;
import vchat.contacts.R;
import vchat.contacts.Relations;
import vchat.contacts.lure.LureDialog;
import vchat.contacts.main.filter.DataKt;
import vchat.contacts.main.filter.Filter;
import vchat.contacts.main.filter.FilterDialog;
import vchat.faceme.LaunchActivity;
import vchat.faceme.MainActivity;
import vchat.faceme.Screens;
import vchat.faceme.message.view.activity.PrivateConversationActivity;
import vchat.video.live.LiveShowActivity;
import vchat.video.presenter.FaceVideoPresenter;
import vchat.video.view.CallVideoView;
import vchat.video.view.FaceVideoActivity;

/**
 * The home screen's discover tab: the other users from the start, the filter (kept for VIP
 * members only), the day's free loads and the header's entries (invite link, night club, live
 * show, hosts to call, turntable).
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTabTest {
    /**
     * Static and shared by every test of the class, starting at 8600: the first phone() call gives
     * "86" + "8601" + "55" = "86860155".
     */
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
    }

    @After
    public void tearDown() throws Exception {
        // Puts back what tests change: both refresh counts return to 10 after the free-loads test
        // set them to 1, and the draw chance returns to the backend's default.
        Screens.settle(backend);
        backend.discover.setRefreshTimes(10, 10);
        backend.pay.setDrawWinChance(PayApi.DRAW_WIN_CHANCE);
        // Leaving waits for the IM service's answer on the main thread: it runs on a worker. It is
        // the forced leave, as a leave the server refuses keeps the show.
        Thread leave = new Thread(() -> LiveShowManager.Companion.getInstance().exitOnAbnormalClose(0));
        leave.start();
        Screens.waitFor("the live show left", () -> !leave.isAlive());
        // The live config is cleared only after the leave has finished, so the next test's home
        // starts without one.
        LiveShowManager.Companion.getInstance().setConfig(null);
    }

    private static String phone() {
        return "86" + NEXT_PHONE.incrementAndGet() + "55";
    }

    private void user(String nickname, int sex) {
        // Logs the new user in, then posts a birthday through the app's REST client as that user.
        // The call is synchronous, so it is done before the next login.
        Screens.logIn(backend, phone(), nickname, sex);
        RestClient.builder()
                .setUrl("/xchat/user/userApi/UpdateUserInfo")
                .putBodyParam("birthday", "01/02/1995")
                .syncClient(Object.class)
                .create();
    }

    private MainActivity openHome() throws Exception {
        // The backend offers the current user a check-in before the home opens.
        backend.pay.checkInOffered(Relations.me());
        return Screens.open(new Intent(app, MainActivity.class));
    }

    private static View newbiePage(MainActivity home) {
        // Each home tab's fragment is found by the "home_tab_" tag plus the tab's index.
        Fragment discover = home.getSupportFragmentManager().findFragmentByTag("home_tab_" + MainActivity.TAB_DISCOVER);
        assertTrue(discover instanceof MainContentFragment);
        for (Fragment page : discover.getChildFragmentManager().getFragments()) {
            // The Nearby check leaves that page out even where it is also a NewbieFragment, and
            // pages without a view are skipped.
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
        // Returns an empty list while the page has no view yet, so the waits that call this simply
        // keep polling.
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
        // The tag is read before any phone() call in the test, so all three names share the same
        // prefix.
        String tag = "D" + NEXT_PHONE.get();
        user(tag + "Ann", 2);
        user(tag + "Ben", 1);
        Screens.logIn(backend, phone(), tag + "Vic", 1);

        MainActivity home = openHome();

        assertEquals(MainActivity.TAB_DISCOVER, home.getCurrentTab());
        Screens.waitFor("the other users", () -> listed(home).contains(tag + "Ann") && listed(home).contains(tag + "Ben"));
        // Vic is the logged-in user and never appears in his own list.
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

        // The menu opens the filter dialog; choosing female and then done applies the choice.
        Screens.tap(home.findViewById(R.id.menu));
        Screens.waitFor("the filter dialog", () -> ShadowDialog.getLatestDialog() instanceof FilterDialog);
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.female).performClick();
        filter.findViewById(R.id.done).performClick();

        // Without VIP the choice is dropped: the VIP offer shows, the filter dialog closes and the
        // list comes back with both sexes.
        Screens.waitFor("the VIP offer", () -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(dialog -> dialog instanceof VerticalTipsDialog && dialog.isShowing()));
        assertFalse(filter.isShowing());
        Screens.waitFor("the list again", () -> listed(home).contains(tag + "Ann"));
        assertTrue(listed(home).contains(tag + "Ben"));
    }

    private static <T extends Fragment> T shown(MainActivity home, Class<T> type) {
        // Returns the first fragment of the type that has a view, or null when none is on screen;
        // the purchase waits poll on it.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** A week of VIP, bought through the chat's VIP offer with a purchase the test sets. */
    private static void buyVip(MainActivity home) throws Exception {
        // The purchase's order and token carry the user's id, so each test gets its own purchase,
        // and the same token is looked up to confirm the payment.
        long uid = UserManager.getInstance().getUserInfo().userId;
        BillingClient.setTestPurchase("vip_week", "GPA.9-" + uid, "vip-" + uid);
        UserBase chatUser = new UserBase();
        chatUser.setNickname("Friend");
        // Opens the VIP offer directly, with a bare user named Friend, rather than from a chat.
        new MsgToVipDialog(chatUser, null).showDialog(home.getSupportFragmentManager());
        // Each step waits for the next dialog to show the price or channel text before clicking
        // it.
        Screens.waitFor("the VIP price", () -> shown(home, MsgToVipDialog.class) != null
                && PaySession.withText(shown(home, MsgToVipDialog.class).getView(), "$4.99") != null);
        PaySession.click(PaySession.withText(shown(home, MsgToVipDialog.class).getView(), "$4.99"));
        Screens.waitFor("the pay channels", () -> shown(home, RoomPayListDialog.class) != null
                && PaySession.withText(shown(home, RoomPayListDialog.class).getView(), "Google Pay") != null);
        PaySession.click(PaySession.withText(shown(home, RoomPayListDialog.class).getView(), "Google Pay"));
        // The payment counts as done only when the pay dialog has closed, the purchase is recorded
        // and the VIP info reports VIP.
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

        // With VIP the female filter is kept: Ann stays in the list and Ben leaves it.
        Screens.waitFor("the women only", () -> listed(home).contains(tag + "Ann") && !listed(home).contains(tag + "Ben"));
        assertFalse(filter.isShowing());
    }

    @Test
    public void whenTheDaysFreeLoadsAreUsedTheTabSaysSo() throws Exception {
        // Both refresh counts drop to 1, so the first load is enough to reach the used-up state;
        // tearDown puts back 10 and 10.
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

    private void dropStartedScreens() {
        // Drains the queue of started screens, so the next nextStarted call returns only what the
        // coming tap starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens started before the tap
        }
    }

    /** The user opened the app by an invite link from a web page; after login the home enters its code. */
    @Test
    public void anInviteLinkIsEnteredAfterLoginAndCreditsItsOwner() throws Exception {
        Screens.logIn(backend, phone(), "Ina" + NEXT_PHONE.get(), 2);
        long inviter = Relations.me();
        // The link carries the inviter's code, as the backend issued it.
        String link = "mimo://com.mimo.likee.chat/mainpage?from=share&invite_code=" + backend.profile.inviteCode(inviter);
        // Clears the "user" preferences and begins a new process before the link opens, so the
        // inviter's session does not carry over.
        SPUtils.getInstance("user").clear();
        Relations.newProcess();
        // As a browser sends it: no screen named, the link's screen found by the package manager.
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // The intent names no class, and the package manager resolves it to LaunchActivity.
        assertEquals(LaunchActivity.class, Screens.open(browser).getClass());
        Screens.logIn(backend, phone(), "Ivo" + NEXT_PHONE.get(), 1);

        openHome();

        // The inviter's balance reaches the reward once the home has submitted the code, and the
        // held code is cleared after use.
        Screens.waitFor("the inviter credited", () -> backend.profile.inviteBalance(inviter) == ProfileApi.INVITE_REWARD);
        assertNull(InviteNewManager.Companion.getInviteCode());
    }

    /** While the user's invites earned something, a finger on the invite's picture opens its dialog, whose Go calls the newest host, playing their clip. */
    @Test
    public void theInviteDialogsGoCallsAHostWithTheirClip() throws Exception {
        String inviterPhone = phone();
        String name = "Ina" + NEXT_PHONE.get();
        Screens.logIn(backend, inviterPhone, name, 2);
        String code = backend.profile.inviteCode(Relations.me());
        Screens.logIn(backend, phone(), "Ivo" + NEXT_PHONE.get(), 1);
        // Ivo submits Ina's code over REST, so Ina's invites have earned something.
        RestClient.builder().setUrl("/xchat/user/userApi/submitInviteCode").putBodyParam("invite_code", code)
                .syncClient(Object.class).create();
        String host = "Gia" + NEXT_PHONE.get();
        // The host exists only on the backend, with a profile and the host identity, and never
        // logs in.
        host(host);
        Screens.logIn(backend, inviterPhone, name, 2);
        MainActivity home = openHome();
        View invite = home.findViewById(R.id.llPullNew);
        // The entry's click listener is the sign that the invite data has loaded.
        Screens.waitFor("the invite's entry", invite::hasOnClickListeners);
        dropStartedScreens();

        // The picture is touched rather than clicked; the latest dialog is the invite's dialog,
        // and its Go button starts the call.
        Screens.touchTheMiddleOf(home.findViewById(R.id.iv_start_live));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_go).performClick();

        Intent call = Screens.nextStarted();
        assertEquals(FaceVideoActivity.class.getName(), call.getComponent().getClassName());
        // The call screen receives the host as "contact_bean" and the clip's URL inside
        // "im_message_bean".
        assertEquals(host, call.<UserBase>getParcelableExtra("contact_bean").getNickname());
        String clip = call.<ImCallMessageBean>getParcelableExtra("im_message_bean").video_url;
        // The media player shadow needs the clip's info before playback: a 5000 ms duration and no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(5000, 0));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Grants exactly the diamonds that callPrice(true) asks for, so the price can be paid.
        backend.pay.grantDiamonds(Relations.me(), backend.pay.callPrice(true));
        FaceVideoActivity screen = Screens.open(call);
        Screens.waitFor("the price to confirm", () -> ShadowDialog.getLatestDialog() instanceof TipsDialog);
        // The price must be confirmed in the tips dialog before the call goes on.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();

        Screens.waitFor("the clip's first frame", () -> {
            // The download runs in FileDownloader's service, which the system starts when asked.
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null && started.getComponent().getClassName().equals(FileDownloadService.SharedMainProcessService.class.getName())) {
                // Robolectric only records started services, so the download service is built and
                // started by hand on each poll that finds one.
                Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, started).create().startCommand(0, 1);
            }
            return ((FaceVideoPresenter) screen.getPresenter()).videoLoaded;
        });
        assertEquals(clip, ((CallVideoView) screen.<ViewGroup>findViewById(R.id.big_video_view_container)
                .getChildAt(0)).getCurrentUrl());
        // The cached file, named by the MD5 of the clip's URL in the cache dir, must equal the
        // new_login.mp4 asset byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/new_login.mp4")),
                Files.readAllBytes(new File(app.getCacheDir(), MD5.md5Hex(clip)).toPath()));
        // The clip's time (none given) is up at its first frame: the call ends.
        Screens.waitFor("the call's end", screen::isFinishing);
    }

    /** A host (as the operators mark one) taps the header's live icon: their show opens, then its page. */
    private void startLiveFromTheHeader(String name) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String phone = phone();
        // The host identity is set on the phone before login, so the login already carries it.
        backend.account.setIdentity(phone, AccountApi.HOST);
        Screens.logIn(backend, phone, name, 2);
        String ryId = UserManager.getInstance().getUserInfo().ryId;
        MainActivity home = openHome();
        // Waits until the IM client is connected as this user's IM id before the tap.
        Screens.waitFor("the IM connection", () -> ryId.equals(RongIMClient.getInstance().getCurrentUserId()));
        dropStartedScreens();

        // The tap on the live icon must start the live show screen.
        Screens.tap(home.findViewById(R.id.ivLive));

        assertEquals(LiveShowActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    @Test
    public void theHeadersLiveIconStartsTheHostsShow() throws Exception {
        startLiveFromTheHeader("Hana" + NEXT_PHONE.get());

        LiveShowManager lives = LiveShowManager.Companion.getInstance();
        // The show is enabled, this user is its host and the backend reports the room open.
        assertTrue(lives.getConfig().getEnable());
        assertTrue(lives.getHost());
        assertTrue(backend.live.isOpen(lives.getRoomInfo().getRoomId()));
    }

    /** While the host's show is open, another user's chat with the host shows it. */
    @Test
    public void aHostsChatOffersTheirOpenShow() throws Exception {
        startLiveFromTheHeader("Lia" + NEXT_PHONE.get());
        // The host's IM id is kept before the new process and Vic's login, and the chat opens with
        // it as "targetId".
        String host = UserManager.getInstance().getUserInfo().ryId;
        Relations.newProcess();
        Screens.logIn(backend, phone(), "Vic" + NEXT_PHONE.get(), 1);

        PrivateConversationActivity chat = Screens.open(new Intent(app, PrivateConversationActivity.class).putExtra("targetId", host));

        Screens.waitFor("the host's show above the chat", () -> chat.findViewById(R.id.live_view).getVisibility() == View.VISIBLE);
    }

    private void host(String nickname) {
        String phone = phone();
        backend.account.setProfile(phone, nickname, 2);
        backend.account.setIdentity(phone, AccountApi.HOST);
    }

    /** The names of the hosts the header offers to call. */
    @SuppressWarnings("unchecked")
    private static List<String> hosts(MainActivity home) {
        List<String> names = new ArrayList<>();
        // Reads the nicknames from the header's recommended-hosts row adapter.
        RecyclerView row = home.findViewById(R.id.rv_recommend);
        for (AnchorResponse host : ((BaseQuickAdapter<AnchorResponse, ?>) row.getAdapter()).getData()) {
            names.add(host.nickname);
        }
        return names;
    }

    /** A user who pays (here for VIP) is offered the hosts to call; the refresh icon asks again. */
    @Test
    public void aPayingUserIsOfferedTheHostsAndRefreshesThem() throws Exception {
        String tag = "H" + NEXT_PHONE.get();
        host(tag + "Ann");
        Screens.logIn(backend, phone(), tag + "Vic", 1);
        MainActivity home = openHome();
        buyVip(home);
        Screens.waitFor("Ann among the hosts", () -> hosts(home).contains(tag + "Ann"));

        // Kim is made only after Ann is listed, so only the refresh can bring Kim in.
        host(tag + "Kim");
        Screens.tap(home.findViewById(R.id.iv_refresh));

        Screens.waitFor("Kim among the hosts", () -> hosts(home).contains(tag + "Kim"));
    }

    /** A user who paid once is offered the hosts again at the app's next start. */
    @Test
    public void aPayingUserIsOfferedTheHostsAtTheNextStart() throws Exception {
        String tag = "P" + NEXT_PHONE.get();
        host(tag + "Ann");
        Screens.logIn(backend, phone(), tag + "Vic", 1);
        buyVip(openHome());

        // A new process plus the launcher intent starts the app as a cold start, and the screen it
        // starts is the home.
        Relations.newProcess();
        Screens.launch(Screens.launcherIntent());
        MainActivity home = Screens.open(Screens.nextStarted());

        Screens.waitFor("Ann among the hosts", () -> hosts(home).contains(tag + "Ann"));
    }

    /** The day's free turn of the turntable; a win offers a free call with a host. */
    @Test
    public void theTurntablesFreeDrawWinsAFreeCall() throws Exception {
        // Set to 1 so that this test's draw wins; tearDown restores the default.
        backend.pay.setDrawWinChance(1);
        host("Tia" + NEXT_PHONE.get());
        Screens.logIn(backend, phone(), "Tom" + NEXT_PHONE.get(), 1);
        MainActivity home = openHome();

        Screens.tap(home.findViewById(R.id.svgTurn));
        Dialog wheel = ShadowDialog.getLatestDialog();
        assertTrue(wheel instanceof TurnTableDialog);
        wheel.findViewById(R.id.rlStart).performClick();

        // The chance text ends with ": 0" once the free turn is spent. The main looper then runs
        // four seconds ahead so that posts delayed on it run.
        Screens.waitFor("the free turn used", () -> ((TextView) wheel.findViewById(R.id.tvChance)).getText().toString().endsWith(": 0"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Screens.waitFor("the free call offered", () -> ShadowDialog.getLatestDialog() instanceof VipBonusDialog);
    }

    /** A turn the server refuses for too few diamonds opens the recharge page. */
    @Test
    public void aTurnWithoutTheFreeOneOrTheDiamondsOpensTheRechargePage() throws Exception {
        Screens.logIn(backend, phone(), "Tod" + NEXT_PHONE.get(), 1);
        // A draw posted first for this uid uses up the day's free turn, so the tap's turn is
        // refused.
        JsonObject asHisPhone = new JsonObject();
        asHisPhone.addProperty("uid", Relations.me());
        Screens.post(backend, "/xchat.paycenter/payCenterApi/DrawVideo", asHisPhone);
        MainActivity home = openHome();

        Screens.tap(home.findViewById(R.id.svgTurn));
        ShadowDialog.getLatestDialog().findViewById(R.id.rlStart).performClick();

        Intent page = Screens.nextStarted();
        // The web page's URL sits in the bundle under KEY_URL, and only its "from" parameter is
        // checked.
        assertTrue(page.getBundleExtra(WebConstant.KEY_BUNDLE).getString(WebConstant.KEY_URL).contains("from=71"));
    }

    /** The lure push to a user who isn't VIP: Discover offers VIP with a woman online; closing Buy's pay list brings the wheel. */
    @Test
    public void theLurePushOffersVipThenTheWheel() throws Exception {
        String ann = "Lure" + NEXT_PHONE.get();
        user(ann, 2);
        Screens.logIn(backend, phone(), "Leo", 1);
        backend.pay.checkInOffered(Relations.me());
        // The launcher intent carries a route in "hellow_route" that makes Discover show the lure.
        Screens.launch(Screens.launcherIntent().putExtra("hellow_route", "mimo://com.mimo.likee.chat/mainpage?type=1"));
        MainActivity home = Screens.open(Screens.nextStarted());
        Fragment discover = home.getSupportFragmentManager().findFragmentByTag("home_tab_" + MainActivity.TAB_DISCOVER);
        Screens.waitFor("the lure", () -> discover.getChildFragmentManager().findFragmentByTag("fragmentDialog") instanceof LureDialog);
        View lure = discover.getChildFragmentManager().findFragmentByTag("fragmentDialog").getView();
        // The lure spans the full window width.
        assertEquals(home.getWindow().getDecorView().getWidth(), lure.getWidth());
        assertEquals("$4.99", ((TextView) lure.findViewById(R.id.price)).getText().toString());
        // Ann, the woman made at the start, fills the first video card.
        assertEquals(ann, ((TextView) lure.findViewById(R.id.video_1).findViewById(R.id.name_view)).getText().toString());

        Screens.tap(lure.findViewById(R.id.btn));
        Screens.waitFor("the pay list", () -> shown(home, RoomPayListDialog.class) != null);
        // Closing the pay list brings up the wheel button, and the started screens are dropped so
        // that the next one is the wheel page.
        PaySession.click(shown(home, RoomPayListDialog.class).getView().findViewById(R.id.iv_close));
        Screens.waitFor("the wheel", () -> lure.findViewById(R.id.btn_wheel).isShown());
        dropStartedScreens();
        Screens.tap(lure.findViewById(R.id.btn_wheel));

        assertTrue(Screens.nextStarted().getBundleExtra(WebConstant.KEY_BUNDLE).getString(WebConstant.KEY_URL).contains("lucky_wheel.html?from=111"));
    }
}
