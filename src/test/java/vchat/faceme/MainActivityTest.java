/*
 * Tests the home screen after login: which tab page shows, the message and me badges, and how
 * links are opened. openHomeAt starts home the way PageNavigation does from another screen, then
 * opens the intent that was started. Tab pages are found by their "home_tab_" tag and count as
 * shown only when visible. Pending links are set in SchemeManager before home opens, and each link
 * built by SchemeManager is followed to the screen it opens. Each test clears the pending link
 * first and logs the IM client out at the end.
 */
package vchat.faceme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.blankj.utilcode.util.SPUtils;

import org.greenrobot.eventbus.EventBus;

import backend.Backend;
import vchat.common.event.MeCountChangeEvent;
import vchat.common.greendao.im.ImTextBean;
import vchat.common.im.RongyunUtily;
import vchat.common.manager.SchemeManager;
import vchat.common.manager.UserManager;
import vchat.common.provider.PageNavigation;
import vchat.common.voice.tab.VoiceTabFragment;
import vchat.common.widget.UnreadTextView;
import vchat.contacts.detail.ContactsDetailActivity;
import vchat.faceme.message.view.activity.GroupConversationActivity;
import vchat.faceme.message.view.activity.PrivateConversationActivity;
import vchat.faceme.message.view.fragment.ConversationListFragment;

