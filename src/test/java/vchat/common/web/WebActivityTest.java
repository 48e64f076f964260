/*
 * Tests WebActivity under Robolectric. Each test opens the screen through open(), which calls
 * WebActivity.start and then builds the activity from the intent that call queued. The tests reach
 * the page through the WebView's Robolectric shadow: they read the last loaded URL, take out the
 * registered WebViewClient and WebChromeClient and call their callbacks by hand to play a load, a
 * title or a failure. The "qchat" bridge object comes from the shadow too, so its methods run
 * without any JavaScript.
 */
package vchat.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.kevin.core.app.KlCore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import vchat.common.R;
import vchat.common.entity.response.UserInfo;
import vchat.common.manager.UserManager;
import vchat.common.web.view.WebActivity;
import vchat.common.widget.ErrorView;
import vchat.faceme.Screens;

/**
 * A web page in the app: opened from its URL under its title, reaching the app through the
 * "qchat" bridge, and offering a retry when it fails to load.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /**
     * The URL carries no query string, so the "?lan=0" checked below is the only query the loaded
     * URL has.
     */
    private static final String PAGE = "https://h5.example/rank.html";

    /**
     * The screen is started through WebActivity.start rather than built directly, so the test also
     * covers the intent that start() writes; getNextStartedActivity takes that intent from the
     * application's queue of started activities.
     */
    private WebActivity open(String url, String title) {
        Application app = RuntimeEnvironment.getApplication();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        WebActivity.start(home, url, title, true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // setup() runs create, start and resume, and visible() attaches the window, so views
        // report being shown and taps reach them.
        return Robolectric.buildActivity(WebActivity.class, intent).setup().visible().get();
    }

    /**
     * Every test reaches the WebView through the screen's web delegate, not through a view id.
     */
    private static WebView webView(WebActivity screen) {
        return screen.getWebDelegate().getWebView();
    }

    private static String shownTitle(WebActivity screen) {
        return ((TextView) screen.findViewById(R.id.text_title)).getText().toString();
    }

    @Test
    public void pageOpensFromItsUrlWithItsTitle() {
        WebActivity screen = open(PAGE, "Rank");
        WebView web = webView(screen);

        // The user's language goes along as "lan" (0 is English).
        assertEquals(PAGE + "?lan=0", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals("Rank", shownTitle(screen));

        // Calling onReceivedTitle by hand plays the page's own title arriving, and the bar then
        // shows it in place of the title given to start.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Weekly rank");
        assertEquals("Weekly rank", shownTitle(screen));
    }

    @Test
    public void bridgeGivesThePageTheLoggedInUser() throws Exception {
        KlCore.init(RuntimeEnvironment.getApplication());
        UserInfo user = new UserInfo();
        user.userId = 4101;
        user.nickname = "Ravi";
        user.token = "token4101";
        user.ryId = "ry4101";
        // This is the logged-in user the bridge reports back; its id, nickname and token are
        // checked below under the JSON keys uid, nick_name and token.
        UserManager.getInstance().updateUser(user);
        WebActivity screen = open(PAGE, "Rank");
        WebView web = webView(screen);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The page start is played with the page's own URL, because the bridge's answer depends on
        // which page it takes to be showing, as the later start on another site shows.
        client.onPageStarted(web, PAGE + "?lan=0", null);

        PCWebInterface bridge = (PCWebInterface) shadowOf(web).getJavascriptInterface("qchat");
        // getAppInfo returns a JSON string, and it is parsed so each field can be checked by key.
        // uid, nick_name and token come from the stored user; platform and package_name do not.
        JSONObject info = new JSONObject(bridge.getAppInfo());

        assertEquals(4101, info.getLong("uid"));
        assertEquals("Ravi", info.getString("nick_name"));
        assertEquals("token4101", info.getString("token"));
        assertEquals(1, info.getInt("platform"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), info.getString("package_name"));

        // A page of another site, reached from there, gets neither the session nor the device.
        client.onPageStarted(web, "https://elsewhere.example/page.html", null);
        // The answer is an empty object, with length 0, not an error: the same call now withholds
        // every field.
        assertEquals(0, new JSONObject(bridge.getAppInfo()).length());
    }

    @Test
    public void titleBarBackGoesToThePagesBackAddressThenCloses() {
        WebActivity screen = open(PAGE, "Rank");
        WebView web = webView(screen);
        ((PCWebInterface) shadowOf(web).getJavascriptInterface("qchat")).backUrl("https://h5.example/rank.html#top");
        // Idling the main looper after backUrl makes sure anything it posted to the main thread
        // has run before Back is tapped.
        shadowOf(Looper.getMainLooper()).idle();

        // On the first tap a back address is set, so Back loads that address and the screen stays
        // open.
        Screens.tap(screen.findViewById(R.id.layout_left));
        assertEquals("https://h5.example/rank.html#top", shadowOf(web).getLastLoadedUrl());
        assertFalse(screen.isFinishing());

        // The second tap closes the screen, so the back address is used only once.
        Screens.tap(screen.findViewById(R.id.layout_left));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pageThatFailsToLoadShowsRetryAndReloads() {
        WebActivity screen = open(PAGE, "Rank");
        WebView web = webView(screen);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // The failed load is played in the order a WebView reports it: the start, then an error
        // for the main frame, then the finish.
        client.onPageStarted(web, PAGE, null);
        client.onReceivedError(web, mainFrame(PAGE), hostNotFound());
        client.onPageFinished(web, PAGE);

        ErrorView error = screen.findViewById(R.id.bad_net_error_view);
        assertNotNull(error);
        assertEquals(View.VISIBLE, error.getVisibility());
        // While the error shows, the WebView is detached from its parent and the title is cleared
        // to an empty string.
        assertNull(web.getParent());
        assertEquals("", shownTitle(screen));

        // The reload count adds up over the test, so it is read before the click; comparing with
        // one more proves the retry button causes exactly one reload.
        int reloads = shadowOf(web).getReloadInvocations();
        error.getBtn().performClick();
        assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());
        // A start and a finish with no error between them is the successful retry. Idling lets the
        // screen put the WebView back.
        client.onPageStarted(web, PAGE, null);
        client.onPageFinished(web, PAGE);
        shadowOf(Looper.getMainLooper()).idle();

        // After the retry the WebView has a parent again, and the error view is gone from the
        // tree, so findViewById returns null.
        assertNotNull(web.getParent());
        assertNull(screen.findViewById(R.id.bad_net_error_view));
    }

    /**
     * This is the error of a failed DNS lookup for the page's host: code ERROR_HOST_LOOKUP with
     * the matching net description.
     */
    private static WebResourceError hostNotFound() {
        return new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
    }

    /**
     * The request is marked as for the main frame, so the error concerns the page itself and not
     * one of its resources. The other fields are fixed plain values, and the headers are null.
     */
    private static WebResourceRequest mainFrame(String url) {
        return new WebResourceRequest() {
            @Override
            public android.net.Uri getUrl() {
                return android.net.Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return null;
            }
        };
    }
}
