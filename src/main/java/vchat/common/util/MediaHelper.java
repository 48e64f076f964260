package vchat.common.util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

public class MediaHelper {
    private MediaHelper(){}
    private static final MediaHelper instance = new MediaHelper();

    public static MediaHelper getInstance() {
        return instance;
    }

    /**
     * Lets the volume keys of a call screen set the call's volume rather than the media volume.
     */
    public void register(Activity activity) {
        activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    /**
     * The created MediaPlayer is never stored and is released at once, and the context is unused.
     */
    public void initPlayer(Context context) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.release();
    }
}
