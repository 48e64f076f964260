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

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.exception.NoRouteFoundException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;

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

    /** Stands for a screen whose route another issue brings. */
    public static class RouteStandIn extends Activity {
    }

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
        screen.onBackPressed();

        assertEquals("https://h5.example/task.html#list", shadowOf(screen.getWebDelegate().getWebView()).getLastLoadedUrl());
        assertFalse(screen.isFinishing());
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
        String conversation = destinationOf("/message/conversation/detail");
        WebActivity screen = open();

        bridge(screen).gotoConversation("ry5501", "Hello from the task page");
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(conversation, next.getComponent().getClassName());
        assertEquals("ry5501", next.getStringExtra("targetId"));
        assertEquals("Hello from the task page", next.getStringExtra("conversation_message"));
        assertEquals(Values.privateType, next.getIntExtra("type", -1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void jumpLoginLogsOutToTheLoginScreen() throws Exception {
        Backend backend = Backend.start(RuntimeEnvironment.getApplication().getString(R.string.api_host));
        Screens.newProcess();
        Screens.logIn(backend, "839330401", "Noi", 2);
        WebActivity screen = open();

        bridge(screen).jumpLogin();

        assertEquals(LoginActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    /** The screen a route leads to; a route not in the build yet gets a stand-in screen. */
    static String destinationOf(String path) {
        Postcard postcard = ARouter.getInstance().build(path);
        try {
            LogisticsCenter.completion(postcard);
            return postcard.getDestination().getName();
        } catch (NoRouteFoundException e) {
            String group = path.substring(1, path.indexOf('/', 1));
            ARouter.getInstance().addRouteGroup(atlas -> atlas.put(path,
                    RouteMeta.build(RouteType.ACTIVITY, RouteStandIn.class, path, group, null, -1, Integer.MIN_VALUE)));
            return RouteStandIn.class.getName();
        }
    }
}
