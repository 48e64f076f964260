/*
 * Tests the interstitial ad pool against a server ad config for position 67 with two interstitial
 * units and a cache of two. The listener records each callback as "event position" and, on
 * onLoaded, shows the ad at once. One test shows an ad from a full pool and waits for the pool to
 * refill. Two tests empty the pool first and check that a show or load request reports loading,
 * then shows the ad once it loads. tearDown releases the pool and clears the showing flag so
 * nothing carries into the next test.
 */
package vchat.common.ad.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static vchat.common.pay.PaySession.waitFor;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.Backend;
import vchat.common.ad.AdManager;
import vchat.common.ad.had.HellowAdManager;
import vchat.common.pay.PaySession;

/**
 * The interstitial pool: configured from the server's ad config, shown from the pool and filled
 * again after a show.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {

    private Backend backend;
    private AppCompatActivity activity;
    /**
     * Synchronized because callbacks may arrive on loader threads while the test thread polls the
     * list.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<>());

    private final InterstitialAdManager.IInterstitialListener listener = new InterstitialAdManager.IInterstitialListener() {
        @Override
        public void onLoading(int pos) {
            heard.add("loading " + pos);
        }

        @Override
        public void onLoadFailed(int pos) {
            heard.add("failed " + pos);
        }

        @Override
        public void onLoaded(int pos) {
            heard.add("loaded " + pos);
            // What the match screen does: the awaited ad came, show it.
            InterstitialAdManager.getInstance().show(pos);
        }

        @Override
        public void onDismissed(int pos) {
            heard.add("dismissed " + pos);
        }
    };

    @Before
    public void setUp() {
        backend = PaySession.backend();
        JsonObject chaping = new JsonObject();
        JsonArray items = new JsonArray();
        for (String id : new String[]{"inter-a", "inter-b"}) {
            JsonObject item = new JsonObject();
            item.addProperty("type", "interstitial");
            item.addProperty("ad_id", id);
            item.addProperty("platform", 2);
            item.addProperty("enable", true);
            items.add(item);
        }
        chaping.addProperty("id", 67);
        chaping.addProperty("enable", true);
        chaping.addProperty("ad_load_timeout", 5);
        // A cache of 2 is why the tests wait for exactly two ready ads.
        chaping.addProperty("ad_total_cache", 2);
        chaping.add("ad_load_list", items);
        // Stored under "chaping" with id 67, the position every show and load below asks for.
        backend.pay.setNewAds("chaping", chaping);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        InterstitialAdManager.getInstance().releaseAll();
        HellowAdManager.getInstance().setInterstitialShowing(false);
    }

    /**
     * Counts pool entries whose ad exists and is in state 1, the state these tests treat as
     * loaded. For example, one loaded entry and one still loading gives 1.
     */
    private int readyAds() {
        int ready = 0;
        for (vchat.common.ad.AdInfo<IInterstitialAd> ad : InterstitialAdManager.getInstance().ads) {
            if (ad.getValue() != null && ad.getValue().getState() == 1) {
                ready++;
            }
        }
        return ready;
    }

    @Test
    public void anInterstitialIsShownFromItsPoolAndRefilled() throws Exception {
        AdManager.getInstance().onSdkInitialized(activity);
        waitFor("the pool to load", () -> readyAds() == 2);

        // With both ads ready, showInterstitial returns true and shows at once.
        assertTrue(HellowAdManager.getInstance().showInterstitial(activity, 67, listener));
        waitFor("the ad to close", () -> heard.contains("dismissed 67"));

        // After the dismiss, the shown ad is replaced. The pool returns to two ready ads and still
        // holds only two entries.
        waitFor("the pool to fill again", () -> readyAds() == 2);
        assertEquals(2, InterstitialAdManager.getInstance().ads.size());
    }

    @Test
    public void aShowWhileTheAdsLoadWaitsForOneAndShowsIt() throws Exception {
        AdManager.getInstance().onSdkInitialized(activity);
        waitFor("the pool to be configured", () -> InterstitialAdManager.getInstance().ads.size() == 2);
        // Releasing and then preloading leaves the pool loading with nothing ready, so the next
        // show finds no ad.
        InterstitialAdManager.getInstance().releaseAll();
        InterstitialAdManager.getInstance().preloadAds(activity);

        // False means no ad was ready. "loading 67" is reported before the call returns, as the
        // check right after it shows.
        assertFalse(HellowAdManager.getInstance().showInterstitial(activity, 67, listener));
        assertEquals("loading 67", heard.get(0));
        waitFor("the waited-for ad to show and close", () -> heard.contains("dismissed 67"));
        // "loaded 67" comes second, and the listener's show from onLoaded leads to the dismiss.
        assertEquals("loaded 67", heard.get(1));
        assertFalse(heard.contains("failed 67"));
    }

    @Test
    public void aLoadWithNoAdReadyTellsItsCallerWhenOneLoads() throws Exception {
        AdManager.getInstance().onSdkInitialized(activity);
        waitFor("the pool to be configured", () -> InterstitialAdManager.getInstance().ads.size() == 2);
        // Without a preload the pool stays empty, so loadInterstitialAd itself must start a load.
        InterstitialAdManager.getInstance().releaseAll();

        HellowAdManager.getInstance().loadInterstitialAd(activity, 67, listener);

        assertEquals("loading 67", heard.get(0));
        waitFor("the loaded ad to show and close", () -> heard.contains("dismissed 67"));
        assertEquals("loaded 67", heard.get(1));
    }
}
