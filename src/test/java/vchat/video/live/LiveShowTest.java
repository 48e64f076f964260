/*
 * Drives the live show screens in Robolectric against a backend started for each test, switching
 * users by calling Relations.newProcess and logging each one in. setUp starts the backend, grants
 * camera and microphone, and registers NoCall for "/video/service" only when no route resolves
 * there. Each test has a host open a show through startLive, then logs in viewers who find the
 * host's row with row and read the list presenter with presenterOf. The host's own LiveShowManager
 * is kept and put back with useManager, so the host's open page can later close the show.
 * Assertions check both the screens and the backend's live and pay records.
 */
package vchat.video.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import backend.Backend;
import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.exception.NoRouteFoundException;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.kevin.core.http.net.RestClient;
import io.agora.rtc.RtcEngine;
import io.rong.imlib.RongIMClient;
import vchat.common.entity.LiveLookers;
import vchat.common.entity.LiveRoomInfo;
import vchat.common.live.LiveShowManager;
import vchat.common.manager.UserManager;
import vchat.common.manager.VipManager;
import vchat.common.provider.IVideoServiceProvider;
import vchat.common.widget.LiveShowVideoView;
import vchat.contacts.Relations;
import vchat.faceme.Screens;
import vchat.faceme.message.room.LiveRoomGiftActivity;
import vchat.video.R;

