/*
 * Plain holder for one media item: its path, thumbnail, duration and a mediaType code.
 */
package vchat.common.im.bean;

public class MessageMediaContent {
    /**
     * mediaType holds one of these codes, 1 for image and 2 for video; both are static but not
     * final.
     */
    public static int MEDIA_TYPE_IMAGE = 1;
    public static int MEDIA_TYPE_VEDIO = 2;
    long duration;
    String mediaPath;
    int mediaType;
    String thumbnail;

    public long getDuration() {
        return duration;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
