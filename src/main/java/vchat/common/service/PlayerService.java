/*
 * Plays a bundled sound once when the service is started, at a gain that matches the current music
 * volume. Half a second later it stops itself. One MediaPlayer is shared by playRing and
 * stopPlayer. It is created lazily by initMediaPlayer and set back to null after release, so each
 * playback gets a fresh player. Starting the service is what triggers the sound; onDestroy is what
 * ends it.
 */
package vchat.common.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import vchat.common.R;

public class PlayerService extends Service {

    MediaPlayer mediaPlayer;
    Context context;

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so concurrent callers cannot create two players; it creates one only when the
     * field is null.
     */
    public synchronized void initMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
    }

    public void playRing(final Context context, int resId, float volume) {
        Log.e("qchat", "ring");
        initMediaPlayer();
        // If a sound is already playing, the call does nothing.
        if (!mediaPlayer.isPlaying()) {
            String packName = context.getPackageName();
            // The stream type is set before setDataSource, so playback goes through the voice-call
            // stream rather than the music stream.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            Uri uri = Uri.parse("android.resource://" + packName + "/" + resId);
            try {
                mediaPlayer.setDataSource(context, uri);
                // prepare() is synchronous, so the raw resource is loaded on the calling (main)
                // thread before start().
                mediaPlayer.prepare();
                mediaPlayer.start();
                mediaPlayer.setVolume(volume, volume);
                // The stop is posted only after start succeeds. stopService leads to onDestroy,
                // which calls stopPlayer, so any sound longer than 500 ms is cut off at that
                // point.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(context, PlayerService.class);
                        context.stopService(intent);
                    }
                }, 500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On return mediaPlayer is null, and the next playRing builds a new player.
     */
    public void stopPlayer() {
        initMediaPlayer();
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (Exception e) {
                mediaPlayer = null;
                mediaPlayer = new MediaPlayer();
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            // Drops the reference to the released player so later calls do not reuse it.
            mediaPlayer = null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        AudioManager amanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The music stream's integer index is scaled by its maximum into the gain setVolume
        // takes.
        int curVolume = amanager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // For example, a music volume of 7 with a maximum of 15 gives a gain of 7/15 ≈ 0.47,
        // applied to both channels.
        float gain = curVolume / (float) amanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        playRing(this, R.raw.push, gain);
    }

    @Override
    public void onDestroy() {
        stopPlayer();
        super.onDestroy();
    }

    /**
     * Returning null means clients cannot bind; the service is only started and stopped.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
