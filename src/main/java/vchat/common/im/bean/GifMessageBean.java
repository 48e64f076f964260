/*
 * Plain data object for a GIF-type message: a source GIF, an MP4 path, dimensions, byte size,
 * duration, a thumbnail, an x/y point with a weight, a text bitmap file and an int position array.
 * It is passed between Android components as a Parcelable, writing its fifteen fields in a fixed
 * order that the Parcel constructor reads back in the same order.
 */
package vchat.common.im.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GifMessageBean implements Parcelable {
    /**
     * Codes for the type field: 0 sticker GIF, 1 me GIF, 2 user GIF, 3 user like. These are static
     * but not final.
     */
    public static int TYPE_STICKER_GIF = 0;
    public static int TYPE_USER_GIF = 2;
    public static int TYPE_USER_LIKE = 3;
    public static int TYPE_ME_GIF = 1;
    /**
     * The fields have no access modifier, so other classes in vchat.common.im.bean can read and
     * write them directly as well as through the getters.
     */
    int stickerId;
    int type;
    String originGif;
    String mp4Path;
    int width;
    int height;
    String display_size;
    int size;
    int duration;
    String thumbnail;
    float x;
    float y;
    float weight;
    String textBitmapFile;
    /**
     * setPosition stores the given array and getPosition returns that same array, so a change made
     * through either reference is seen by both.
     */
    int[] position;

    public GifMessageBean() {
    }

    public String getDisplay_size() {
        return display_size;
    }

    public int getDuration() {
        return duration;
    }

    public int getHeight() {
        return height;
    }

    public String getMp4Path() {
        return mp4Path;
    }

    public String getOriginGif() {
        return originGif;
    }

    public int[] getPosition() {
        return position;
    }

    public int getSize() {
        return size;
    }

    public int getStickerId() {
        return stickerId;
    }

    public String getTextBitmapFile() {
        return textBitmapFile;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getType() {
        return type;
    }

    public float getWeight() {
        return weight;
    }

    public int getWidth() {
        return width;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setDisplay_size(String display_size) {
        this.display_size = display_size;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Writes stickerId, the value getStickerId returns.
     */
    public void setId(int id) {
        this.stickerId = id;
    }

    public void setMp4Path(String mp4Path) {
        this.mp4Path = mp4Path;
    }

    public void setOriginGif(String originGif) {
        this.originGif = originGif;
    }

    public void setPosition(int[] position) {
        this.position = position;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTextBitmapFile(String textBitmapFile) {
        this.textBitmapFile = textBitmapFile;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here and in the Parcel constructor must stay identical for ints, strings and
        // floats alike, or each later field is read from the wrong position; position goes last as
        // an int array.
        dest.writeInt(this.stickerId);
        dest.writeInt(this.type);
        dest.writeString(this.originGif);
        dest.writeString(this.mp4Path);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.display_size);
        dest.writeInt(this.size);
        dest.writeInt(this.duration);
        dest.writeString(this.thumbnail);
        dest.writeFloat(this.x);
        dest.writeFloat(this.y);
        dest.writeFloat(this.weight);
        dest.writeString(this.textBitmapFile);
        dest.writeIntArray(this.position);
    }

    protected GifMessageBean(Parcel in) {
        this.stickerId = in.readInt();
        this.type = in.readInt();
        this.originGif = in.readString();
        this.mp4Path = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.display_size = in.readString();
        this.size = in.readInt();
        this.duration = in.readInt();
        this.thumbnail = in.readString();
        this.x = in.readFloat();
        this.y = in.readFloat();
        this.weight = in.readFloat();
        this.textBitmapFile = in.readString();
        // createIntArray reads back what writeIntArray wrote, giving a new array rather than the
        // sender's reference.
        this.position = in.createIntArray();
    }

    public static final Creator<GifMessageBean> CREATOR = new Creator<GifMessageBean>() {
        @Override
        public GifMessageBean createFromParcel(Parcel source) {
            return new GifMessageBean(source);
        }

        @Override
        public GifMessageBean[] newArray(int size) {
            return new GifMessageBean[size];
        }
    };
}
