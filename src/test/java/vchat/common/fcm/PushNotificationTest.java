/*
 * Tests two ways a notification can reach the user. In the first, a Firebase data message fed
 * straight to the service becomes a notification whose tap starts LaunchActivity as a launcher
 * entry with the push's route. In the second, a message to a user whose IM connection dropped
 * becomes a notification whose tap opens the sender's chat. writesWhileDisconnected holds that
 * shared path: wait for the connection, disconnect, publish, tap, then check the opened chat. The
 * last test reaches that path after the home screen's Me tab and a chat were opened and left.
 * setUp clears any pending scheme; tearDown settles the backend and logs out of IM.
 */
package vchat.common.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import backend.Backend;
import vchat.common.R;
import vchat.common.greendao.im.ImTextBean;
import vchat.common.im.RongyunUtily;
import vchat.common.manager.SchemeManager;
import vchat.common.manager.UserManager;
import vchat.common.provider.ProviderFactory;
import vchat.faceme.LaunchActivity;
import vchat.faceme.MainActivity;
import vchat.faceme.Screens;
import vchat.faceme.message.view.activity.PrivateConversationActivity;

/**
 * A data push from the server shows as a notification; tapping it starts the app with the push's
 * fields. An IM message to a disconnected user comes as the IM's push broadcast, through the
 * manifest's receiver, and shows as a notification that opens the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    private Application app;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = Backend.start(app.getString(R.string.api_host));
        Screens.newProcess();
        // Clears a scheme left by an earlier test so that only this test's push sets a route.
        SchemeManager.getInstance().clearPendingScheme();
    }

    @After
    public void tearDown() throws InterruptedException {
        // The chat a notification opened is answered within the test.
        Screens.settle(backend);
        // Logs out of IM so the next test does not start with this test's session.
        RongyunUtily.getInstance().logout();
    }

    @Test
    public void aPushBecomesANotificationThatOpensTheApp() throws Exception {
        // Built with the app's own SchemeManager, so the intent extra can be compared exactly.
        String route = SchemeManager.getInstance().buildContactDetailUrl("4711");
        Bundle push = new Bundle();
        push.putString("from", "server");
        push.putString("title", "Ana");
        push.putString("body", "Ana visited you");
        push.putString("hellow_route", route);
        // Built through Robolectric so the service has a context; the message is fed directly,
        // without Firebase.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        service.onMessageReceived(new RemoteMessage(push));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Exactly one notification, so the push was not shown twice.
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("Ana", notification.extras.getString(NotificationCompat.EXTRA_TITLE));
        assertEquals("Ana visited you", notification.extras.getString(NotificationCompat.EXTRA_TEXT));

        // Sending the content intent acts as a tap on the notification.
        notification.contentIntent.send();
        Intent opened = Screens.nextStarted();
        assertEquals(LaunchActivity.class.getName(), opened.getComponent().getClassName());
        // The launcher category makes the tap open the app as a normal launch would.
        assertTrue(opened.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(route, opened.getStringExtra("hellow_route"));
    }

    @Test
    public void aMessageToADisconnectedUserBecomesANotificationThatOpensTheChat() throws Exception {
        Screens.logIn(backend, "839330301", "Ana", 2);
        String ana = UserManager.getInstance().getUserInfo().ryId;
        // Ben logs in last, so he is the user who receives Ana's message.
        Screens.logIn(backend, "839330302", "Ben", 1);
        String ben = UserManager.getInstance().getUserInfo().ryId;

        Notification notification = writesWhileDisconnected(ana, ben, "Are you there?");

        assertEquals("Ana", notification.extras.getString(NotificationCompat.EXTRA_TITLE));
    }

    /**
     * Ben's IM connection drops and Ana writes to him: the message shows as a notification whose
     * tap opens Ana's chat. The notification, tapped.
     */
    private Notification writesWhileDisconnected(String ana, String ben, String content) throws Exception {
        // Waits for the connection first so that the disconnect really drops an open session.
        Screens.waitFor("Ben's IM connection", () -> ben.equals(RongIMClient.getInstance().getCurrentUserId()));
        // With Ben disconnected, the message cannot arrive live; it comes as the IM's push
        // broadcast.
        RongIMClient.getInstance().disconnect();
        ImTextBean text = new ImTextBean();
        text.content = content;

        // The content is also given as the push text that the notification shows.
        RongServer.publishPrivate(ana, ben, text, text.content, null);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Screens.waitFor("the notification", () -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(content, notification.extras.getString(NotificationCompat.EXTRA_TEXT));
        notification.contentIntent.send();
        assertTrue(Screens.open(Screens.nextStarted()) instanceof PrivateConversationActivity);
        // The chat opened targets Ana's IM id, so the tap carried the sender.
        assertEquals(ana, ProviderFactory.getInstance().getMessageProvider().getCurrentTargetId());
        return notification;
    }

    @Test
    public void afterTheMeTabAndAChatAMessageToTheUserInTheBackgroundStillBecomesANotification() throws Exception {
        Screens.logIn(backend, "839330303", "Ana", 2);
        String ana = UserManager.getInstance().getUserInfo().ryId;
        Screens.logIn(backend, "839330304", "Ben", 1);
        String ben = UserManager.getInstance().getUserInfo().ryId;
        backend.pay.checkInOffered(UserManager.getInstance().getUserInfo().userId);
        Screens.launch(Screens.launcherIntent());
        // Builds the home screen from the intent that the launcher start produced.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, Screens.nextStarted()).setup().visible();
        Screens.tap(home.get().findViewById(R.id.main_tab_me));
        ActivityController<PrivateConversationActivity> chat = Robolectric.buildActivity(PrivateConversationActivity.class,
                new Intent(app, PrivateConversationActivity.class).putExtra("targetId", ana)).setup().visible();
        // Waits for the chat's user to load so that leaving the chat does not cut off its
        // requests.
        Screens.waitFor("the chat's user", () -> chat.get().getChatUser() != null);
        Screens.settle(backend);
        // Back from the chat, then home goes to the background and the IM connection drops.
        chat.pause().stop().destroy();
        // Home is paused and stopped but not destroyed, which keeps the app alive in the
        // background.
        home.pause().stop();

        writesWhileDisconnected(ana, ben, "Are you asleep?");
    }
}
