/*
 * Describes one media file with path, mime type, thumbnail path, title, size, dimensions, id,
 * duration and type, all public. It carries these fields across a Parcel.
 */
package vchat.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaInfo implements Parcelable {
    public String filePath;
    public String mimeType;
    public String thumbPath;
    public String title;
    /**
     * Declared width first, but parcelled as id, duration, type, fileSize, width, height; the two
     * Parcel methods must share that order, not the declaration order.
     */
    public int width, height, id, duration, type;
    public float fileSize;

    public static final Parcelable.Creator<MediaInfo> CREATOR = new Parcelable.Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel source) {
            return new MediaInfo(source);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };

    public MediaInfo() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.filePath);
        dest.writeString(this.mimeType);
        dest.writeString(this.thumbPath);
        dest.writeString(this.title);
        dest.writeInt(this.id);
        dest.writeInt(this.duration);
        dest.writeInt(this.type);
        // fileSize is a float written with writeFloat between the ints; reading it back with
        // readInt would shift everything after it.
        dest.writeFloat(this.fileSize);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    protected MediaInfo(Parcel in) {
        this.filePath = in.readString();
        this.mimeType = in.readString();
        this.thumbPath = in.readString();
        this.title = in.readString();
        this.id = in.readInt();
        this.duration = in.readInt();
        this.type = in.readInt();
        this.fileSize = in.readFloat();
        this.width = in.readInt();
        this.height = in.readInt();
    }
}
