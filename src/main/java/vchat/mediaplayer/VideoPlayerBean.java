package vchat.mediaplayer;

import java.io.Serializable;

/**
 * One picture or video of a chat message shown full size; thumbUrl is shown while the full file
 * loads.
 */
public class VideoPlayerBean implements Serializable {
    public String thumbUrl;
}
