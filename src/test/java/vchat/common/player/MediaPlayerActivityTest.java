/*
 * Checks full-screen playback of a video URL, running the player screen under Robolectric with a
 * shadowed media player that knows the clip. The test starts the screen through the public start
 * helper and rebuilds it from the intent that helper fires. It then drives the screen by taps and
 * checks what the video view and play button report. waitFor advances the main looper in 100 ms
 * steps until a condition holds, since playback and control hiding happen on posted work.
 */
package vchat.common.player;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import vchat.common.R;
import vchat.common.widget.QttVideoView;

/**
 * A video URL played full screen: it starts on its own, its controls hide while it plays, and the
 * play button pauses it.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerActivityTest {

    private static final String VIDEO = "https://video.example/clip.mp4";

    @Test
    public void videoUrlPlaysAndPauses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the URL with the shadow player as a 60-second clip with a 100 ms preparation
        // delay, so the video view can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(60_000, 100));
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // start only fires an intent; the activity is then built from that intent so it receives
        // the URL extra exactly as the helper packed it.
        MediaPlayerActivity.start(chat, VIDEO);
        Intent intent = shadowOf(app).getNextStartedActivity();
        MediaPlayerActivity player = Robolectric.buildActivity(MediaPlayerActivity.class, intent).setup().visible().get();
        QttVideoView video = player.findViewById(R.id.media_player);

        waitFor(video::isPlaying);
        assertEquals(VIDEO, video.getCurrentUrl());
        View playButton = player.findViewById(R.id.start_play);

        // Tapping the screen shows the controls; they hide again while the video plays.
        player.findViewById(R.id.content_layout).performClick();
        assertEquals(View.VISIBLE, playButton.getVisibility());
        // The controls hide on their own only after looper time passes, so this waits instead of
        // asserting at once.
        waitFor(() -> playButton.getVisibility() == View.GONE);

        // A second tap brings the controls back so the play button is showing when it is clicked
        // to pause.
        player.findViewById(R.id.content_layout).performClick();
        playButton.performClick();
        assertFalse(video.isPlaying());
        assertEquals(View.VISIBLE, playButton.getVisibility());
    }

    /**
     * Polls for at most 10 s of wall time, running 100 ms of main-looper time per round and
     * sleeping 10 ms so other threads get to run; if the condition still fails, the final assert
     * reports "timed out".
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
