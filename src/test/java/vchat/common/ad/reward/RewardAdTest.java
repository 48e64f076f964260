/*
 * Tests free reward videos against a fake backend that pays 5 diamonds per video up to a daily
 * limit. setUp runs the steps in a set order: log in, run the start service until its config
 * carries the limit, start the ad SDK, reset the daily counters and wait for a loaded reward ad.
 * watchFreeVideo opens the "not enough diamonds" card and taps its free-video view. seeTheCardOnce
 * spends the first showing of the card, which offers no videos. The tests check the reward screen,
 * the diamonds, the used-up screen at the server's limit and the new-day reset of the counters.
 */
package vchat.common.ad.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static vchat.common.pay.PaySession.click;
import static vchat.faceme.Screens.nextStarted;
import static vchat.common.pay.PaySession.waitFor;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.SPUtils;
import com.kevin.core.utils.DateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import backend.Backend;
import vchat.common.ad.AdDialogActivity;
import vchat.common.ad.AdManager;
import vchat.common.ad.GotRewardActivity;
import vchat.common.ad.UsedupDialogActivity;
import vchat.common.entity.GotRewardBean;
import vchat.common.entity.response.UserInfo;
import vchat.common.manager.ConfigManager;
import vchat.common.pay.PaySession;
import vchat.faceme.R;
import vchat.faceme.service.ConfigAppStartService;

/**
 * Free diamonds for reward videos: the "not enough diamonds" card offers the day's free videos;
 * a watched video asks the server for its diamonds, which counts it toward the day's limit.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardAdTest {

    /**
     * The daily limit given to the backend in setUp; each counter check compares against it.
     */
    private static final int FREE_VIDEOS = 3;

    private Backend backend;
    private UserInfo user;
    private AppCompatActivity host;

    @Before
    public void setUp() throws Exception {
        backend = PaySession.backend();
        // 5 diamonds per video and FREE_VIDEOS videos a day, as the "+5 diamonds" message and the
        // counters later bear out.
        backend.pay.setAdReward(5, FREE_VIDEOS);
        user = PaySession.logIn(backend);

        // What the start does: the start config, the ad config and today's counters.
        Robolectric.buildIntentService(ConfigAppStartService.class, new Intent(RuntimeEnvironment.getApplication(),
                ConfigAppStartService.class)).create().startCommand(0, 1);
        // Waits until rewardAdTimes equals the backend's limit, which shows the start config
        // arrived.
        waitFor("the start config", () -> ConfigManager.getInstance().getConfigInfo().commonConfig.rewardAdTimes == FREE_VIDEOS);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AdManager.getInstance().onSdkInitialized(host);
        // Resets after the config is in, so the free count is taken from the server's limit of 3.
        RewardAdHandle.getInstance().resetDailyCounters();
        waitFor("today's free videos", () -> RewardAdHandle.getInstance().getFreeLeftCount() == FREE_VIDEOS);
        waitFor("a reward video to load", () -> readyRewardAds() > 0);
    }

    @After
    public void tearDown() {
        // Puts the backend's reward back to 5 diamonds and 5 videos, undoing any lower limit a
        // test set.
        backend.pay.setAdReward(5, 5);
        RewardAdManager.getInstance().releaseAll();
    }

    /**
     * Counts reward ads whose status is 1, which these tests treat as loaded and ready to play.
     */
    private static int readyRewardAds() {
        int ready = 0;
        for (vchat.common.ad.AdInfo<IFaceRewardAd> ad : RewardAdManager.getInstance().ads) {
            if (ad.getValue() != null && ad.getValue().getStatus() == 1) {
                ready++;
            }
        }
        return ready;
    }

    /** Opens the "not enough diamonds" card and watches a free video from it. */
    private void watchFreeVideo() throws Exception {
        AdDialogActivity.launch(host);
        Intent intent = nextStarted();
        AdDialogActivity card = Robolectric.buildActivity(AdDialogActivity.class, intent).setup().get();
        View freeView = card.findViewById(R.id.ad_getfreeview);
        assertEquals(View.VISIBLE, freeView.getVisibility());
        click(freeView);
        // The card closes when the video starts, so its finishing marks the video as begun.
        waitFor("the card to close for the video", card::isFinishing);
    }

    /** The card shows recharge only the first time; from the second time on it offers the videos. */
    private void seeTheCardOnce() throws Exception {
        AdDialogActivity.launch(host);
        AdDialogActivity first = Robolectric.buildActivity(AdDialogActivity.class, nextStarted()).setup().get();
        // On the first showing the free-video view is GONE and only recharge is offered.
        assertEquals(View.GONE, first.findViewById(R.id.ad_getfreeview).getVisibility());
        first.finish();
    }

    @Test
    public void watchingARewardVideoAddsTheServersDiamondsAndCountsTowardTheDay() throws Exception {
        seeTheCardOnce();
        watchFreeVideo();

        Intent result = nextStarted();
        assertEquals(GotRewardActivity.class.getName(), result.getComponent().getClassName());
        GotRewardBean reward = result.getParcelableExtra("got_reward");
        assertNotNull(reward);
        assertEquals("+5 diamonds", reward.getShow_message());
        // Exactly 5 means the new user's balance began at 0 and one video paid once.
        assertEquals(5, backend.pay.diamonds(user.userId));
        // One video watched leaves 3 − 1 = 2 for the day.
        assertEquals(FREE_VIDEOS - 1, RewardAdHandle.getInstance().getFreeLeftCount());
    }

    @Test
    public void atTheServersLimitTheUsedUpScreenShows() throws Exception {
        // A limit of 1: the first video uses it up, so the server refuses the second.
        backend.pay.setAdReward(5, 1);
        seeTheCardOnce();
        watchFreeVideo();
        assertEquals(GotRewardActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The first ad was used, so a new one must load before the second watch.
        waitFor("the next video to load", () -> readyRewardAds() > 0);

        watchFreeVideo();

        assertEquals(UsedupDialogActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(0, RewardAdHandle.getInstance().getFreeLeftCount());
        // Still 5: the second video, past the limit, added no diamonds.
        assertEquals(5, backend.pay.diamonds(user.userId));
    }

    @Test
    public void theCountersResetOnANewDayOnly() throws Exception {
        seeTheCardOnce();
        watchFreeVideo();
        waitFor("the reward", () -> RewardAdHandle.getInstance().getFreeLeftCount() == FREE_VIDEOS - 1);
        // Counters live in a preferences file named by the user's id.
        SPUtils prefs = SPUtils.getInstance(String.valueOf(user.userId));

        // The same day: the counters stay.
        RewardAdHandle.getInstance().resetDailyCounters();
        // Gives a reset that might run asynchronously time to act before the check.
        PaySession.settle(500);
        assertEquals(FREE_VIDEOS - 1, RewardAdHandle.getInstance().getFreeLeftCount());

        // The counters were kept yesterday: today starts afresh.
        String yesterday = DateUtil.formatDate(new Date(System.currentTimeMillis() - 86_400_000L), DateUtil.dateFormat);
        prefs.put("getfree_date", yesterday);
        prefs.put("adguide_getfree_date", yesterday);
        // A nonzero guide count dated yesterday gives the reset something to clear.
        prefs.put("adguide_getfree_count", FREE_VIDEOS);
        RewardAdHandle.getInstance().resetDailyCounters();
        // A new day restores the free count to 3 and the guide count to 0.
        waitFor("the new day's counters", () -> RewardAdHandle.getInstance().getFreeLeftCount() == FREE_VIDEOS
                && RewardAdHandle.getInstance().getAdGuideCount() == 0);
    }
}
