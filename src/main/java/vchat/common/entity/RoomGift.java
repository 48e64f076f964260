/*
 * Describes one room gift, its id, name, icon, price, an effect flag and URL, and a combo flag. It
 * is filled from JSON by Gson and passed as a Parcelable, and the public no-arg constructor also
 * allows building one with setters.
 */
package vchat.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RoomGift implements Parcelable {

    /**
     * Has no annotation, so Gson binds it to the key id by the field's own name.
     */
    int id;
    @SerializedName("name")
    String gitfName;
    @SerializedName("icon")
    String giftUrl;
    @SerializedName("price")
    int giftPrice;
    /**
     * Kept as a raw int; unlike comboSupport it has no boolean helper, so callers compare the
     * value themselves.
     */
    @SerializedName("is_effect")
    int isEffect;
    @SerializedName("effect_url")
    String effectUrl;
    @SerializedName("is_combo")
    int comboSupport;

    public int getComboSupport() {
        return comboSupport;
    }

    public String getEffectUrl() {
        return effectUrl;
    }

    public int getGiftPrice() {
        return giftPrice;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public String getGitfName() {
        return gitfName;
    }

    public int getId() {
        return id;
    }

    public int getIsEffect() {
        return isEffect;
    }

    /**
     * True only for exactly 1, so values of 0, 2 or -1 all give false.
     */
    public boolean isComboSupport() {
        return comboSupport == 1;
    }

    public void setComboSupport(int comboSupport) {
        this.comboSupport = comboSupport;
    }

    public void setEffectUrl(String effectUrl) {
        this.effectUrl = effectUrl;
    }

    public void setGiftPrice(int giftPrice) {
        this.giftPrice = giftPrice;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }

    public void setGitfName(String gitfName) {
        this.gitfName = gitfName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsEffect(int isEffect) {
        this.isEffect = isEffect;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order id, giftUrl, giftPrice, gitfName, isEffect, effectUrl, comboSupport must match
        // the Parcel constructor below, which reads the same seven values in the same sequence.
        dest.writeInt(id);
        dest.writeString(giftUrl);
        dest.writeInt(giftPrice);
        dest.writeString(gitfName);
        dest.writeInt(isEffect);
        dest.writeString(effectUrl);
        dest.writeInt(comboSupport);
    }

    protected RoomGift(Parcel in) {
        id = in.readInt();
        giftUrl = in.readString();
        giftPrice = in.readInt();
        gitfName = in.readString();
        isEffect = in.readInt();
        effectUrl = in.readString();
        comboSupport = in.readInt();
    }

    public static final Creator<RoomGift> CREATOR = new Creator<RoomGift>() {
        @Override
        public RoomGift createFromParcel(Parcel in) {
            return new RoomGift(in);
        }

        @Override
        public RoomGift[] newArray(int size) {
            return new RoomGift[size];
        }
    };

    public RoomGift() {
    }
}
