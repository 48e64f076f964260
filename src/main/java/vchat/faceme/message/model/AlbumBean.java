package vchat.faceme.message.model;

/**
 * One picture or video of the album picker; duration (ms) and its mm:ss text are read when the
 * item is first shown.
 */
public class AlbumBean {
    public String path;
    public boolean isVideo;
    public String thumbPath;
    public long duration;
    public String showTime = "";
    public boolean selected;
}
