/*
 * State of a lottery-wheel game: a status from the STATUS_ constants, start time, creator and game
 * ids, the winner and diamonds won, the member list and a list of knocked-out ids. Values arrive
 * through the Gson-named fields or the setters and move between components as a Parcel.
 * writeToParcel and the Parcel constructor must stay in step field by field.
 */
package vchat.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WheelGame implements Parcelable {

    /**
     * A new game reads as STATUS_NONE, since an int field defaults to 0.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_LAUNCH = 1; //发起抽奖
    public static final int STATUS_START = 2;  //开始抽奖
    public static final int STATUS_END = 3; //中奖了


    int status;
    @SerializedName("start_time")
    long startTime;
    long createId;
    @SerializedName("game_id")
    long gameId;
    @SerializedName("win_diamond")
    long winDiamond;
    @SerializedName("win_user_id")
    long winUserId;
    @SerializedName("member_list")
    ArrayList<RoomUser> membersList;
    @SerializedName("knock_out_id_list")
    long[] kickList;

    public WheelGame() {
    }

    public long getCreateId() {
        return createId;
    }

    public long getGameId() {
        return gameId;
    }

    /**
     * Returns the stored array itself, so writes into it change this game.
     */
    public long[] getKickList() {
        return kickList;
    }

    public ArrayList<RoomUser> getMembersList() {
        return membersList;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public long getWinDiamond() {
        return winDiamond;
    }

    public long getWinUserId() {
        return winUserId;
    }

    public void setCreateId(long createId) {
        this.createId = createId;
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public void setKickList(long[] kickList) {
        this.kickList = kickList;
    }

    public void setMembersList(ArrayList<RoomUser> membersList) {
        this.membersList = membersList;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setWinDiamond(long winDiamond) {
        this.winDiamond = winDiamond;
    }

    public void setWinUserId(long winUserId) {
        this.winUserId = winUserId;
    }

    /**
     * Returns Object's default class-and-hash text, showing none of the game fields.
     */
    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is status, startTime, createId, gameId, winUserId, winDiamond, members, kick ids;
        // the constructor reads the same order, winUserId before winDiamond, so any change must be
        // made in both places.
        dest.writeInt(status);
        dest.writeLong(startTime);
        dest.writeLong(createId);
        dest.writeLong(gameId);
        dest.writeLong(winUserId);
        dest.writeLong(winDiamond);
        // Each RoomUser is written by its own writeToParcel, so RoomUser must stay Parcelable with
        // a CREATOR for createTypedArrayList below to rebuild the list.
        dest.writeTypedList(membersList);
        dest.writeLongArray(kickList);

    }


    protected WheelGame(Parcel in) {
        this.status = in.readInt();
        this.startTime = in.readLong();
        this.createId = in.readLong();
        this.gameId = in.readLong();
        this.winUserId = in.readLong();
        this.winDiamond = in.readLong();
        this.membersList = in.createTypedArrayList(RoomUser.CREATOR);
        this.kickList = in.createLongArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WheelGame> CREATOR = new Creator<WheelGame>() {
        @Override
        public WheelGame createFromParcel(Parcel source) {
            return new WheelGame(source);
        }

        @Override
        public WheelGame[] newArray(int size) {
            return new WheelGame[size];
        }
    };
}
