/*
 * Holds one gift entry that Gson fills from JSON and that Android passes between components as a
 * Parcelable. Gson sets each field from the key in its annotation. writeToParcel and the Parcel
 * constructor copy the same ten fields in one fixed order, so the two must always change together.
 * The flag fields stay raw ints, and only comboSupport also has a boolean view.
 */
package vchat.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GiftBean implements Parcelable {

    /**
     * Rebuilds a gift from a Parcel through the protected constructor; newArray lets Android
     * allocate typed arrays when a list of gifts is unparcelled.
     */
    public static final Parcelable.Creator<GiftBean> CREATOR = new Parcelable.Creator<GiftBean>() {
        @Override
        public GiftBean createFromParcel(Parcel source) {
            return new GiftBean(source);
        }

        @Override
        public GiftBean[] newArray(int size) {
            return new GiftBean[size];
        }
    };
    @SerializedName("icon")
    String giftUrl;
    @SerializedName("price")
    int giftPrice;
    @SerializedName("name")
    String gitfName;
    @SerializedName("is_effect")
    int isEffect;
    @SerializedName("effect_url")
    String effectUrl;
    @SerializedName("is_vip")
    int isVip;

    @SerializedName("own_num")
    int own_num;

    @SerializedName("type")
    int type;

    /**
     * Has no annotation, so Gson reads it from a key named id, and it stays 0 when that key is
     * absent.
     */
    int id;
    @SerializedName("is_combo")
    int comboSupport;

    public GiftBean() {
    }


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

    public int isVip() {
        return isVip;
    }

    /**
     * True only when is_combo is exactly 1; 0, a missing key or any other value such as 2 gives
     * false.
     */
    public boolean isComboSupport() {
        return comboSupport == 1;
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

    public int getOwn_num() {
        return own_num;
    }

    public void setOwn_num(int own_num) {
        this.own_num = own_num;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id first, then the other fields. The Parcel constructor reads them back in this
        // exact order, so adding or moving a field here without the same change there shifts every
        // later value.
        dest.writeInt(this.id);
        dest.writeString(this.giftUrl);
        dest.writeInt(this.giftPrice);
        dest.writeString(this.gitfName);
        dest.writeInt(this.isEffect);
        dest.writeString(this.effectUrl);
        dest.writeInt(this.isVip);
        dest.writeInt(this.own_num);
        dest.writeInt(this.type);
        dest.writeInt(this.comboSupport);
    }

    /**
     * Mirrors writeToParcel field by field; a Parcel carries no field names, so the values come
     * back right only if the read order and types match the writes.
     */
    protected GiftBean(Parcel in) {
        this.id = in.readInt();
        this.giftUrl = in.readString();
        this.giftPrice = in.readInt();
        this.gitfName = in.readString();
        this.isEffect = in.readInt();
        this.effectUrl = in.readString();
        this.isVip = in.readInt();
        this.own_num = in.readInt();
        this.type = in.readInt();
        this.comboSupport = in.readInt();
    }
}
