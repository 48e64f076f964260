/*
 * Extends the stored user record with video-matching data (a per-minute charge, an identity flag
 * word and a nation code) and carries the whole object across Android Parcels. fromUserBase copies
 * the shared profile fields from a plain UserBase. writeToParcel and the Parcel constructor append
 * the three extra ints after the parent's data in one fixed order.
 */
package vchat.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.kevin.core.utils.LogUtil;

import vchat.common.greendao.user.UserBase;

public class VideoMatchUser extends UserBase implements Parcelable {

  @SerializedName("video_charge_num")
  public int videoChargeNum; // 【视频】每分钟通话金额
  public int identity; // 是否是mcn用户 0-N 1-M
  @SerializedName("nation")
  public int nation; // 手机归属地

  /**
   * Copies twelve profile fields through the parent's setters; identity, videoChargeNum and nation
   * keep their default 0, and a null userbase throws NullPointerException at the first getter.
   */
  public static VideoMatchUser fromUserBase(UserBase userbase) {

    VideoMatchUser videoMatchUser = new VideoMatchUser();
    videoMatchUser.setUserId(userbase.getUserId());
    videoMatchUser.setGlobalId(userbase.getGlobalId());
    videoMatchUser.setRyId(userbase.getRyId());
    videoMatchUser.setRelation(userbase.getRelation());
    videoMatchUser.setNickname(userbase.getNickname());
    videoMatchUser.setAvatar(userbase.getAvatar());
    videoMatchUser.setSex(userbase.getSex());
    videoMatchUser.setRemark(userbase.getRemark());
    videoMatchUser.setRemarked(userbase.getRemarked());
    videoMatchUser.setVip(userbase.getVip());
    videoMatchUser.setUpdateTime(userbase.getUpdateTime());
    videoMatchUser.setLevel(userbase.getLevel());

    return videoMatchUser;
  }

  public int getVideoChargeNum() {
    return videoChargeNum;
  }

  /**
   * Tests only bit 0 of identity: 1 and 3 give true, 0 and 2 give false.
   */
  public boolean isMcnUser() {
    return (identity & 1) == 1;
  }

  public void setVideoChargeNum(int videoChargeNum) {
    this.videoChargeNum = videoChargeNum;
  }

  @Override
  public String toString() {
    // Logs the three extra fields under the "kevin_videomatch" tag, while the returned string is
    // the parent's text without them.
    LogUtil
        .info("kevin_videomatch", "VideoMatchUser{" + "identity=" + identity + ", videoChargeNum="
            + videoChargeNum + ", nation=" + nation + '}');
    return super.toString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Parent data goes first, so the constructor must call super(in) before its own reads; the
    // ints are read back as identity, charge, nation, not in field declaration order.
    super.writeToParcel(dest, flags);
    dest.writeInt(this.identity);
    dest.writeInt(this.videoChargeNum);
    dest.writeInt(this.nation);
  }

  public VideoMatchUser() {
  }

  protected VideoMatchUser(Parcel in) {
    super(in);
    this.identity = in.readInt();
    this.videoChargeNum = in.readInt();
    this.nation = in.readInt();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<VideoMatchUser> CREATOR = new Creator<VideoMatchUser>() {
    @Override
    public VideoMatchUser createFromParcel(Parcel source) {
      return new VideoMatchUser(source);
    }

    @Override
    public VideoMatchUser[] newArray(int size) {
      return new VideoMatchUser[size];
    }
  };
}
