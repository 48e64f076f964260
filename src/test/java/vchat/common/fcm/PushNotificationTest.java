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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.Backend;
import vchat.common.R;
import vchat.common.manager.SchemeManager;
import vchat.faceme.LaunchActivity;
import vchat.faceme.Screens;

/**
 * A data push from the server shows as a notification; tapping it starts the app with the push's
 * fields, and the route it carries is opened once the app is up.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Backend.start(app.getString(R.string.api_host));
        Screens.newProcess();
        SchemeManager.getInstance().clearPendingScheme();
    }

    @Test
    public void aPushBecomesANotificationThatOpensTheApp() throws Exception {
        String route = SchemeManager.getInstance().buildContactDetailUrl("4711");
        Bundle push = new Bundle();
        push.putString("from", "server");
        push.putString("title", "Ana");
        push.putString("body", "Ana visited you");
        push.putString("hellow_route", route);
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        service.onMessageReceived(new RemoteMessage(push));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("Ana", notification.extras.getString(NotificationCompat.EXTRA_TITLE));
        assertEquals("Ana visited you", notification.extras.getString(NotificationCompat.EXTRA_TEXT));

        notification.contentIntent.send();
        Intent opened = Screens.nextStarted();
        assertEquals(LaunchActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(route, opened.getStringExtra("hellow_route"));
        Screens.open(opened);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the launch's own screens
        }

        // Home opens what the push asked for once it is up.
        SchemeManager.getInstance().openPendingScheme(app);
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(route, link.getDataString());
    }
}
