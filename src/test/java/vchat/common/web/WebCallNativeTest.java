/*
 * Tests the bridge's callNative, which takes a JSON string with an action number and a data object
 * and starts a screen for it. The expected activity classes come from Screens.destinationOf for
 * the router paths. After each call the main looper is idled before the started intent is read.
 */
package vchat.common.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vchat.common.constant.Values;
import vchat.common.web.view.WebActivity;
import vchat.faceme.Screens;

/**
 * A page's callNative asks for app screens: a user's conversation (action 7) and a tab of the home
 * screen (action 0).
 */
@RunWith(RobolectricTestRunner.class)
public class WebCallNativeTest {

    @Test
    public void callNativeOpensAConversationAndAHomeTab() {
        Application app = RuntimeEnvironment.getApplication();
        String conversation = Screens.destinationOf("/message/conversation/detail");
        String home = Screens.destinationOf("/app/home");
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        WebActivity.start(start, "https://h5.example/task.html", "Tasks", false);
        WebActivity screen = Robolectric.buildActivity(WebActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().visible().get();
        PCWebInterface bridge = (PCWebInterface) shadowOf(screen.getWebDelegate().getWebView()).getJavascriptInterface("qchat");

        // Action 7 with a targetId opens that user's conversation as a private chat.
        bridge.callNative("{\"action\":7,\"data\":{\"targetId\":\"ry5502\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(conversation, chat.getComponent().getClassName());
        assertEquals("ry5502", chat.getStringExtra("targetId"));
        assertEquals(Values.privateType, chat.getIntExtra("type", -1));

        // Action 0 names the MAIN page and a tab number, and the number reaches the home screen
        // unchanged as the main_page_tab extra.
        bridge.callNative("{\"action\":0,\"data\":{\"pageName\":\"MAIN\",\"tabNo\":2}}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent tab = shadowOf(app).getNextStartedActivity();
        assertEquals(home, tab.getComponent().getClassName());
        // No tab uses -1, so a missing extra fails this check.
        assertEquals(2, tab.getIntExtra("main_page_tab", -1));
    }
}
