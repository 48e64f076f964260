/*
 * Describes one received gift, its id, name, icon URL and count. It is read from JSON through Gson
 * and passed between Android components as a Parcelable.
 */
package vchat.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ReceiveGift implements Parcelable {

    int id;
    /**
     * Gson binds the JSON keys name, icon and num to these fields whatever their Java names; id
     * has no annotation and binds to the key id.
     */
    @SerializedName("name")
    String gitfName;
    @SerializedName("icon")
    String giftUrl;
    @SerializedName("num")
    int num;

    /**
     * The Parcel order is id, giftUrl, gitfName, num, which differs from the declaration order.
     * writeToParcel uses the same sequence, and the two must stay matched or the name and URL
     * would swap.
     */
    protected ReceiveGift(Parcel in) {
        id = in.readInt();
        giftUrl = in.readString();
        gitfName = in.readString();
        num = in.readInt();
    }

    public static final Creator<ReceiveGift> CREATOR = new Creator<ReceiveGift>() {
        @Override
        public ReceiveGift createFromParcel(Parcel in) {
            return new ReceiveGift(in);
        }

        @Override
        public ReceiveGift[] newArray(int size) {
            return new ReceiveGift[size];
        }
    };

    public String getGiftUrl() {
        return giftUrl;
    }

    public String getGitfName() {
        return gitfName;
    }

    public int getId() {
        return id;
    }

    public int getNum() {
        return num;
    }

    public void setGiftUrl(String iconUrl) {
        this.giftUrl = iconUrl;
    }

    public void setGitfName(String gitfName) {
        this.gitfName = gitfName;
    }

    public void setId(int giftId) {
        this.id = giftId;
    }

    public void setNum(int count) {
        this.num = count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(giftUrl);
        dest.writeString(gitfName);
        dest.writeInt(num);
    }
}
