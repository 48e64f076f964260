/*
 * Holds the charge amounts for normal messages, voice and video, the diamond balance, a VIP flag,
 * a free message count and a daily VIP display limit, and can be passed through Android Parcels.
 * writeToParcel writes the fields in a fixed order. The Parcel constructor reads them back in that
 * same order, and CREATOR uses that constructor to rebuild instances.
 */
package vchat.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ChargeInfo implements Parcelable {
    long normal_message_charge_num;
    long voice_charge_num;
    long video_charge_num;
    long diamond;
    /**
     * Stored as an int; isVip() treats only 1 as VIP, so 0, 2 or -1 all read as false.
     */
    int is_vip;
    int free_message_count;
    int day_max_display_vip;

    public int getDay_max_display_vip() {
        return day_max_display_vip;
    }

    public void setDay_max_display_vip(int day_max_display_vip) {
        this.day_max_display_vip = day_max_display_vip;
    }

    public int getFreeMessageCount() {
        return free_message_count;
    }

    public void setFreeMessageCount(int free_message_count) {
        this.free_message_count = free_message_count;
    }

    public long getDiamond() {
        return diamond;
    }

    public void setDiamond(long diamond) {
        this.diamond = diamond;
    }

    public boolean isVip() {
        if(is_vip == 1){
            return true;
        }
        return false;
    }

    public long getNormal_message_charge_num() {
        return normal_message_charge_num;
    }

    public void setNormal_message_charge_num(long normal_message_charge_num) {
        this.normal_message_charge_num = normal_message_charge_num;
    }

    public long getVoice_charge_num() {
        return voice_charge_num;
    }

    public void setVoice_charge_num(long voice_charge_num) {
        this.voice_charge_num = voice_charge_num;
    }

    public long getVideo_charge_num() {
        return video_charge_num;
    }

    public void setVideo_charge_num(long video_charge_num) {
        this.video_charge_num = video_charge_num;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.normal_message_charge_num);
        dest.writeLong(this.voice_charge_num);
        dest.writeLong(this.video_charge_num);
        dest.writeLong(this.diamond);
        dest.writeInt(this.is_vip);
        dest.writeInt(this.free_message_count);
        dest.writeInt(this.day_max_display_vip);
    }

    /**
     * This is the only declared constructor, so the class has no no-argument constructor; CREATOR
     * builds instances through it.
     */
    protected ChargeInfo(Parcel in) {
        this.normal_message_charge_num = in.readLong();
        this.voice_charge_num = in.readLong();
        this.video_charge_num = in.readLong();
        this.diamond = in.readLong();
        this.is_vip = in.readInt();
        this.free_message_count = in.readInt();
        this.day_max_display_vip = in.readInt();
    }

    public static final Parcelable.Creator<ChargeInfo> CREATOR = new Parcelable.Creator<ChargeInfo>() {
        @Override
        public ChargeInfo createFromParcel(Parcel source) {
            return new ChargeInfo(source);
        }

        @Override
        public ChargeInfo[] newArray(int size) {
            return new ChargeInfo[size];
        }
    };
}