/**
 * Live shows between users of this process, one at a time on the device (each a new process):
 * a host opens a show, another user finds it in the live show list, enters it (one of its
 * onlookers), sends the host a gift, and the host closing the show takes it off the list.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveShowTest {
    /**
     * Static, so it keeps counting across every test in the run and each phone() call gets a new
     * number; the first call returns "71" + 7101 + "55", that is "71710155".
     */
    private static final AtomicInteger NEXT_PHONE = new AtomicInteger(7100);

    private Application app;
    private Backend backend;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Started at the same host string the app's requests read from the common module's
        // resources, so those requests reach this backend.
        backend = Backend.start(app.getString(vchat.common.R.string.api_host));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // completion throws NoRouteFoundException when nothing is registered for the path. Only in
        // that case is NoCall added as the PROVIDER route, so a route that already resolves is
        // left alone.
        try {
            LogisticsCenter.completion(ARouter.getInstance().build("/video/service"));
        } catch (NoRouteFoundException e) {
            ARouter.getInstance().addRouteGroup(atlas -> atlas.put("/video/service",
                    RouteMeta.build(RouteType.PROVIDER, NoCall.class, "/video/service", "video", null, -1, Integer.MIN_VALUE)));
        }
    }

    /** Stands for the call service (the call screen's issue brings it): no call is on. */
    public static class NoCall implements IVideoServiceProvider {
        /**
         * Holds the last value given to setCallStatus and is false until it is set.
         */
        private boolean calling;

        @Override
        public void setCallStatus(boolean isCallStatus) {
            calling = isCallStatus;
        }

        @Override
        public boolean getCallStatus() {
            return calling;
        }

        @Override
        public void init(Context context) {
        }
    }

    private static String phone() {
        return "71" + NEXT_PHONE.incrementAndGet() + "55";
    }

    /** Puts the manager in place as the process's live show manager (a new one when null). */
    private static LiveShowManager useManager(LiveShowManager manager) throws Exception {
        // Overwrites the value held by the static lazy holder in lazyInstance, through its _value
        // field. Later reads of that lazy then return this manager instead of the one it held
        // before.
        Field lazyField = LiveShowManager.class.getDeclaredField("lazyInstance");
        lazyField.setAccessible(true);
        Object lazy = lazyField.get(null);
        // Null builds a fresh manager through the private no-arg constructor, so a newly logged-in
        // user does not inherit the previous user's show state.
        if (manager == null) {
            Constructor<LiveShowManager> make = LiveShowManager.class.getDeclaredConstructor();
            make.setAccessible(true);
            manager = make.newInstance();
        }
        Field value = lazy.getClass().getDeclaredField("_value");
        value.setAccessible(true);
        value.set(lazy, manager);
        return manager;
    }

    /** A new process on the device (its live show manager given, or new), the user logged in. */
    private long logIn(String phone, String nickname, LiveShowManager manager) throws Exception {
        // Order matters: the process state and RTC engine are reset and the manager is put in
        // place before the login runs.
        Relations.newProcess();
        RtcEngine.destroy();
        useManager(manager);
        Screens.logIn(backend, phone, nickname, 2);
        String ryId = UserManager.getInstance().getUserInfo().ryId;
        // Waits until the IM client reports the new user's ryId, so later steps don't run on the
        // previous user's connection.
        Screens.waitFor("IM connected", () -> ryId.equals(RongIMClient.getInstance().getCurrentUserId()));
        // Drops the cached VIP data so the diamonds are fetched again for the user who just logged
        // in.
        VipManager.Companion.getInstanceLazy().invalidate();
        // getNextStartedActivity removes each pending intent, so this drains the screens the login
        // started; the next intent a test reads is then one its own steps caused.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the login started: not this test's
        }
        return UserManager.getInstance().getUserInfo().userId;
    }

    /** What starting a live show does: the show made off the main thread, then its page. */
    public static ActivityController<LiveShowActivity> startLive() throws Exception {
        // An exception thrown on the worker would otherwise be lost; it is kept here and asserted
        // null, so it fails the test.
        AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread worker = new Thread(() -> {
            try {
                LiveShowManager.Companion.getInstance().startLive();
            } catch (Throwable t) {
                failure.set(t);
            }
        });
        worker.start();
        Screens.waitFor("the live show made", () -> !worker.isAlive());
        assertNull(failure.get());
        // Asked only after the worker has finished and the show exists. The intent it starts is
        // checked to be LiveShowActivity, then built and made visible.
        LiveShowManager.Companion.getInstance().goToLivePage();
        Intent page = Screens.nextStarted();
        assertEquals(LiveShowActivity.class.getName(), page.getComponent().getClassName());
        return Robolectric.buildActivity(LiveShowActivity.class, page).setup().visible();
    }

    private ActivityController<LiveShowListActivity> openList() throws Exception {
        // Checks that the route resolves to this activity, then builds the activity directly
        // instead of going through the router.
        assertEquals(LiveShowListActivity.class.getName(), Screens.destinationOf("/video/live_show_list"));
        return Robolectric.buildActivity(LiveShowListActivity.class).setup().visible();
    }

    /** The user opens the live show list and, once it knows their diamonds, taps Enter on the host's show. */
    private void enterFromTheList(String host, long diamonds) throws Exception {
        ActivityController<LiveShowListActivity> list = openList();
        Screens.waitFor(host + "'s show in the list", () -> row(list.get(), host) != null);
        VideoLiveShowListContract.Presenter presenter = presenterOf(list.get());
        // The tap waits until the presenter holds exactly the expected balance, so Enter is
        // handled with the granted diamonds and not an earlier value.
        Screens.waitFor("the diamonds known", () -> presenter.getVipBalance() == diamonds);
        Screens.tap(row(list.get(), host).findViewById(R.id.enter_liveshow));
    }

    /** The row of the host's show in the list, or null. */
    private static View row(LiveShowListActivity list, String host) {
        // Only the RecyclerView's attached children are scanned, matching the user_name text
        // exactly. A row that is not laid out is not found, and the first match wins.
        RecyclerView rows = list.findViewById(R.id.live_show_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (host.equals(((TextView) row.findViewById(R.id.user_name)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private static VideoLiveShowListContract.Presenter presenterOf(LiveShowListActivity list) throws Exception {
        // The presenter is a private field declared on BaseActivity, so it is read there and cast
        // to the list contract's Presenter.
        Field presenter = com.innotech.deercommon.base.BaseActivity.class.getDeclaredField("presenter");
        presenter.setAccessible(true);
        return (VideoLiveShowListContract.Presenter) presenter.get(list);
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void hostsShowIsListedEnteredGivenAGiftAndClosed() throws Exception {
        String hostPhone = phone();
        // Null gives the host a new manager. That manager is kept as hostSide below and put back
        // when the host returns.
        long host = logIn(hostPhone, "Hana", null);
        ActivityController<LiveShowActivity> hostPage = startLive();
        LiveShowManager hostSide = LiveShowManager.Companion.getInstance();
        assertTrue(hostSide.getHost());
        long liveId = hostSide.getRoomInfo().getRoomId();
        assertTrue(backend.live.isOpen(liveId));
        assertEquals("Hana", text(hostPage.get(), R.id.live_host_name));

        String viewerPhone = phone();
        long viewer = logIn(viewerPhone, "Vic", null);
        // Grants the difference, so the balance is exactly 500 whatever the login left. For
        // example, 20 already held means 480 is granted.
        backend.pay.grantDiamonds(viewer, 500 - backend.pay.diamonds(viewer));
        ActivityController<LiveShowListActivity> list = openList();
        Screens.waitFor("Hana's show in the list", () -> row(list.get(), "Hana") != null);
        // The host's per-minute price shown on the row; the next test relies on the same 60 being
        // charged each minute.
        assertEquals("60", ((TextView) row(list.get(), "Hana").findViewById(R.id.video_cost)).getText().toString());
        VideoLiveShowListContract.Presenter presenter = presenterOf(list.get());
        try {
        // Each miss drops the VIP cache and fetches again, because the balance changed on the
        // server without the app seeing it.
        Screens.waitFor("the diamonds known", () -> {
            if (presenter.getVipBalance() == 500) {
                return true;
            }
            // the test granted them on the server behind the app's back: ask again, uncached
            VipManager.Companion.getInstanceLazy().invalidate();
            presenter.fetchVipInfo();
            return false;
        });
        } catch (AssertionError e) {
            // Rethrows with the app's and the server's balances side by side, so a timeout shows
            // which one lagged.
            throw new AssertionError(e.getMessage() + ": app " + presenter.getVipBalance() + ", server " + backend.pay.diamonds(viewer), e);
        }

        Screens.tap(row(list.get(), "Hana").findViewById(R.id.enter_liveshow));
        Intent pageIntent = Screens.nextStarted();
        assertEquals(LiveShowActivity.class.getName(), pageIntent.getComponent().getClassName());
        LiveShowManager viewerSide = LiveShowManager.Companion.getInstance();
        assertFalse(viewerSide.getHost());
        assertTrue(viewerSide.isInLivePage());
        assertEquals(liveId, viewerSide.getRoomInfo().getRoomId());
        ActivityController<LiveShowActivity> viewerPage = Robolectric.buildActivity(LiveShowActivity.class, pageIntent).setup().visible();
        assertEquals("Hana", text(viewerPage.get(), R.id.live_host_name));

        // A synchronous request through the app's own RestClient. With one viewer inside, the
        // count is 1.
        LiveLookers lookers = RestClient.builder()
                .setUrl("/xchat/user/userApi/GetLiveOnlookers")
                .putBodyParam("room_id", liveId)
                .syncClient(LiveLookers.class)
                .create();
        assertEquals(1, lookers.getNumber());

        Screens.tap(viewerPage.get().findViewById(R.id.live_gift));
        Intent giftIntent = Screens.nextStarted();
        assertEquals(LiveRoomGiftActivity.class.getName(), giftIntent.getComponent().getClassName());
        LiveRoomGiftActivity gifts = Screens.open(giftIntent);
        Screens.waitFor("the gifts", () -> gifts.findViewById(R.id.item_1).getVisibility() == View.VISIBLE);
        // Must read 500 before the tap, so the drop to 490 below is caused by this one gift:
        // item_1 costs 10 here.
        Screens.waitFor("the diamonds shown", () -> "500".equals(text(gifts, R.id.left_diamonds)));
        Screens.tap(gifts.findViewById(R.id.item_1));
        Screens.waitFor("the gift sent", gifts::isFinishing);
        assertEquals(490, backend.pay.diamonds(viewer));
        assertEquals("490", text(gifts, R.id.left_diamonds));
        // The viewer's screens are destroyed before switching back to the host's process state.
        viewerPage.pause().stop().destroy();
        list.pause().stop().destroy();

        // Passing hostSide restores the manager that opened the show, so hostPage's close button
        // acts on this room.
        logIn(hostPhone, "Hana", hostSide);
        Screens.tap(hostPage.get().findViewById(R.id.live_close));
        Screens.waitFor("the host's page closed", () -> hostPage.get().isFinishing());
        assertFalse(backend.live.isOpen(liveId));
        assertFalse(hostSide.isInLivePage());

        logIn(viewerPhone, "Vic", null);
        ActivityController<LiveShowListActivity> again = openList();
        // Waits for either the empty view or some row, so Hana's absence is not just a list that
        // hasn't loaded yet.
        Screens.waitFor("the list loaded", () -> again.get().findViewById(R.id.live_show_empty).getVisibility() == View.VISIBLE
                || ((RecyclerView) again.get().findViewById(R.id.live_show_list)).getChildCount() > 0);
        assertNull(row(again.get(), "Hana"));
    }

    @Test
    public void viewerPaysTheHostEachMinuteLeavesWhenTheDiamondsRunOutAndAfterARechargeEntersAgain() throws Exception {
        long host = logIn(phone(), "Hugo", null);
        startLive();
        long liveId = LiveShowManager.Companion.getInstance().getRoomInfo().getRoomId();
        long hostDiamonds = backend.pay.diamonds(host);

        long viewer = logIn(phone(), "Val", null);
        // The viewer's balance is raised by 100 before entering, and enterFromTheList waits for
        // the app to show exactly 100.
        backend.pay.grantDiamonds(viewer, 100);
        enterFromTheList("Hugo", 100);
        ActivityController<LiveShowActivity> page = Robolectric.buildActivity(LiveShowActivity.class, Screens.nextStarted()).setup().visible();

        // One minute of main-looper time lets the first per-minute charge run: 100 − 60 = 40 left,
        // and the host gains 60.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Screens.waitFor("the first minute paid", () -> backend.pay.diamonds(viewer) == 40);
        assertEquals(hostDiamonds + 60, backend.pay.diamonds(host));

        // The next minute is due a minute after the first was paid (told on the main thread).
        for (int i = 0; i < 500 && !page.get().isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            Thread.sleep(10);
        }
        assertTrue(page.get().isFinishing());
        assertEquals("not enough diamonds", ShadowToast.getTextOfLatestToast());
        // Still 40: the refused minute took nothing from the viewer.
        assertEquals(40, backend.pay.diamonds(viewer));
        assertFalse(LiveShowManager.Companion.getInstance().isInLivePage());
        LiveLookers lookers = RestClient.builder()
                .setUrl("/xchat/user/userApi/GetLiveOnlookers")
                .putBodyParam("room_id", liveId)
                .syncClient(LiveLookers.class)
                .create();
        assertEquals(0, lookers.getNumber());

        // The finished page is gone; Val recharges and enters again from the list.
        page.pause().stop().destroy();
        // 40 + 60 = 100 again. The VIP cache is dropped so the list presenter fetches the new
        // balance.
        backend.pay.grantDiamonds(viewer, 60);
        VipManager.Companion.getInstanceLazy().invalidate();
        enterFromTheList("Hugo", 100);
        Robolectric.buildActivity(LiveShowActivity.class, Screens.nextStarted()).setup().visible();
        LiveRoomInfo show = LiveShowManager.Companion.getInstance().getRoomInfo();
        // Uids are ints in the RTC engine, so the long user id is cast. Only the viewer is listed
        // because the engine was torn down when this process switched users.
        assertEquals(Arrays.asList((int) viewer), RtcEngine.usersInChannel(show.getAgoraChannel()));
    }

    @Test
    public void theViewerSeesTheShowsStreamAndTheHostTheirCamera() throws Exception {
        String hostPhone = phone();
        logIn(hostPhone, "Sana", null);
        ActivityController<LiveShowActivity> hostPage = startLive();
        LiveShowManager hostSide = LiveShowManager.Companion.getInstance();
        ViewGroup camera = hostPage.get().findViewById(R.id.live_video);
        // On the host's side the first child of live_video is a SurfaceView for the local camera.
        assertTrue(camera.getChildAt(0) instanceof SurfaceView);
        String stream = hostSide.getRoomInfo().getVideoStreamUrl();
        assertTrue(RtcEngine.isPublishing(stream));
        // Gives the shadow player a 60,000 ms clip at the stream URL, so the viewer's player can
        // prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(60_000, 0));

        long viewer = logIn(phone(), "Vikram", null);
        backend.pay.grantDiamonds(viewer, 100);
        enterFromTheList("Sana", 100);
        ActivityController<LiveShowActivity> page = Robolectric.buildActivity(LiveShowActivity.class, Screens.nextStarted()).setup().visible();
        // On the viewer's side the same container's first child is the player view, not a camera
        // surface.
        LiveShowVideoView show = (LiveShowVideoView) ((ViewGroup) page.get().findViewById(R.id.live_video)).getChildAt(0);
        Screens.waitFor("the show playing", show::isPlaying);
        assertEquals(stream, show.getCurrentUrl());
        Screens.tap(page.get().findViewById(R.id.live_close));
        Screens.waitFor("the viewer's page closed", () -> page.get().isFinishing());
        page.pause().stop().destroy();
        // Checked after the page is destroyed, so playback has stopped by the end of the
        // activity's lifecycle.
        assertFalse(show.isPlaying());

        logIn(hostPhone, "Sana", hostSide);
        Screens.tap(hostPage.get().findViewById(R.id.live_close));
        Screens.waitFor("the host's page closed", () -> hostPage.get().isFinishing());
        hostPage.pause().stop().destroy();
        // The camera's view is taken away once the engine has stopped the preview.
        Screens.waitFor("the camera stopped", () -> camera.getChildCount() == 0);
        assertFalse(RtcEngine.isPublishing(stream));
    }

    @Test
    public void hostClosesTheShowAndStartsAnother() throws Exception {
        long host = logIn(phone(), "Hal", null);
        ActivityController<LiveShowActivity> first = startLive();
        Screens.tap(first.get().findViewById(R.id.live_close));
        Screens.waitFor("the page closed", () -> first.get().isFinishing());
        first.pause().stop().destroy();

        // Same process and manager as the closed show. The second show must get its own open room,
        // with only the host in its channel.
        startLive();
        LiveRoomInfo show = LiveShowManager.Companion.getInstance().getRoomInfo();
        assertTrue(backend.live.isOpen(show.getRoomId()));
        assertEquals(Arrays.asList((int) host), RtcEngine.usersInChannel(show.getAgoraChannel()));
    }

    @Test
    public void aShowWithAViewerIsBusyForOthers() throws Exception {
        logIn(phone(), "Hedy", null);
        startLive();
        long liveId = LiveShowManager.Companion.getInstance().getRoomInfo().getRoomId();

        long first = logIn(phone(), "Finn", null);
        backend.pay.grantDiamonds(first, 100);
        enterFromTheList("Hedy", 100);
        // The first viewer's entry must actually start the live page before the second viewer
        // tries.
        assertEquals(LiveShowActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());

        long second = logIn(phone(), "Gus", null);
        backend.pay.grantDiamonds(second, 100);
        ActivityController<LiveShowListActivity> others = openList();
        Screens.waitFor("Hedy's show in the list", () -> row(others.get(), "Hedy") != null);
        // The busy badge shows on the row while the first viewer is inside.
        assertEquals(View.VISIBLE, row(others.get(), "Hedy").findViewById(R.id.in_call_status).getVisibility());
        VideoLiveShowListContract.Presenter othersPresenter = presenterOf(others.get());
        Screens.waitFor("the diamonds known", () -> othersPresenter.getVipBalance() == 100);
        Screens.tap(row(others.get(), "Hedy").findViewById(R.id.enter_liveshow));
        Screens.waitFor("the refusal", () -> "the host is busy".equals(ShadowToast.getTextOfLatestToast()));
        // No screen started for the refused viewer.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(LiveShowManager.Companion.getInstance().isInLivePage());
        LiveLookers lookers = RestClient.builder()
                .setUrl("/xchat/user/userApi/GetLiveOnlookers")
                .putBodyParam("room_id", liveId)
                .syncClient(LiveLookers.class)
                .create();
        // Still 1: the refused viewer was not counted as an onlooker.
        assertEquals(1, lookers.getNumber());
    }
}
