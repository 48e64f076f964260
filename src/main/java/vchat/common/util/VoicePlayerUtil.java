/*
 * A lazily created singleton that plays audio files through one MediaPlayer and short resource
 * sounds through a SoundPool. play and playLooped release any current player, then build, prepare
 * and start a new one synchronously, and drop it on failure. release and stop end file playback.
 * loadSound plays a sound as soon as its load finishes, and stopSound stops the last stream
 * played.
 */
package vchat.common.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;

import java.io.File;

public class VoicePlayerUtil {
  private MediaPlayer  mediaPlayer;
  private SoundPool    soundPool;
  private static VoicePlayerUtil instance;
  private String       currentPath; // 正在播放的路径
  /**
   * Set from the load-complete callback; it stays 0 until a first load finishes.
   */
  private int soundId;
  /**
   * The stream id returned by the latest play call, which stopSound uses.
   */
  private int streamId;


  private VoicePlayerUtil() {

  }

  public static VoicePlayerUtil getInstance() {
    // Creation is guarded by the class lock, so concurrent first calls share one instance.
    synchronized (VoicePlayerUtil.class) {
      if (instance == null) {
        instance = new VoicePlayerUtil();
      }
    }
    return instance;
  }

  private void onSoundLoaded(SoundPool soundPool, int sampleId, int status) {
    this.soundId = sampleId;
    // Plays at full volume on both channels, priority 1, no repeats and normal rate.
    this.streamId = soundPool.play(soundId, 1, 1, 1, 0, 1);
  }

  public String getCurrentPath() {
    return currentPath;
  }

  public int getCurrentPosition() {
    // Returns 0 when no player exists, such as before the first play or after a failed one.
    return mediaPlayer != null?mediaPlayer.getCurrentPosition():0;
  }

  public int getDuration() {
    return mediaPlayer != null?mediaPlayer.getDuration():0;
  }

  public MediaPlayer getMediaPlayer() {
    return mediaPlayer;
  }

  public void play(File file, MediaPlayer.OnCompletionListener onCompletionListener) {
    try {
      // Any existing player, playing or not, is released before it is replaced.
      if(mediaPlayer != null) {
        if(mediaPlayer.isPlaying()) {
          mediaPlayer.stop();
        }
        mediaPlayer.release();
      }

      // prepare is synchronous, so this call blocks until the file is ready. On any failure the
      // new player is released and set to null, while currentPath keeps the path that was
      // attempted.
      mediaPlayer = new MediaPlayer();
      currentPath = file.getPath();
      mediaPlayer.setDataSource(file.getPath());
      if(onCompletionListener != null) {
        mediaPlayer.setOnCompletionListener(onCompletionListener);
      }
      mediaPlayer.prepare();
      mediaPlayer.start();
    } catch (Exception e) {
      e.printStackTrace();
      if(mediaPlayer != null) {
        mediaPlayer.release();
        mediaPlayer = null;
      }
    }

  }

  public void playLooped(File file) {
    try {
      if(mediaPlayer != null) {
        if(mediaPlayer.isPlaying()) {
          mediaPlayer.stop();
        }
        mediaPlayer.release();
      }

      // Unlike play, this does not update currentPath or attach a completion listener; looping is
      // switched on after prepare and before start.
      mediaPlayer = new MediaPlayer();
      mediaPlayer.setDataSource(file.getPath());

      mediaPlayer.prepare();
      mediaPlayer.setLooping(true);
      mediaPlayer.start();
    } catch (Exception e) {
      e.printStackTrace();
      if(mediaPlayer != null) {
        mediaPlayer.release();
        mediaPlayer = null;
      }
    }
  }

  public void loadSound(Context context,int resId) {
    // On the first call the resource is loaded in this block, on later calls below, and each
    // load fires onSoundLoaded and plays.
    if(soundId == 0 || soundPool == null) {
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        // On API 21 and up the pool allows one stream at a time, using the system stream type;
        // older versions use the constructor with up to 5 streams.
        SoundPool.Builder build = new SoundPool.Builder();
        build.setMaxStreams(1);
        AudioAttributes.Builder attributesBuilder = new AudioAttributes.Builder();
        attributesBuilder.setLegacyStreamType(AudioManager.STREAM_SYSTEM);
        AudioAttributes attr = attributesBuilder.build();
        build.setAudioAttributes(attr);
        soundPool = build.build();
      } else {
        soundPool = new SoundPool(5, AudioManager.STREAM_SYSTEM, 0);
      }

      // The listener is attached before load so that this first load's completion is delivered.
      soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
        onSoundLoaded(soundPool, sampleId, status);
          });

      soundPool.load(context, resId, 1);

    } else if(soundPool != null) {
      soundPool.load(context, resId, 1);
    }

  }

  public void release() {
    // Afterwards position and duration read 0, and the next play builds a new player.
    if(mediaPlayer != null) {
      mediaPlayer.stop();
      mediaPlayer.release();
    }

    mediaPlayer = null;
  }

  public void stop() {
    try {
      if(mediaPlayer != null && mediaPlayer.isPlaying()) {
        // A stopped player can't resume; the next play makes a new one.
        mediaPlayer.stop();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  public void stopSound() {
    if(soundPool != null) {
      // Uses the id from the latest play; it is still 0 if no sound has played yet.
      soundPool.stop(streamId);
    }

  }
}
