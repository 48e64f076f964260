/*
 * Runs video matches between the logged-in user and a second user whose side is sent as direct
 * backend requests. Setup logs in the peer first and then the user, so the app's UserManager ends
 * up holding the user while the peer's id is kept for asPeer. Each test starts a search through
 * the VideoMatchManager singleton, waits on its in-call and match-info state, and checks the
 * backend's free-match count or match history. tearDown resets the singleton's match and search
 * flags and cancels any search still running, so the next test starts idle.
 */
package vchat.common.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.kevin.core.http.net.exception.RestException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;
import vchat.common.R;
import vchat.common.entity.matchvideo.MatchInfo;
import vchat.common.manager.UserManager;
import vchat.contacts.Relations;
import vchat.faceme.Screens;
import vchat.video.activity.VideoHistoryActivity;

/**
 * Video matches of the logged-in user against another user whose client is played by the test
 * (its requests go straight to the backend stand-in): pairing over IM, charging, hang-ups,
 * cancelling and a search that can't be paid.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoMatchTest {

    /**
     * Shared by every test in the run and incremented per login, so each login uses a phone number
     * no earlier test used.
     */
    private static final AtomicInteger PHONES = new AtomicInteger(820000100);

    private Backend backend;
    private VideoMatchManager matches;
    private long me;
    private long peer;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backend = Backend.start(app.getString(R.string.api_host));
        Relations.newProcess();
        Screens.logIn(backend, String.valueOf(PHONES.incrementAndGet()), "Bea", 2);
        peer = UserManager.getInstance().getUserInfo().userId;
        Screens.logIn(backend, String.valueOf(PHONES.incrementAndGet()), "Al", 1);
        // Captured after the second login, so me is the user the app is now logged in as.
        me = UserManager.getInstance().getUserInfo().userId;
        matches = VideoMatchManager.getInstance();
        // The match config is fetched before any test starts a search.
        matches.fetchMatchConfig();
    }

    @After
    public void tearDown() {
        matches.resetMatch();
        matches.setInSearch(false);
        if (matches.isMatchStarted()) {
            matches.cancelMatch();
        }
    }

    /** The other user's client: one request as that user, the envelope's data back. */
    private JsonObject asPeer(String path, JsonObject params) throws Exception {
        params.addProperty("uid", peer);
        JsonObject envelope = Screens.post(backend, path, params);
        assertEquals(envelope.toString(), 0, envelope.get("code").getAsInt());
        return envelope.getAsJsonObject("data");
    }

    private void peerSearches() throws Exception {
        JsonObject params = new JsonObject();
        params.addProperty("filter_sex", 0);
        // filter_sex 0 lets the peer's search wait on the backend to be paired with the next
        // searcher.
        asPeer("/xchat/user/userApi/GetVideoMatchUsers", params);
    }

    private MatchInfo awaitMatch() throws InterruptedException {
        // Both conditions are needed: the match counts as arrived only once the manager is in a
        // call and holds the match info.
        Screens.waitFor("the match", () -> matches.isInCall() && matches.getMatchInfo() != null);
        return matches.getMatchInfo();
    }

    @Test
    public void twoUsersSearchingAreMatchedAndTheOthersHangUpEndsIt() throws Exception {
        peerSearches();
        // A search with 0, unlike the sex choice 2 in the last test, is paid from the day's free
        // matches.
        matches.startMatch(0);

        MatchInfo match = awaitMatch();
        assertEquals(peer, match.getUserBase().getUserId());
        // The search state clears once a match is made.
        assertFalse(matches.isMatchStarted());

        // A match is paid with one of the day's free matches, once.
        Screens.waitFor("the match's charge", () -> backend.video.freeMatchesLeft(me) == 2);

        JsonObject hangUp = new JsonObject();
        hangUp.addProperty("channel_id", match.getChannelId());
        hangUp.addProperty("target_user_id", me);
        hangUp.addProperty("duration", 12);
        hangUp.addProperty("hang_up_type", 1);
        asPeer("/xchat/user/userApi/VideoMatchHangup", hangUp);

        Screens.waitFor("the call to end", () -> !matches.isInCall() && matches.getMatchInfo() == null);
        // Still 2 after the hang-up, so ending the call charges nothing more.
        assertEquals(2, backend.video.freeMatchesLeft(me));
    }

    @Test
    public void ownHangUpEndsTheMatchForTheOtherToo() throws Exception {
        peerSearches();
        matches.startMatch(0);
        MatchInfo match = awaitMatch();

        // The synchronous hang-up reports success as true.
        assertTrue(matches.hangUpVideoCallSync(match.getChannelId(), peer));
        Screens.waitFor("the call to end", () -> !matches.isInCall());

        // The other user's match history now lists this user, and this user's history screen
        // lists the other.
        JsonObject history = asPeer("/xchat/user/userApi/GetVideoMatchHistory", new JsonObject());
        // The newest entry in the peer's history is this user.
        assertEquals(me, history.getAsJsonArray("list").get(0).getAsJsonObject().get("user_id").getAsLong());
        VideoHistoryActivity screen = Screens.open(new Intent(RuntimeEnvironment.getApplication(), VideoHistoryActivity.class));
        RecyclerView list = screen.findViewById(vchat.video.R.id.recyclerView);
        Screens.waitFor("the history", () -> list.getAdapter().getItemCount() == 1);
        // A RecyclerView creates its child views only during layout, so it is measured and laid
        // out at 1080x1920 before getChildAt(0) is read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView name = list.getChildAt(0).findViewById(vchat.video.R.id.name);
        assertEquals("Bea", name.getText().toString());
    }

    @Test
    public void aRefusedMatchEndsWithoutHistory() throws Exception {
        peerSearches();
        matches.startMatch(0);
        awaitMatch();

        matches.rejectCurrentMatch();
        Screens.waitFor("the call to end", () -> !matches.isInCall() && matches.getMatchInfo() == null);

        // A refusal is no match: neither side's history has it.
        JsonObject history = asPeer("/xchat/user/userApi/GetVideoMatchHistory", new JsonObject());
        // The peer's history list is empty after the refusal.
        assertEquals(0, history.getAsJsonArray("list").size());
    }

    @Test
    public void aCancelledSearchIsNotPaired() throws Exception {
        matches.startMatch(0);
        matches.cancelMatch();
        // Cancelling clears the started state at once, with nothing to wait for.
        assertFalse(matches.isMatchStarted());

        // The other user searches after the cancel and waits; a new search finds them.
        peerSearches();
        matches.startMatch(0);
        // The new search is paired with the peer who searched after the cancel.
        assertEquals(peer, awaitMatch().getUserBase().getUserId());
    }

    @Test
    public void aSearchThatCannotBePaidIsRefused() throws Exception {
        // Choosing a sex costs diamonds even while free matches are left; this user has none.
        try {
            matches.startMatch(2);
            fail("the search went through without diamonds");
        } catch (RestException e) {
            // The backend refuses with error code 6000, which reaches the caller as a
            // RestException from startMatch.
            assertEquals(6000, e.getErrorCode());
        }
        // A refused search leaves the manager neither searching nor holding a match.
        assertFalse(matches.isMatchStarted());
        assertNull(matches.getMatchInfo());
    }
}
