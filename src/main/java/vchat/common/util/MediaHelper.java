package vchat.common.util;

import android.content.Context;
import android.media.MediaPlayer;

public class MediaHelper {
    private MediaHelper(){}
    private static final MediaHelper instance = new MediaHelper();

    public static MediaHelper getInstance() {
        return instance;
    }

    /**
     * The created MediaPlayer is never stored or released, and the context is unused.
     */
    public void initPlayer(Context context) {
        MediaPlayer mediaPlayer = new MediaPlayer();
    }
}
