/*
 * Tests the video match screen under Robolectric with two users logged in on a new backend. The
 * peer's side exists only as direct backend requests through asPeer, while the user under test
 * taps through real activities. openMatchScreen checks the /video/match/new route and waits until
 * the price or the free-match tip has text. awaitDate skips started intents until the date screen,
 * waits for the match screen to finish and opens the date. The tests cover pairing two users, the
 * recharge dialog, dropping dialogs on recreation, stopping a search, and the history after a
 * date; tearDown takes the user out of any match.
 */
package vchat.video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;
import io.agora.rtc.RtcEngine;
import vchat.common.R;
import vchat.common.entity.matchvideo.MatchInfo;
import vchat.common.manager.UserManager;
import vchat.common.video.VideoMatchManager;
import vchat.common.web.constant.WebConstant;
import vchat.common.web.view.WebActivity;
import vchat.common.widget.dialog.TipsChangDialog;
import vchat.common.widget.dialog.VerticalTipsDialog;
import vchat.contacts.Relations;
import vchat.contacts.widget.dialog.FilterMatchdialog;
import vchat.faceme.Screens;
import vchat.video.date.VideoDateActivity;
import vchat.video.dialog.VipVideoMatchDialog;

/**
 * The match screen (/video/match/new) as a user drives it, against another user whose client the
 * test plays with straight requests to the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoMatchingActivityTest {

    /**
     * A counter shared across tests, so every login in every test uses a phone number not used
     * before.
     */
    private static final AtomicInteger PHONES = new AtomicInteger(820000500);

    private Backend backend;
    private long me;
    private long peer;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend = Backend.start(app.getString(R.string.api_host));
        Relations.newProcess();
        // The peer logs in first, so the second login leaves the user under test as the current
        // session.
        Screens.logIn(backend, String.valueOf(PHONES.incrementAndGet()), "Bea", 2);
        peer = UserManager.getInstance().getUserInfo().userId;
        Screens.logIn(backend, String.valueOf(PHONES.incrementAndGet()), "Al", 1);
        me = UserManager.getInstance().getUserInfo().userId;
    }

    @After
    public void tearDown() {
        Screens.leaveAnyMatch(backend, me);
    }

    /** The other user's client: one request as that user. */
    private JsonObject asPeer(String path, JsonObject params) throws Exception {
        // Adds the peer's uid to the caller's own params object, so a reused object still carries
        // it afterwards.
        params.addProperty("uid", peer);
        return Screens.post(backend, path, params);
    }

    private void peerSearches() throws Exception {
        // Must run before the user taps match, so the server already holds a searching partner.
        JsonObject params = new JsonObject();
        params.addProperty("filter_sex", 0);
        asPeer("/xchat/user/userApi/GetVideoMatchUsers", params);
    }

    /** The match screen as its callers open it, once its config and balance have come. */
    private VideoMatchingActivity openMatchScreen() throws Exception {
        // Checks that the route resolves to this activity, so callers that navigate by path reach
        // the screen being tested.
        assertEquals(VideoMatchingActivity.class.getName(), Screens.destinationOf("/video/match/new"));
        VideoMatchingActivity screen = Screens.open(new Intent(RuntimeEnvironment.getApplication(), VideoMatchingActivity.class));
        TextView price = screen.findViewById(vchat.video.R.id.price_match);
        TextView freeTips = screen.findViewById(vchat.video.R.id.tv_match_tips);
        // Either field having text shows the config has arrived: the screen fills the price or the
        // free-match tip, whichever applies.
        Screens.waitFor("the match config", () -> price.getText().length() > 0 || freeTips.getText().length() > 0);
        return screen;
    }

    private VideoDateActivity awaitDate(VideoMatchingActivity matching) throws Exception {
        Intent next;
        // Intents started before the date screen are dropped; only the date's intent is opened.
        do {
            next = Screens.nextStarted();
        } while (!VideoDateActivity.class.getName().equals(next.getComponent().getClassName()));
        // The match screen must finish by itself once the date starts.
        Screens.waitFor("the match screen to close", matching::isFinishing);
        return Screens.open(next);
    }

    @Test
    public void twoUsersMatchingFromTheScreenAreInADateTogether() throws Exception {
        // The peer's search comes first, so the tap below pairs the two users instead of waiting.
        peerSearches();
        VideoMatchingActivity matching = openMatchScreen();

        Screens.tap(matching.findViewById(vchat.video.R.id.iv_video_match));

        VideoDateActivity date = awaitDate(matching);
        TextView name = date.findViewById(vchat.video.R.id.tv_name);
        Screens.waitFor("the other side's name", () -> "Bea".contentEquals(name.getText()));
        // Both sides are in the match the server made, and this side joined its video channel.
        assertEquals(peer, backend.video.matchedWith(me));
        assertEquals(me, backend.video.matchedWith(peer));
        MatchInfo match = VideoMatchManager.getInstance().getMatchInfo();
        // The RTC channel is checked for the user id cast to int, which is the uid the date joined
        // with.
        Screens.waitFor("the date's channel", () -> RtcEngine.usersInChannel(match.getChannelId()).contains((int) me));
    }

    @Test
    public void withoutFreeMatchesOrDiamondsTheRechargeDialogShowsAndOpensTheRechargePage() throws Exception {
        // Launches the app normally and checks that its first screen is the home route, before the
        // matching flow starts.
        Screens.launch(Screens.launcherIntent());
        assertEquals(Screens.destinationOf("/app/home"), Screens.nextStarted().getComponent().getClassName());
        // With the free matches used up and no diamonds granted, a match at 10 diamonds cannot be
        // paid.
        backend.video.useFreeMatches(me);
        VideoMatchingActivity matching = openMatchScreen();
        assertEquals("10", ((TextView) matching.findViewById(vchat.video.R.id.price_match)).getText().toString());

        Screens.tap(matching.findViewById(vchat.video.R.id.iv_video_match));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof VerticalTipsDialog);
        assertTrue(dialog.isShowing());
        // The dialog takes the place of a search: neither the server nor the client's match
        // manager has started one.
        assertFalse(backend.video.isSearching(me));
        assertFalse(VideoMatchManager.getInstance().isMatchStarted());

        Screens.tap(dialog.findViewById(R.id.btn_ok));
        Intent page = Screens.nextStarted();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getBundleExtra(WebConstant.KEY_BUNDLE).getString(WebConstant.KEY_URL);
        // The URL is passed as the assertion message, so a failure shows it in full.
        assertTrue(url, url.contains("/recharge.html?from=22"));
    }

    @Test
    public void theScreenComesBackFromARotationWithItsDialogsOpen() throws Exception {
        // Built with a controller instead of Screens.open, so the activity can be recreated.
        ActivityController<VideoMatchingActivity> screen = Robolectric.buildActivity(VideoMatchingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoMatchingActivity.class)).setup().visible();
        Screens.tap(screen.get().findViewById(vchat.video.R.id.iv_video_filter));
        Screens.tap(screen.get().findViewById(vchat.video.R.id.iv_vip_tips));
        // Both dialogs are fragments, so they are looked up through the support fragment manager,
        // not ShadowDialog.
        assertTrue(hasDialog(screen.get(), FilterMatchdialog.class));
        assertTrue(hasDialog(screen.get(), VipVideoMatchDialog.class));

        screen.recreate();
        // Lets the recreated screen finish restoring or dismissing its fragments before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        // Their choices went with the old screen, so the dialogs close rather than act on none.
        assertFalse(hasDialog(screen.get(), FilterMatchdialog.class));
        assertFalse(hasDialog(screen.get(), VipVideoMatchDialog.class));
    }

    /**
     * True if any top-level fragment is an instance of type, subclasses included.
     */
    private static boolean hasDialog(VideoMatchingActivity screen, Class<?> type) {
        return screen.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance);
    }

    @Test
    public void stoppingTheSearchEndsItOnTheServer() throws Exception {
        VideoMatchingActivity matching = openMatchScreen();
        Screens.tap(matching.findViewById(vchat.video.R.id.iv_video_match));
        View searching = matching.findViewById(vchat.video.R.id.iv_video_matching);
        // The search view shows only after the tap has been handled, and the server must then hold
        // the search as well.
        Screens.waitFor("the search", () -> searching.getVisibility() == View.VISIBLE);
        assertTrue(backend.video.isSearching(me));

        // While searching, the title's right button stops the search after a confirmation.
        Screens.tap(matching.titleBar.getToolbar().getRightImage1());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof TipsChangDialog);
        // Confirming is what stops the search: the title button alone only opens this dialog.
        Screens.tap(confirm.findViewById(vchat.common.R.id.btn_ok));

        // The server stops searching first, then the screen closes, and the client manager no
        // longer reports a started match.
        Screens.waitFor("the search to stop", () -> !backend.video.isSearching(me));
        Screens.waitFor("the match screen to close", matching::isFinishing);
        assertFalse(VideoMatchManager.getInstance().isMatchStarted());
    }

    @Test
    public void afterADateTheMatchHistoryListsTheOtherUser() throws Exception {
        peerSearches();
        VideoMatchingActivity matching = openMatchScreen();
        Screens.tap(matching.findViewById(vchat.video.R.id.iv_video_match));
        VideoDateActivity date = awaitDate(matching);

        Screens.tap(date.findViewById(vchat.video.R.id.iv_hang_up));
        // The date counts as over once the match manager has dropped its match info.
        Screens.waitFor("the date to end", () -> VideoMatchManager.getInstance().getMatchInfo() == null);

        // Not searching, the title's right button opens the history.
        matching = openMatchScreen();
        Screens.tap(matching.titleBar.getToolbar().getRightImage1());
        Intent next = Screens.nextStarted();
        assertEquals(VideoHistoryActivity.class.getName(), next.getComponent().getClassName());
        VideoHistoryActivity history = Screens.open(next);
        RecyclerView list = history.findViewById(vchat.video.R.id.recyclerView);
        // Exactly one row is expected: the single date with the peer.
        Screens.waitFor("the history", () -> list.getAdapter().getItemCount() == 1);
        // Measuring and laying out at 1080x1920 makes the RecyclerView create its row views.
        // Without this, getChildAt(0) would return no row.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView name = list.getChildAt(0).findViewById(vchat.video.R.id.name);
        assertEquals("Bea", name.getText().toString());
    }
}
