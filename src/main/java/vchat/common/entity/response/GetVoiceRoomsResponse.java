/*
 * Gson fills this response with a page of voice rooms plus numeric last_score and has_next values.
 * Each VoiceRoom is Parcelable and writes, in order, its name, two nullable ids with presence
 * bytes, the string room id, two counts and the type tag. Its Parcel constructor reads them back
 * in that same order.
 */
package vchat.common.entity.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.innotech.deercommon.bean.base.BaseResponse;

import java.util.List;

public class GetVoiceRoomsResponse extends BaseResponse {
    /**
     * Int tags for VoiceRoom.type; a newly constructed VoiceRoom starts as TYPE_ITEM.
     */
    public static final int TYPE_EMPTY = 1;
    public static final int TYPE_ITEM  = 2;
    public static final int TYPE_FOOT  = 3;
    @SerializedName("voice_rooms")
    public List<VoiceRoom> voiceRooms;

    /**
     * Primitive ints, so absent JSON keys leave them at 0 rather than null; has_next is read as a
     * number, not a boolean.
     */
    @SerializedName("last_score")
    public int lastScore;

    @SerializedName("has_next")
    public int hasNext;

    public static class VoiceRoom implements Parcelable{
        @SerializedName("name")
        public  String name;
        @SerializedName("group_id")
        public  Long   groupId;
        @SerializedName("voice_room_id")
        public  Long   voiceRoomId;
        @SerializedName("sw_voice_room_id")
        public  String swVoiceRoomId;
        /**
         * Primitive counts default to 0 when missing, unlike the boxed Integer fields of the room
         * info classes.
         */
        @SerializedName("max_enter_num")
        public  int    maxEnterNumber;
        @SerializedName("online_num")
        public  int    onlineNumber;

        /**
         * Has no SerializedName annotation and defaults to TYPE_ITEM, but it is written to the
         * Parcel, so a changed tag survives parcelling.
         */
        public int    type = TYPE_ITEM;

        /**
         * Leaves type at TYPE_ITEM and every other field at its default.
         */
        public VoiceRoom(){

        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            // Presence byte: 0 for a null groupId, otherwise 1 followed by the long; the reader
            // checks this byte before reading.
            if (this.groupId == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(this.groupId);
            }
            if (this.voiceRoomId == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeLong(this.voiceRoomId);
            }
            dest.writeString(this.swVoiceRoomId);
            dest.writeInt(maxEnterNumber);
            dest.writeInt(onlineNumber);
            dest.writeInt(this.type);
        }

        /**
         * Mirrors writeToParcel exactly; reading type last restores whatever tag was written,
         * replacing the TYPE_ITEM default.
         */
        public VoiceRoom(Parcel parcel){
            this.name = parcel.readString();
            if (parcel.readByte() == 0) {
                groupId = null;
            } else {
                this.groupId = parcel.readLong();
            }
            if (parcel.readByte() == 0) {
                voiceRoomId = null;
            } else {
                this.voiceRoomId = parcel.readLong();
            }
            this.swVoiceRoomId = parcel.readString();
            this.maxEnterNumber = parcel.readInt();
            this.onlineNumber = parcel.readInt();
            this.type = parcel.readInt();
        }


        public static final Creator<VoiceRoom> CREATOR = new Creator<VoiceRoom>() {
            @Override
            public VoiceRoom createFromParcel(Parcel source) {
                return new VoiceRoom(source);
            }

            @Override
            public VoiceRoom[] newArray(int size) {
                return new VoiceRoom[size];
            }
        };
    }


}