/**
 * The home screen after login: its tabs, the message tab's badge and the deep link it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = Backend.start(app.getString(R.string.api_host));
        Screens.newProcess();
        // No test inherits a link left pending by another.
        SchemeManager.getInstance().clearPendingScheme();
    }

    @After
    public void tearDown() {
        RongyunUtily.getInstance().logout();
    }

    /** Home as PageNavigation opens it from another screen, at the given tab. */
    private MainActivity openHomeAt(int tab) throws Exception {
        // A plain activity serves as the caller, since navigating to home needs a screen to start
        // from.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PageNavigation.navigateToHomeTab(from, tab);
        Intent next = Screens.nextStarted();
        // Confirms the navigation really targets home before opening it.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Screens.open(next);
    }

    private static boolean shown(MainActivity home, int tab) {
        Fragment page = home.getSupportFragmentManager().findFragmentByTag("home_tab_" + tab);
        // A page not yet created counts as not shown.
        return page != null && page.isVisible();
    }

    @Test
    public void homeOpensAtTheNamedTabAndSwitchesOnClick() throws Exception {
        Screens.logIn(backend, "850000101", "Mali", 2);
        MainActivity home = openHomeAt(MainActivity.TAB_MESSAGE);

        assertEquals(MainActivity.TAB_MESSAGE, home.getCurrentTab());
        assertTrue(shown(home, MainActivity.TAB_MESSAGE));
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("home_tab_3") instanceof ConversationListFragment);
        assertTrue(home.findViewById(R.id.main_tab_message).isSelected());

        // Tapping discover switches the page and moves the selected state from one tab view to the
        // other.
        Screens.tap(home.findViewById(R.id.main_tab_discover));

        assertEquals(MainActivity.TAB_DISCOVER, home.getCurrentTab());
        assertFalse(shown(home, MainActivity.TAB_MESSAGE));
        assertTrue(home.findViewById(R.id.main_tab_discover).isSelected());
        assertFalse(home.findViewById(R.id.main_tab_message).isSelected());

        Screens.tap(home.findViewById(R.id.main_tab_voice));
        // The voice page is created when its tab is first tapped.
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("home_tab_1") instanceof VoiceTabFragment);
        assertTrue(shown(home, MainActivity.TAB_VOICE));

        // The web pages' "go to tab" reaches the home that is already up.
        home.onNewIntent(new Intent(app, MainActivity.class).putExtra(MainActivity.EXTRA_TAB, MainActivity.TAB_MESSAGE));
        assertTrue(shown(home, MainActivity.TAB_MESSAGE));
    }

    @Test
    public void theVoiceTabsPictureIsTheOtherTabsSize() throws Exception {
        Screens.logIn(backend, "850000107", "Mali", 2);
        MainActivity home = openHomeAt(MainActivity.TAB_VOICE);

        View voicePicture = home.findViewById(R.id.main_tab_voice).findViewById(R.id.face_image_view);
        // Child 0 of the discover tab is its badge, so child 1 is its picture.
        View discoverPicture = ((ViewGroup) home.findViewById(R.id.main_tab_discover)).getChildAt(1); // after its badge
        assertTrue(discoverPicture instanceof ImageView);
        assertEquals(discoverPicture.getWidth(), voicePicture.getWidth());
        assertEquals(discoverPicture.getHeight(), voicePicture.getHeight());
    }

    @Test
    public void aTabNumberHomeHasNotOpensDiscover() throws Exception {
        Screens.logIn(backend, "850000102", "Dara", 1);
        // 7 is not one of home's tabs, so home falls back to discover.
        MainActivity home = openHomeAt(7);

        assertEquals(MainActivity.TAB_DISCOVER, home.getCurrentTab());
        assertTrue(home.findViewById(R.id.main_tab_discover).isSelected());
    }

    @Test
    public void theMessageTabsBadgeShowsTheUnreadCountOfTheIm() throws Exception {
        Screens.logIn(backend, "850000103", "Kiet", 1);
        String me = UserManager.getInstance().getUserInfo().ryId;
        // Home opens only once the IM session is up, so the badge can hear the incoming messages.
        Screens.waitFor("the IM connection", () -> me.equals(RongIMClient.getInstance().getCurrentUserId()));
        MainActivity home = openHomeAt(MainActivity.TAB_DISCOVER);
        UnreadTextView badge = home.findViewById(R.id.main_tab_message).findViewById(R.id.unread_text);
        assertEquals(View.GONE, badge.getVisibility());

        // Two texts from one peer should make an unread count of 2.
        RongServer.publishPrivate("ry-peer-103", me, text("Hello"), "Hello", null);
        RongServer.publishPrivate("ry-peer-103", me, text("Are you there?"), "Are you there?", null);

        Screens.waitFor("the badge", () -> badge.getVisibility() == View.VISIBLE && "2".contentEquals(badge.getText()));
    }

    @Test
    public void theMeTabsBadgeCountsNewVisitorsAndTasks() throws Exception {
        Screens.logIn(backend, "850000106", "Vee", 2);
        MainActivity home = openHomeAt(MainActivity.TAB_DISCOVER);
        UnreadTextView badge = home.findViewById(R.id.main_tab_me).findViewById(R.id.unread_text);

        // 2 visitors plus 1 task gives 3.
        SPUtils.getInstance().put("visitors_unread_count", 2L);
        SPUtils.getInstance().put("task_unread_count", 1);
        EventBus.getDefault().post(new MeCountChangeEvent());

        // Asserted right after the post with no wait, so the badge updates as the event is posted.
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
    }

    @Test
    public void aPendingLinkOpensOnceHomeIsUp() throws Exception {
        Screens.logIn(backend, "850000104", "Sok", 2);
        String link = SchemeManager.getInstance().buildPrivateConversationUrl("ry42");
        SchemeManager.getInstance().setPendingScheme(link);

        openHomeAt(MainActivity.TAB_DISCOVER);

        // Home starts exactly one view intent, with the pending link as its data, and nothing
        // after it.
        Intent opened = Screens.nextStarted();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(link, opened.getDataString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aMainPageLinkIsLeftForTheDiscoverTabWhichTakesIt() throws Exception {
        Screens.logIn(backend, "850000105", "Nita", 2);
        SchemeManager.getInstance().setPendingScheme(SchemeManager.getInstance().buildMainPageUrl("share", "AB12"));

        openHomeAt(MainActivity.TAB_DISCOVER);

        // A main page starts no screen; discover takes it from the pending store instead.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(SchemeManager.getInstance().hasPendingMainPage());
    }

    @Test
    public void aMainPageLinkWithAWordForItsTypeStillOpensHome() throws Exception {
        Screens.logIn(backend, "850000108", "Wren", 2);
        // A written link whose only query part is its type is still taken by home.
        SchemeManager.getInstance().setPendingScheme("mimo://com.mimo.likee.chat/mainpage?type=share");

        openHomeAt(MainActivity.TAB_DISCOVER);

        assertFalse(SchemeManager.getInstance().hasPendingMainPage());
    }

    @Test
    public void eachLinkOfTheAppsSchemeOpensItsScreen() throws Exception {
        Screens.logIn(backend, "839330101", "Lek", 1);
        String peer = UserManager.getInstance().getUserInfo().ryId;
        long peerId = UserManager.getInstance().getUserInfo().userId;
        Screens.logIn(backend, "839330102", "Mai", 2);
        MainActivity home = openHomeAt(MainActivity.TAB_DISCOVER);
        SchemeManager links = SchemeManager.getInstance();

        // Each link opens on its own screen in turn: private chat, group chat, contact detail.
        links.openScheme(home, links.buildPrivateConversationUrl(peer));
        assertTrue(Screens.openLink(Screens.nextStarted()) instanceof PrivateConversationActivity);
        links.openScheme(home, links.buildGroupConversationUrl("9107"));
        assertTrue(Screens.openLink(Screens.nextStarted()) instanceof GroupConversationActivity);
        links.openScheme(home, links.buildContactDetailUrl(String.valueOf(peerId)));
        assertTrue(Screens.openLink(Screens.nextStarted()) instanceof ContactsDetailActivity);
        // The main page: the launch screen keeps it for home and goes there.
        links.openScheme(home, links.buildMainPageUrl("share", "MP07"));
        // A main-page link goes through the launch screen, which keeps it pending and starts home.
        assertTrue(Screens.open(Screens.nextStarted()) instanceof LaunchActivity);
        assertEquals(MainActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertTrue(links.hasPendingMainPage());
    }

    /**
     * Builds the IM text message body that publishPrivate sends.
     */
    private static ImTextBean text(String content) {
        ImTextBean text = new ImTextBean();
        text.content = content;
        return text;
    }
}
