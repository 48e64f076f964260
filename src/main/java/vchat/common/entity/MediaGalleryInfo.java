/*
 * One gallery item with a URL, a thumbnail and a type, parcelable so components can pass it
 * around. The type is checked against the two constants to tell an image from a video. The Parcel
 * writer and reader copy the three fields in one shared order.
 */
package vchat.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaGalleryInfo implements Parcelable {

    /**
     * The allowed values for type; isVideo compares against the second.
     */
    public static final int GALLERY_TYPE_IMG = 0;
    public static final int GALLERY_TYPE_VIDEO = 1;

    public static final Parcelable.Creator<MediaGalleryInfo> CREATOR = new Parcelable.Creator<MediaGalleryInfo>() {
        @Override
        public MediaGalleryInfo createFromParcel(Parcel source) {
            return new MediaGalleryInfo(source);
        }

        @Override
        public MediaGalleryInfo[] newArray(int size) {
            return new MediaGalleryInfo[size];
        }
    };
    String videoUrl, thumbnail;
    int type; // 0 img , 1 video

    public MediaGalleryInfo(String videoUrl, String thumbnail, int type) {
        this.videoUrl = videoUrl;
        this.thumbnail = thumbnail;
        this.type = type;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getType() {
        return type;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * True only when type is 1; 0 and any other value, such as 2, count as not a video.
     */
    public boolean isVideo() {
        return type == GALLERY_TYPE_VIDEO;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes videoUrl, thumbnail, then type; the Parcel constructor reads them in exactly this
        // order.
        dest.writeString(this.videoUrl);
        dest.writeString(this.thumbnail);
        dest.writeInt(this.type);
    }

    protected MediaGalleryInfo(Parcel in) {
        this.videoUrl = in.readString();
        this.thumbnail = in.readString();
        this.type = in.readInt();
    }
}
