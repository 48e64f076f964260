/*
 * Bundles what one popup shows, its text, an int image id and an image URL, as a Parcelable. It is
 * built either from a Parcel or by the no-arg constructor and the setters. RoomGiftsInfo adds
 * GiftsUserBean objects to a PopupBean list, so that type is a subtype of this one.
 */
package vchat.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IdRes;

public class PopupBean implements Parcelable {
    String text;
    @IdRes
    int imgRes;
    String imageUrl;

    /**
     * Reads text, imgRes and imageUrl in the same order writeToParcel writes them, so the two
     * methods must change together.
     */
    protected PopupBean(Parcel in) {
        text = in.readString();
        imgRes = in.readInt();
        imageUrl = in.readString();
    }

    public static final Creator<PopupBean> CREATOR = new Creator<PopupBean>() {
        @Override
        public PopupBean createFromParcel(Parcel in) {
            return new PopupBean(in);
        }

        @Override
        public PopupBean[] newArray(int size) {
            return new PopupBean[size];
        }
    };

    public String getImageUrl() {
        return imageUrl;
    }

    public int getImgRes() {
        return imgRes;
    }

    public String getText() {
        return text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public void setText(String text) {
        this.text = text;
    }

    public PopupBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeInt(imgRes);
        dest.writeString(imageUrl);
    }
}
