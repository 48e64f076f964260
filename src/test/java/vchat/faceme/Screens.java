package vchat.faceme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;
import vchat.account.login.model.AccountManagerImpl;
import vchat.common.entity.response.UserInfo;
import vchat.common.manager.ConfigManager;
import vchat.common.manager.UserManager;
import vchat.common.provider.ProviderFactory;
import vchat.common.voice.manager.RoomManager;
import vchat.common.voice.manager.WheelGameManager;
import vchat.common.manager.VipManager;
import vchat.common.live.NightClubManager;
import vchat.common.ad.openad.OpenAdManager;
import io.agora.rtc.RtcEngine;
import vchat.video.view.FaceVideoActivity;
import vchat.common.video.VideoMatchManager;
import vchat.faceme.service.ConfigAppStartService;
import vchat.faceme.service.ConfigInitService;

/**
 * What the launch and login tests share: opening the screens the app starts, waiting for work the
 * app hands to its workers, and where a route leads.
 */
public final class Screens {

    private Screens() {
    }

    /**
     * A new process: the user and the config are read again from what the app saved; no room,
     * call, night club, heart draw, match search, RTC engine, VIP state or loaded open ad is left from before.
     */
    public static void newProcess() throws ReflectiveOperationException {
        for (Class<?> singleton : new Class<?>[]{UserManager.class, ConfigManager.class, RoomManager.class}) {
            field(singleton, "instance").set(null, null);
        }
        RtcEngine.destroy();
        WheelGameManager.getInstance().reset();
        FaceVideoActivity.activityAlive = false;
        VideoMatchManager.getInstance().setInSearch(false);
        VideoMatchManager.getInstance().setMatchPending(false);
        NightClubManager.getInstance().release();
        newVipManager();
        OpenAdManager.getInstance().releaseAd();
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * A VipManager of its own: a VIP request an earlier test's (or user's) screen started, still
     * running or queued, answers the old one and leaves this one's diamonds and VIP state alone.
     */
    private static void newVipManager() {
        try {
            Object vip = field(VipManager.class, "instanceLazy$delegate").get(null);
            Constructor<VipManager> fresh = VipManager.class.getDeclaredConstructor();
            fresh.setAccessible(true);
            field(vip.getClass(), "_value").set(vip, fresh.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Logs in through the app's account calls (the code the stand-in's SMS carries) with the
     * profile the server holds for the number, and keeps the user as the login screens do; the
     * VIP state is the new user's, as after the app's logout.
     */
    public static void logIn(Backend backend, String phone, String nickname, int sex) {
        Application app = RuntimeEnvironment.getApplication();
        AccountManagerImpl accounts = new AccountManagerImpl();
        accounts.sendSmsCode(app, "66", phone);
        backend.account.setProfile(phone, nickname, sex);
        UserInfo user = accounts.registerOrLogin(app, 1, null, null, phone, backend.account.sentCode("66", phone));
        UserManager.getInstance().updateUser(user);
        UserManager.getInstance().initIm(user);
        newVipManager();
    }

    /** The launcher's intent, for the one screen the manifest names as the launcher. */
    public static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(1, launchers.size());
        return launch.setClassName(app, launchers.get(0).activityInfo.name);
    }

    /**
     * Starts the launcher screen and runs the config services it starts, as the system would; the
     * user allows the storage the start asks for (for the H5 package).
     */
    public static void launch(Intent intent) throws ClassNotFoundException, InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(intent);
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            String name = service.getComponent().getClassName();
            if (name.equals(ConfigAppStartService.class.getName())) {
                Robolectric.buildIntentService(ConfigAppStartService.class, service).create().startCommand(0, 1);
            } else if (name.equals(ConfigInitService.class.getName())) {
                Robolectric.buildIntentService(ConfigInitService.class, service).create().startCommand(0, 1);
            }
        }
        // The H5 package the config asks for is fetched within this test, not in the next one.
        settle(Backend.get());
    }

    /** The screen the intent names, or the one the manifest resolves it to (a link). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        ResolveInfo screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // A screen the manifest doesn't declare would not open on a device.
        assertNotNull("not in the manifest: " + intent, screen);
        Class<T> cls = (Class<T>) Class.forName(screen.activityInfo.name);
        T opened = Robolectric.buildActivity(cls, intent).setup().visible().get();
        if (opened instanceof MainActivity) {
            // Home's start requests (the day's check-in) are answered within the test that opened it.
            try {
                settle(Backend.get());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return opened;
    }

    /**
     * Opens the screen a started link of the app's scheme leads to, once it shows what the link
     * names: a chat its target, a profile its user.
     */
    public static Activity openLink(Intent link) throws Exception {
        Activity screen = open(link);
        String target = link.getData().getQueryParameter("targetId");
        if (target != null) {
            assertEquals(target, ProviderFactory.getInstance().getMessageProvider().getCurrentTargetId());
        }
        if (link.getData().getQueryParameter("userId") != null) {
            waitFor("the link's user", () -> screen.findViewById(R.id.detail_content).isShown());
        }
        return screen;
    }

    /** The microphone: a steady tone, delivered as fast as it is spoken. */
    public static void speakAToneIntoTheMicrophone() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                for (int i = offset; i + 1 < offset + size; i += 2) {
                    short sample = (short) (8000 * Math.sin(i / 8.0));
                    data[i] = (byte) sample;
                    data[i + 1] = (byte) (sample >> 8);
                }
                try {
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    /** Ends the user's video match or search, whatever state a test left it in. */
    public static void leaveAnyMatch(Backend backend, long me) {
        VideoMatchManager matches = VideoMatchManager.getInstance();
        if (matches.getMatchInfo() != null) {
            matches.forceLeave();
            shadowOf(Looper.getMainLooper()).idle();
        }
        matches.resetMatch();
        if (matches.isMatchStarted() || backend.video.isSearching(me)) {
            matches.cancelMatch();
        }
    }

    /** One request of another client (another device) straight to the backend; its answer back. */
    public static JsonObject post(Backend backend, String path, JsonObject params) throws IOException {
        InetSocketAddress address = backend.address();
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + address.getHostString() + ":"
                + address.getPort() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(params.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Waits until the condition holds, running what the app posts to its main thread. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        waitFor(what, condition, Duration.ZERO);
    }

    /**
     * Waits as waitFor does, the main thread's clock moving on by the step each round, so what the
     * app runs later (delays, timers) comes due.
     */
    private static void waitFor(String what, BooleanSupplier condition, Duration step) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        boolean met;
        while (!(met = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            Thread.sleep(10);
        }
        assertTrue("timed out waiting for " + what, met);
    }

    /**
     * At a test's end: the requests its screens still have under way are answered and the app's
     * handling of the answers runs now, not on the main thread of the next test as it starts.
     */
    public static void settle(Backend backend) throws InterruptedException {
        long end = System.currentTimeMillis() + 5_000;
        for (int quiet = 0; quiet < 10 && System.currentTimeMillis() < end; quiet = backend.busy() ? 0 : quiet + 1) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The next screen the app starts, waiting for it while the app's clock runs. */
    public static Intent nextStarted() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        waitFor("a screen to start", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, Duration.ofMillis(50));
        return next[0];
    }

    /** The screen a route leads to. */
    public static String destinationOf(String path) {
        Postcard postcard = ARouter.getInstance().build(path);
        LogisticsCenter.completion(postcard);
        return postcard.getDestination().getName();
    }

    /** A finger's tap on the view: a disabled view takes it without a click. */
    public static void tap(View view) {
        press(view, 1, 1);
    }

    /** A finger on the view's middle, through its window: whatever lies on top there takes it. */
    public static void touchTheMiddleOf(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        press(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    /** A finger down and up at (x, y) of the view. */
    private static void press(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the first text field under the view, as a user would. */
    public static void type(View view, String text) {
        EditText field = findEditText(view);
        field.requestFocus();
        field.setText(text);
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
