/*
 * Tests call the "qchat" bridge methods directly on the object registered with the WebView and
 * check what the screen does. Each test opens the task page through WebActivity.start and builds
 * the activity from the queued intent. Where a bridge call acts through the main thread, the test
 * idles the main looper before checking. Only the jumpLogin test starts a server and logs a user
 * in, inside the test itself.
 */
package vchat.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import vchat.account.login.view.LoginActivity;
import vchat.common.R;
import vchat.common.constant.Values;
import vchat.common.manager.UserManager;
import vchat.common.web.view.WebActivity;
import vchat.faceme.Screens;

/**
 * What a page asks of the app through the "qchat" bridge: its title bar, where the back key goes,
 * closing itself, a conversation, and logging out to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    /**
     * This field is set by open(), so it is valid only after a test has opened the screen.
     */
    private Application app;

    private WebActivity open() {
        app = RuntimeEnvironment.getApplication();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        WebActivity.start(home, "https://h5.example/task.html", "Tasks", false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(WebActivity.class, intent).setup().visible().get();
    }

    private static PCWebInterface bridge(WebActivity screen) {
        return (PCWebInterface) shadowOf(screen.getWebDelegate().getWebView()).getJavascriptInterface("qchat");
    }

    @Test
    public void pageHidesAndShowsItsTitleBar() {
        WebActivity screen = open();
        View bar = screen.findViewById(R.id.layout_bar);

        // Hiding sets GONE rather than INVISIBLE, so the bar takes up no space.
        bridge(screen).hideTopBar();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, bar.getVisibility());

        bridge(screen).showTopBar();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void backGoesToThePageTheBridgeGaveThenCloses() {
        WebActivity screen = open();

        bridge(screen).backUrl("https://h5.example/task.html#list");
        shadowOf(Looper.getMainLooper()).idle();
        // This is the activity's own Back, as the phone key gives it, not the title bar's button.
        screen.onBackPressed();

        assertEquals("https://h5.example/task.html#list", shadowOf(screen.getWebDelegate().getWebView()).getLastLoadedUrl());
        assertFalse(screen.isFinishing());
        // The back address has been used, so the second Back finishes the screen.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pageClosesItself() {
        WebActivity screen = open();

        bridge(screen).closeWebView();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
    }

    @Test
    public void pageOpensAConversationInPlaceOfItself() {
        // The class the router maps to the conversation path is looked up first, to compare with
        // the component of the started intent.
        String conversation = Screens.destinationOf("/message/conversation/detail");
        WebActivity screen = open();

        bridge(screen).gotoConversation("ry5501", "Hello from the task page");
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(conversation, next.getComponent().getClassName());
        assertEquals("ry5501", next.getStringExtra("targetId"));
        assertEquals("Hello from the task page", next.getStringExtra("conversation_message"));
        // The -1 default would show if the type extra were missing; the chat opens as a private
        // one.
        assertEquals(Values.privateType, next.getIntExtra("type", -1));
        // The web screen finishes as the chat starts, so the chat takes its place.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void jumpLoginLogsOutToTheLoginScreen() throws Exception {
        Backend backend = Backend.start(RuntimeEnvironment.getApplication().getString(R.string.api_host));
        Screens.newProcess();
        Screens.logIn(backend, "839330401", "Noi", 2);
        WebActivity screen = open();

        // There is no looper idle here: the login screen must already be queued, and the user
        // logged out, when jumpLogin returns.
        bridge(screen).jumpLogin();

        assertEquals(LoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertFalse(UserManager.getInstance().isLoggedIn());
    }
}
